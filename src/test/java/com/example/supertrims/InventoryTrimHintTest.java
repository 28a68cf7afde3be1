/*
 * Checks the inventory screen hint for a full trim set: the copper set draws a copper block item,
 * and hovering it draws the copper tooltip at the mouse. The frame helper here does not tick, so
 * each equipment change is followed by a tick of its own.
 */
package com.example.supertrims;

import static example.SuperTrimsExample.boot;
import static example.SuperTrimsExample.item;
import static example.SuperTrimsExample.serverPlayer;
import static example.SuperTrimsExample.tick;
import static example.SuperTrimsExample.wearSet;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;

import org.junit.jupiter.api.Test;

class InventoryTrimHintTest {
    @Test
    void fullSetShowsTheHintAboveTheOffhandSlot() {
        Minecraft client = boot();
        ServerPlayer player = serverPlayer(client);
        wearSet(player, "iron", "copper");
        tick(client, 1);
        client.setScreen(new InventoryScreen(client.player));
        // The point 205,85 lies inside the hint item drawn at 202,81, and the tooltip is drawn at
        // the mouse position.
        client.mouseX = 205;
        client.mouseY = 85;
        List<String> drawn = frame(client);
        assertTrue(drawn.contains("item 1 minecraft:copper_block at 202,81"));
        assertTrue(drawn.contains("tooltip \"Like Ben Franklin, you must harness the power of lightning.\" at 205,85"));

        // A gold chestplate breaks the copper set, so neither the hint nor its tooltip is drawn.
        player.setItemSlot(EquipmentSlot.CHEST, item("iron_chestplate", "gold"));
        tick(client, 1);
        drawn = frame(client);
        assertFalse(drawn.stream().anyMatch(line -> line.contains("copper_block") || line.startsWith("tooltip")));
    }

    private static List<String> frame(Minecraft client) {
        GuiGraphics hud = new GuiGraphics();
        client.renderFrame(hud, new SubmitNodeCollector());
        return hud.drawn();
    }
}
