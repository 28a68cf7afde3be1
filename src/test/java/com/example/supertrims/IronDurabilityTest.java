/*
 * Checks that an iron trim triples an iron chestplate's m_41776_ value and scales its damage with
 * it. It also checks that removing the trim undoes both, and that a chestplate about to break
 * loses its trim instead of breaking. The second test calls ForgeIronDurabilityHandler directly,
 * with no boot, on stacks it must leave unchanged.
 */
package com.example.supertrims;

import static example.SuperTrimsExample.boot;
import static example.SuperTrimsExample.item;
import static example.SuperTrimsExample.serverPlayer;
import static example.SuperTrimsExample.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class IronDurabilityTest {
    @Test
    void ironTrimTriplesDurabilityAndIsSpentInsteadOfTheItem() {
        Minecraft client = boot();
        ServerPlayer player = serverPlayer(client);
        ItemStack chest = item("iron_chestplate", "iron");
        chest.m_41721_(40);
        player.setItemSlot(EquipmentSlot.CHEST, chest);
        tick(client, 1);
        // 240 × 3 = 720, and the 40 set earlier scales to 40 × 3 = 120, so a sixth of the
        // durability is still used.
        assertEquals(720, chest.m_41776_());
        assertEquals(120, chest.m_41773_());

        ForgeCompatComponents.removeTrim(chest);
        tick(client, 1);
        // One tick after the trim goes, 720 falls back to 240 and 120 to 120 / 3 = 40.
        assertEquals(240, chest.m_41776_());
        assertEquals(40, chest.m_41773_());

        ItemStack breaking = item("iron_chestplate", "iron");
        player.setItemSlot(EquipmentSlot.CHEST, breaking);
        tick(client, 1);
        // 719 is one below 720; on the next tick the trim is spent, and the slot holds a fresh
        // untrimmed chestplate at 240 with no damage.
        breaking.m_41721_(719);
        tick(client, 1);
        ItemStack replacement = player.m_6844_(EquipmentSlot.CHEST);
        assertEquals("minecraft:iron_chestplate", replacement.m_41720_().toString());
        assertNull(ForgeCompatComponents.getTrim(replacement));
        assertEquals(240, replacement.m_41776_());
        assertEquals(0, replacement.m_41773_());
    }

    @Test
    void handlerLeavesUntrimmedUndamageableAndRescaledStacksAlone() {
        ItemStack untrimmed = item("iron_chestplate", null);
        untrimmed.m_41721_(40);
        ForgeIronDurabilityHandler.enforce(untrimmed);
        assertEquals(240, untrimmed.m_41776_());
        assertFalse(ForgeIronDurabilityHandler.isAtBreakPoint(item("iron_chestplate", null)));

        ItemStack block = item("iron_block", "iron");
        ForgeIronDurabilityHandler.enforceForMaterial(block, true);
        assertNull(block.m_318834_(DataComponents.MAX_DAMAGE));

        ItemStack rescaled = item("iron_chestplate", "iron");
        // The stack already reads 720, so the handler must not scale its 100 damage again to 300.
        rescaled.set(DataComponents.MAX_DAMAGE, 720);
        rescaled.m_41721_(100);
        ForgeIronDurabilityHandler.enforceForMaterial(rescaled, true);
        assertEquals(100, rescaled.m_41773_());
    }
}
