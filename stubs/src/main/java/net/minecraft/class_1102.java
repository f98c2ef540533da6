// Stand-in for Minecraft's AbstractSoundInstance: a sound with an id, a position, a volume and a pitch
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    private final class_2960 id;
    protected float field_5442 = 1.0F;
    protected float field_5441 = 1.0F;
    protected double field_5439;
    protected double field_5450;
    protected double field_5449;
    protected class_1113.class_1114 field_5440 = class_1113.class_1114.field_5476;

    /**
     * The category and random are dropped here, whereas the game's sound instance keeps both.
     */
    protected class_1102(class_2960 id, class_3419 category, class_5819 random) {
        this.id = id;
    }

    @Override
    public class_2960 method_4775() {
        return id;
    }

    @Override
    public double method_4784() {
        return field_5439;
    }

    @Override
    public double method_4779() {
        return field_5450;
    }

    @Override
    public double method_4778() {
        return field_5449;
    }

    @Override
    public float getVolume() {
        return field_5442;
    }

    @Override
    public float getPitch() {
        return field_5441;
    }
}
