// Stand-in for Minecraft's player Inventory: only its identity as the container of inventory slots.
package net.minecraft.world.entity.player;

public class Inventory {
}
