// Stand-in for Minecraft's KeyMapping: a key's held state and its queued presses.
package net.minecraft.client;

public class KeyMapping {
    private boolean down;
    private int clickCount;

    public boolean isDown() {
        return down;
    }

    /**
     * Pressing a key that was up also queues one click, as the game's key handler does.
     */
    public void setDown(boolean down) {
        if (down && !this.down) {
            clickCount++;
        }
        this.down = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
