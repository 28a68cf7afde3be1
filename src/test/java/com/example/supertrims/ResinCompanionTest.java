/*
 * Checks the resin set companion: a full set keeps exactly one Creaking near the player. The
 * companion shrugs off damage, killing and discarding, and targets a zombie the player faces. It
 * keeps up while the player walks and goes when the set is broken. The second test checks that
 * other removal reasons go through, and that a companion removed that way is replaced on the next
 * tick.
 */
package com.example.supertrims;

import static example.SuperTrimsExample.boot;
import static example.SuperTrimsExample.serverPlayer;
import static example.SuperTrimsExample.tick;
import static example.SuperTrimsExample.wearSet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class ResinCompanionTest {
    @Test
    void fullResinSetKeepsAGuardedCompanion() {
        Minecraft client = boot();
        ServerPlayer player = serverPlayer(client);
        wearSet(player, "iron", "resin");
        tick(client, 1);
        Creaking companion = onlyCompanion(player);
        // Distance is summed over x and z only, and must be at most 1.5 blocks one tick after the
        // set is worn.
        assertTrue(Math.abs(companion.getX() - player.getX()) + Math.abs(companion.getZ() - player.getZ()) <= 1.5D);

        companion.hurtServer(player.level(), player.level().damageSources().playerAttack(player), 5.0F);
        companion.remove(Entity.RemovalReason.KILLED);
        companion.discard();
        assertSame(companion, onlyCompanion(player));
        // No tick runs after the hit, so full health here means the damage was blocked or undone
        // at once.
        assertEquals(companion.getMaxHealth(), companion.getHealth());

        Zombie stared = new Zombie(EntityType.ZOMBIE, player.level());
        // With the default yaw of 0 the player faces +z, so a zombie 8 blocks along z is straight
        // ahead.
        stared.setPos(player.getX(), player.getY(), player.getZ() + 8.0D);
        player.level().addFreshEntity(stared);
        tick(client, 1);
        assertSame(stared, companion.getTarget());

        client.options.keyUp.setDown(true);
        // 80 ticks at 0.25 blocks walk the player 20 blocks along z, and the companion must stay
        // within 16 blocks behind.
        tick(client, 80);
        client.options.keyUp.setDown(false);
        tick(client, 1);
        assertTrue(player.getZ() - companion.getZ() <= 16.0D);
        assertSame(companion, onlyCompanion(player));

        stared.discard();
        assertTrue(stared.isRemoved());
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.f_41583_);
        tick(client, 1);
        assertTrue(companion.isRemoved());
        assertTrue(companions(player).isEmpty());
    }

    @Test
    void onlyKillingAndDiscardingAreBlockedAndAGoneCompanionComesBack() {
        Minecraft client = boot();
        ServerPlayer player = serverPlayer(client);
        wearSet(player, "iron", "resin");
        tick(client, 1);
        Creaking companion = onlyCompanion(player);
        assertFalse(ForgeTrimRuntime.shouldPreventResinCompanionRemoval(companion, Entity.RemovalReason.CHANGED_DIMENSION));

        companion.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        assertTrue(companions(player).isEmpty());
        tick(client, 1);
        // A different Creaking appears on the next tick, since only killing and discarding are
        // blocked.
        assertNotSame(companion, onlyCompanion(player));
    }

    private static List<Creaking> companions(ServerPlayer player) {
        return player.level().getAllEntities().stream().filter(Creaking.class::isInstance).map(Creaking.class::cast).toList();
    }

    private static Creaking onlyCompanion(ServerPlayer player) {
        List<Creaking> companions = companions(player);
        assertEquals(1, companions.size());
        return companions.get(0);
    }
}
