// Stand-in for Minecraft's SoundInstance, with Fabric API's sound API injected into it
package net.minecraft;

import net.fabricmc.fabric.api.client.sound.v1.FabricSoundInstance;

public interface class_1113 extends FabricSoundInstance {
    static class_5819 method_43221() {
        return new class_5819();
    }

    class_2960 method_4775();

    double method_4784();

    double method_4779();

    double method_4778();

    float getVolume();

    float getPitch();

    enum class_1114 {
        field_5476
    }
}
