/*
 * Draws a row of netherite armor icons on the HUD when the local player wears armor trimmed with
 * the netherite material in all four armor slots. The AddGuiOverlayLayersEvent handler registers
 * renderNetheriteArmorOverlay above the hotbar-and-decorations layer as that layer's draw
 * callback. The handler and the callback share the lazily built identifiers and the disabled flag,
 * so whichever runs first builds the identifiers. Each frame checks the client, the player,
 * whether the GUI is hidden and the trims, in that order, and returns at the first miss.
 */
package com.example.supertrims;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.gui.overlay.ForgeLayeredDraw;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Overlay registration and rendering are gated by the disabled flag, which a runtime failure sets,
 * switching the overlay off.
 */
@Mod.EventBusSubscriber(modid = "supertrims", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ForgeClientModBusEvents {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForgeClientModBusEvents.class);
    /**
     * Nothing here clears it, so after one failure the overlay stays off for as long as the class
     * is loaded.
     */
    private static boolean disabled = false;
    /**
     * hasFullNetheriteTrim checks these slots in this order, and all four must pass.
     */
    private static final EquipmentSlot[] PLAYER_ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private static Identifier netheriteArmorEmptyTexture;
    private static Identifier netheriteArmorHalfTexture;
    private static Identifier netheriteArmorFullTexture;
    private static Identifier overlayId;
    /**
     * Set before the ids are parsed, so parsing runs at most once even if a parse throws; any ids
     * left null then make both callers skip their work.
     */
    private static boolean idsInitialized;

    private ForgeClientModBusEvents() {
    }

    @SubscribeEvent
    public static void onAddGuiLayers(AddGuiOverlayLayersEvent event) {
        if (disabled) {
            return;
        }
        ensureIds();
        // Without an overlay id nothing is registered, so the render callback is never installed.
        if (overlayId == null) {
            return;
        }
        event.getLayeredDraw().addAbove(overlayId, ForgeLayeredDraw.HOTBAR_AND_DECOS,
            ForgeClientModBusEvents::renderNetheriteArmorOverlay);
    }

    private static void renderNetheriteArmorOverlay(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        if (disabled) {
            return;
        }
        try {
            ensureIds();
            if (netheriteArmorEmptyTexture == null || netheriteArmorHalfTexture == null || netheriteArmorFullTexture == null) {
                return;
            }

            Minecraft client = ForgeClientCompat.minecraft();
            if (client == null) {
                return;
            }

            LocalPlayer player = ForgeClientCompat.player(client);
            if (player == null) {
                return;
            }

            if (ForgeClientCompat.hideGui(client)) {
                return;
            }

            if (!hasFullNetheriteTrim(player)) {
                return;
            }

            int armor = player.m_21230_();
            int width = ForgeClientCompat.guiScaledWidth(client);
            int height = ForgeClientCompat.guiScaledHeight(client);
            // Starts 91 scaled pixels left of centre, on the armor bar, which the game draws 10 pixels
            // above the hearts' row at height - 39 (with one row of hearts).
            int xStart = width / 2 - 91;
            int y = height - 39 - 10;

            // Ten icons, each covering two armor points
            for (int i = 0; i < 10; i++) {
                // Icons step 8 pixels to the right. For a scaled width of 427, xStart is 427 / 2 -
                // 91 = 122, so icons sit at x 122, 130, up to 194; a height of 240 gives y = 191.
                int x = xStart + i * 8;
                Identifier icon = netheriteArmorEmptyTexture;
                // Icon i covers armor points 2i+1 and 2i+2. With 7 points, icons 0 to 2 are full
                // (1, 3 and 5 are below 7), icon 3 is half (7 equals 7), and icons 4 to 9 are
                // empty.
                if (i * 2 + 1 < armor) {
                    icon = netheriteArmorFullTexture;
                } else if (i * 2 + 1 == armor) {
                    icon = netheriteArmorHalfTexture;
                }
                guiGraphics.m_403642_(RenderPipelines.f_379833_, icon, x, y, 9, 9);
            }
        } catch (Throwable t) {
            disabled = true;
            LOGGER.error("Disabling netherite armor HUD overlay due to runtime incompatibility.", t);
        }
    }

    private static void ensureIds() {
        if (idsInitialized) {
            return;
        }
        idsInitialized = true;
        netheriteArmorEmptyTexture = parseId("hud/netherite_armor_empty");
        netheriteArmorHalfTexture = parseId("hud/netherite_armor_half");
        netheriteArmorFullTexture = parseId("hud/netherite_armor_full");
        overlayId = parseId("netherite_armor_overlay");
    }

    private static Identifier parseId(String path) {
        return ForgeCompatIds.id("supertrims", path);
    }

    /**
     * An empty slot, a missing trim or a trim of another material fails the check at once.
     */
    private static boolean hasFullNetheriteTrim(Player player) {
        for (EquipmentSlot slot : PLAYER_ARMOR_SLOTS) {
            ItemStack stack = ForgeCompatAccess.getItemBySlot(player, slot);
            if (ForgeCompatStacks.isEmpty(stack)) {
                return false;
            }
            ArmorTrim trim = ForgeCompatComponents.getTrim(stack);
            if (trim == null) {
                return false;
            }
            String material = ForgeCompatTrim.getMaterialPath(trim);
            if (!isNetheriteTrimMaterial(material)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isNetheriteTrimMaterial(String material) {
        if (material == null || material.isEmpty()) {
            return false;
        }
        // Exact, case-sensitive match against the two accepted material paths.
        return "netherite".equals(material) || "netherite_ingot".equals(material);
    }
}
