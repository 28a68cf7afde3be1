// Stand-in for Forge's CustomizeGuiOverlayEvent: only the chat overlay event.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;

public abstract class CustomizeGuiOverlayEvent {
    private final GuiGraphics guiGraphics;

    CustomizeGuiOverlayEvent(GuiGraphics guiGraphics) {
        this.guiGraphics = guiGraphics;
    }

    public GuiGraphics getGuiGraphics() {
        return guiGraphics;
    }

    public static final class Chat extends CustomizeGuiOverlayEvent {
        public Chat(GuiGraphics guiGraphics) {
            super(guiGraphics);
        }
    }
}
