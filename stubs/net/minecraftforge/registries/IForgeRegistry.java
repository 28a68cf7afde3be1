// Stand-in for Forge's IForgeRegistry: entries by identifier.
package net.minecraftforge.registries;

import net.minecraft.resources.Identifier;

@FunctionalInterface
public interface IForgeRegistry<V> {
    V getValue(Identifier key);
}
