// Stand-in for Minecraft's Font: handed to text drawing calls, which the stand-in records.
package net.minecraft.client.gui;

public class Font {
}
