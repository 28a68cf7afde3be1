// Stand-in for Minecraft's TrimMaterial: the type of trim material registry entries.
package net.minecraft.world.item.equipment.trim;

public final class TrimMaterial {
    private TrimMaterial() {
    }
}
