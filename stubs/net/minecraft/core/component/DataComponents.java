// Stand-in for Minecraft's DataComponents: the item data components the mod reads and writes.
package net.minecraft.core.component;

import net.minecraft.world.item.equipment.trim.ArmorTrim;

public final class DataComponents {
    public static final DataComponentType<Integer> MAX_DAMAGE = new DataComponentType<>();
    public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>();
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = new DataComponentType<>();
    public static final DataComponentType<ArmorTrim> f_315199_ = new DataComponentType<>();

    private DataComponents() {
    }
}
