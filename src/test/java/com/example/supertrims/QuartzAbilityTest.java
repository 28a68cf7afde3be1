/*
 * Checks the quartz set ability: a full set charges one point a tick up to 100, and the HUD then
 * shows a glinting fire charge. An empty-handed sneak attack then fires one small fireball along
 * the player's look, resets the charge and cancels the swing. The second test checks that charging
 * needs all four pieces. It also checks that the server fires only when its own charge is full,
 * whatever charge the request claims.
 */
package com.example.supertrims;

import static example.SuperTrimsExample.boot;
import static example.SuperTrimsExample.item;
import static example.SuperTrimsExample.serverPlayer;
import static example.SuperTrimsExample.sneakAttack;
import static example.SuperTrimsExample.tick;
import static example.SuperTrimsExample.wearSet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class QuartzAbilityTest {
    @Test
    void fullSetChargesAndAnEmptyHandedSneakAttackFiresOnce() {
        Minecraft client = boot();
        ServerPlayer player = serverPlayer(client);
        // The client's yaw is copied to the server player each tick; at 90 degrees the look
        // direction is (-sin 90°, 0, cos 90°) = (-1, 0, 0).
        client.player.setYRot(90.0F);
        wearSet(player, "iron", "quartz");
        tick(client, 100);

        GuiGraphics hud = new GuiGraphics();
        client.renderFrame(hud, new SubmitNodeCollector());
        // In the 427 by 240 window, Gui's hotbar fill spans x 122 to 304 and y 218 to 240, so the
        // icon sits just right of it; nothing may end 20 or 40 pixels higher.
        assertTrue(hud.drawn().contains("item 1 minecraft:fire_charge glint at 307,221"));
        assertFalse(hud.drawn().stream().anyMatch(line -> line.endsWith("at 307,201") || line.endsWith("at 307,181")));

        sneakAttack(client);
        List<SmallFireball> fireballs = fireballs(player);
        assertEquals(1, fireballs.size());
        SmallFireball fireball = fireballs.get(0);
        assertSame(player, fireball.getOwner());
        assertEquals(player.getEyeY(), fireball.getY(), 1.0E-6D);
        assertEquals(-1.0D, fireball.getDeltaMovement().x, 1.0E-6D);
        assertEquals(0.0D, fireball.getDeltaMovement().z, 1.0E-6D);
        assertEquals(0.0F, ForgeClientAbilityState.quartzCharge());
        assertFalse(client.player.swinging);

        player.setItemSlot(EquipmentSlot.MAINHAND, item("iron_sword", null));
        // With a sword in hand, 120 ticks recharge fully, yet the sneak attack adds no fireball
        // and the swing goes ahead.
        tick(client, 120);
        sneakAttack(client);
        assertEquals(1, fireballs(player).size());
        assertTrue(client.player.swinging);
    }

    @Test
    void chargeNeedsTheFullSetAndAFullShotOnTheServer() {
        Minecraft client = boot();
        ServerPlayer player = serverPlayer(client);
        wearSet(player, "iron", "quartz");
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.f_41583_);
        tick(client, 50);
        assertEquals(0.0F, ForgeClientAbilityState.quartzCharge());

        wearSet(player, "iron", "quartz");
        tick(client, 99);
        assertEquals(99.0F, ForgeClientAbilityState.quartzCharge());
        // The server's charge is only 99, so a claimed 300 still fires nothing.
        ForgeTrimRuntime.handleQuartzFireRequest(player, 300.0F);
        assertTrue(fireballs(player).isEmpty());

        tick(client, 101);
        ForgeAbilityNetwork.sendQuartzFireRequest(200.0F);
        assertEquals(1, fireballs(player).size());
        assertEquals(100.0F, ForgeClientAbilityState.quartzCharge());

        // One gold-trimmed boot breaks the set, and a single tick drops the charge to zero.
        player.setItemSlot(EquipmentSlot.FEET, item("iron_boots", "gold"));
        tick(client, 1);
        assertEquals(0.0F, ForgeClientAbilityState.quartzCharge());
    }

    private static List<SmallFireball> fireballs(ServerPlayer player) {
        return player.level().getAllEntities().stream()
                .filter(SmallFireball.class::isInstance).map(SmallFireball.class::cast).toList();
    }
}
