/*
 * At the head of Minecraft.startAttack, asks ForgeAbilityClientEvents to fire the quartz ability.
 * When that returns true, the method is cancelled with the result true, so the normal attack does
 * not run; otherwise the vanilla attack continues unchanged.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.ForgeAbilityClientEvents;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class QuartzAttackKeyMixin {

	@Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
	private void supertrims$fireQuartzFromAttackKey(CallbackInfoReturnable<Boolean> cir) {
		if (ForgeAbilityClientEvents.triggerQuartzFireFromAttackKey()) {
			cir.setReturnValue(true);
		}
	}
}
