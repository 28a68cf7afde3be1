// Stand-in for Minecraft's ItemEnchantments: named by the mod's component helpers, never built on
// the paths the mod takes.
package net.minecraft.world.item.enchantment;

public final class ItemEnchantments {
    private ItemEnchantments() {
    }
}
