/*
 * Draws the ability HUD through ForgeAbilityClientEvents.renderHud at the end of both Gui.render
 * and Gui.renderHotbarAndDecorations, passing only the graphics context.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.ForgeAbilityClientEvents;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Gui.class)
public abstract class AbilityHudGuiMixin {

	/**
	 * TAIL placement means the HUD is drawn after everything the vanilla method draws, so it
	 * appears on top.
	 */
	@Inject(method = "render", at = @At("TAIL"))
	private void supertrims$renderAbilityHud(GuiGraphics guiGraphics, DeltaTracker deltaTracker, CallbackInfo ci) {
		ForgeAbilityClientEvents.renderHud(guiGraphics);
	}

	@Inject(method = "renderHotbarAndDecorations", at = @At("TAIL"))
	private void supertrims$renderAbilityHudAfterHotbar(GuiGraphics guiGraphics, DeltaTracker deltaTracker, CallbackInfo ci) {
		ForgeAbilityClientEvents.renderHud(guiGraphics);
	}
}
