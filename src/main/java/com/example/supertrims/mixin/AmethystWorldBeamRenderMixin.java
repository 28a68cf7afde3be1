/*
 * After LevelRenderer.submitEntities finishes, hands its pose stack, node collector and level
 * render state to ForgeAbilityClientEvents so it can submit the amethyst world effects alongside
 * the entities.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.ForgeAbilityClientEvents;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.LevelRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class AmethystWorldBeamRenderMixin {

	@Inject(method = "submitEntities", at = @At("TAIL"))
	private void supertrims$renderAmethystWorldBeams(PoseStack poseStack, LevelRenderState levelRenderState, SubmitNodeCollector nodeCollector, CallbackInfo ci) {
		ForgeAbilityClientEvents.renderAmethystWorldEffects(poseStack, nodeCollector, levelRenderState);
	}
}
