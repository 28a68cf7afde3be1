// Stand-in for Minecraft's Vec2: x is the sideways and y the forward part of a move input.
package net.minecraft.world.phys;

public class Vec2 {
    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
