/*
 * Mixin interface on class_437 that lets outside code call its method_37063 through an invoker.
 */
package me.valvotra.hitsound.mixin;

import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_437;
import net.minecraft.class_6379;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_437.class)
public interface ScreenAccessor {
    /**
     * The argument must implement class_364, class_4068 and class_6379 together, and the result
     * comes back as that same type T.
     */
    @Invoker("method_37063")
    <T extends class_364 & class_4068 & class_6379> T hitsound$addDrawableChild(T drawable);
}
