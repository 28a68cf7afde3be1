// Stand-in for Minecraft's MobEffect: the type of the effect registry's entries.
package net.minecraft.world.effect;

public class MobEffect {
}
