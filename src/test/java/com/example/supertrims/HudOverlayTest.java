/*
 * Checks the trim drawings on the HUD: a badge showing the shared trim material of a full set, and
 * a row of netherite armor icons for a netherite-trimmed set. Each frame ticks once first, so the
 * client sees equipment changed on the server before drawing.
 */
package com.example.supertrims;

import static example.SuperTrimsExample.boot;
import static example.SuperTrimsExample.item;
import static example.SuperTrimsExample.serverPlayer;
import static example.SuperTrimsExample.tick;
import static example.SuperTrimsExample.wearSet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;

import org.junit.jupiter.api.Test;

class HudOverlayTest {
    @Test
    void fullSetBadgeShowsTheSharedTrimMaterial() {
        Minecraft client = boot();
        ServerPlayer player = serverPlayer(client);
        wearSet(player, "iron", "gold");
        List<String> hud = frame(client);
        // The badge is a 20 by 20 dark fill, with the material's block item inset 2 pixels from
        // its top left.
        assertTrue(hud.contains("fill 329,214 to 349,234 color AA202020"));
        assertTrue(hud.contains("item 1 minecraft:gold_block at 331,216"));
    }

    @Test
    void noBadgeWithoutTrimsOrWithMixedTrims() {
        Minecraft client = boot();
        ServerPlayer player = serverPlayer(client);
        wearSet(player, "iron", null);
        // No drawn line at the badge corner 329,214 means no badge.
        assertFalse(frame(client).stream().anyMatch(line -> line.contains("329,214")));

        wearSet(player, "iron", "gold");
        // One iron-trimmed piece among gold ones breaks the set.
        player.setItemSlot(EquipmentSlot.FEET, item("iron_boots", "iron"));
        assertFalse(frame(client).stream().anyMatch(line -> line.contains("329,214")));
    }

    @Test
    void netheriteTrimmedSetDrawsTheNetheriteArmorRow() {
        Minecraft client = boot();
        ServerPlayer player = serverPlayer(client);
        wearSet(player, "leather", "netherite");
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            String icon = i < 3 ? "full" : i == 3 ? "half" : "empty";
            // Ten 9 by 9 icons sit 8 pixels apart from x 122 at y 191: three full, one half and
            // six empty.
            expected.add("sprite supertrims:hud/netherite_armor_" + icon + " at " + (122 + i * 8) + ",191 size 9x9");
        }
        assertEquals(expected, sprites(frame(client)));

        // An untrimmed leggings piece breaks the set, and every sprite in the row disappears.
        player.setItemSlot(EquipmentSlot.LEGS, item("leather_leggings", null));
        assertTrue(sprites(frame(client)).isEmpty());
    }

    private static List<String> frame(Minecraft client) {
        tick(client, 1);
        GuiGraphics hud = new GuiGraphics();
        client.renderFrame(hud, new SubmitNodeCollector());
        return hud.drawn();
    }

    private static List<String> sprites(List<String> hud) {
        return hud.stream().filter(line -> line.startsWith("sprite ")).toList();
    }
}
