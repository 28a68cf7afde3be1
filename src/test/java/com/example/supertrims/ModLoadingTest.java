/*
 * Boots the client with a full amethyst-trimmed iron set and an iron-trimmed iron sword. It then
 * checks that server ticks reach the mod's gameplay code and that a packet to the server gets an
 * answer back to the client. Last, it checks that each named mixin handler exists on its target
 * class.
 */
package com.example.supertrims;

import static example.SuperTrimsExample.boot;
import static example.SuperTrimsExample.item;
import static example.SuperTrimsExample.serverPlayer;
import static example.SuperTrimsExample.tick;
import static example.SuperTrimsExample.wearSet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;

import org.junit.jupiter.api.Test;

class ModLoadingTest {
    @Test
    void bootLoadsTheModItsChannelListenersAndMixins() {
        Minecraft client = boot();
        ServerPlayer player = serverPlayer(client);
        wearSet(player, "iron", "amethyst");
        // A vanilla iron sword's 250, tripled by the iron trim, gives the 750 asserted below.
        player.setItemSlot(EquipmentSlot.MAINHAND, item("iron_sword", "iron"));

        // Server player ticks reach the gameplay listener (iron durability) and the runtime (stage).
        client.options.keyUp.setDown(true);
        // LocalPlayer walks 0.25 blocks a tick, so 120 ticks with the forward key held move the
        // player 30 blocks.
        tick(client, 120);
        client.options.keyUp.setDown(false);
        tick(client, 1);
        assertEquals(750, player.m_6844_(EquipmentSlot.MAINHAND).m_41776_());
        assertEquals(3, ForgeClientAbilityState.amethystStage());

        // A packet to the server, and the server's answer back to the client.
        ForgeAbilityNetwork.sendAmethystAttack();
        // No tick runs between the send and this check, so the whole round trip must finish inside
        // the send call.
        assertTrue(ForgeClientAbilityState.amethystActive());

        assertWoven(Gui.class, "supertrims$renderAbilityHud", "supertrims$renderAbilityHudAfterHotbar");
        assertWoven(Minecraft.class, "supertrims$fireQuartzFromAttackKey");
        assertWoven(LevelRenderer.class, "supertrims$renderAmethystWorldBeams");
        assertWoven(InventoryScreen.class, "supertrims$renderTrimHint");
        assertWoven(Entity.class, "supertrims$preventResinCompanionAutoRemove", "supertrims$preventResinCompanionAutoDiscard");
    }

    /**
     * Matches by name suffix, since Mixin may prefix the handler methods it merges. Only methods
     * declared on the target itself are searched, and each missing handler fails with its class
     * and name.
     */
    private static void assertWoven(Class<?> target, String... handlers) {
        for (String handler : handlers) {
            assertTrue(Arrays.stream(target.getDeclaredMethods()).map(Method::getName).anyMatch(name -> name.endsWith(handler)),
                    target.getSimpleName() + " lacks " + handler);
        }
    }
}
