/*
 * Intercepts the sound-handling method of class_1144 before it runs, letting HitSoundManager
 * decide per sound whether the normal handling is skipped.
 */
package me.valvotra.hitsound.mixin;

import me.valvotra.hitsound.manager.HitSoundManager;

import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_1144;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1144.class)
public abstract class SoundManagerMixin {
    @Inject(method = "method_4873", at = @At("HEAD"), cancellable = true)
    private void hitsound$suppressVanillaSound(class_1113 sound, CallbackInfoReturnable<class_1140.class_11518> cir) {
        if (HitSoundManager.shouldSuppressVanillaSound(sound)) {
            // Setting a return value on this cancellable HEAD injection cancels the original
            // method, so its body never runs and the caller receives field_60956.
            cir.setReturnValue(class_1140.class_11518.field_60956);
        }
    }
}
