/*
 * Intercepts Entity.remove and Entity.discard at their head. When ForgeTrimRuntime reports that
 * the entity must be kept, the call is cancelled and the entity stays in the world. Before
 * cancelling, remove also calls forceReviveResinCompanion.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.ForgeTrimRuntime;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class ResinCompanionDiscardGuardMixin {

	@Inject(method = "remove", at = @At("HEAD"), cancellable = true)
	private void supertrims$preventResinCompanionAutoRemove(Entity.RemovalReason reason, CallbackInfo ci) {
		// The mixin class is not statically an Entity, so the cast goes through Object. At runtime
		// this is the target entity.
		Entity self = (Entity) (Object) this;
		if (ForgeTrimRuntime.shouldPreventResinCompanionRemoval(self, reason)) {
			// Revival happens before the cancel, so the companion is restored while the removal is
			// still being blocked.
			ForgeTrimRuntime.forceReviveResinCompanion(self);
			ci.cancel();
		}
	}

	@Inject(method = "discard", at = @At("HEAD"), cancellable = true)
	private void supertrims$preventResinCompanionAutoDiscard(CallbackInfo ci) {
		Entity self = (Entity) (Object) this;
		// discard receives no removal reason, so a separate predicate decides, and no revive call
		// is made on this path.
		if (ForgeTrimRuntime.shouldPreventResinCompanionDiscard(self)) {
			ci.cancel();
		}
	}
}
