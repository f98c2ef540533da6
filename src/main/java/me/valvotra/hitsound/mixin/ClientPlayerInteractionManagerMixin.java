/*
 * Runs after the injected class_636 method, which takes an acting class_1657 and a class_1297
 * target, and reports the hit to HitSoundManager when the target is a different player.
 */
package me.valvotra.hitsound.mixin;

import me.valvotra.hitsound.manager.HitSoundManager;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_636.class)
public abstract class ClientPlayerInteractionManagerMixin {
    @Inject(method = "method_2918", at = @At("TAIL"))
    private void hitsound$markPlayerHit(class_1657 player, class_1297 target, CallbackInfo callbackInfo) {
        // The pattern match binds the target as a player; reference inequality skips
        // self-targeting.
        if (target instanceof class_1657 targetPlayer && player != targetPlayer) {
            HitSoundManager.handleOutgoingPlayerHit(targetPlayer);
        }
    }
}
