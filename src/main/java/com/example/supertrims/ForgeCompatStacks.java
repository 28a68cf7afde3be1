/*
 * Stack helpers that take a null stack without failing; the trim checks call isEmpty before they
 * read a stack's trim.
 */
package com.example.supertrims;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ForgeCompatStacks {
    private ForgeCompatStacks() {
    }

    /**
     * A null stack counts as empty.
     */
    public static boolean isEmpty(ItemStack stack) {
        return stack == null || stack.m_41619_();
    }

    public static Item getItem(ItemStack stack) {
        return stack == null ? null : stack.m_41720_();
    }
}
