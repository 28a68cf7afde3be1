// Stand-in for Minecraft's DeltaTracker: the frame's partial tick, fixed at one here.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {
    };
}
