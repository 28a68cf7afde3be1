// Stand-in for Minecraft's Item: an id, default data components, and the armor points it gives when
// worn (the game keeps those in attribute modifiers).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;

public class Item {
    final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private final Identifier id;
    private final int armor;

    public Item(Identifier id, int maxDamage, int armor) {
        this.id = id;
        this.armor = armor;
        if (maxDamage > 0) {
            components.put(DataComponents.MAX_DAMAGE, maxDamage);
            components.put(DataComponents.DAMAGE, 0);
        }
    }

    public int armor() {
        return armor;
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
