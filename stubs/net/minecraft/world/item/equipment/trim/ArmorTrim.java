// Stand-in for Minecraft's ArmorTrim: the trim data component, reduced to its material.
package net.minecraft.world.item.equipment.trim;

import net.minecraft.core.Holder;

public final class ArmorTrim {
    private final Holder<TrimMaterial> material;

    public ArmorTrim(Holder<TrimMaterial> material) {
        this.material = material;
    }

    public Holder<TrimMaterial> f_346454_() {
        return material;
    }

    @Override
    public String toString() {
        return material.m_203543_().map(key -> key.m_447358_().toString()).orElse("?");
    }
}
