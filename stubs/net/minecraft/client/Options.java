// Stand-in for Minecraft's Options: the keys the stand-in reads and the hidden-GUI switch.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    public final KeyMapping keyUp = new KeyMapping();
    public final KeyMapping keyShift = new KeyMapping();
    public final KeyMapping keyAttack = new KeyMapping();
}
