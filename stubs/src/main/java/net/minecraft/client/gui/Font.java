// Stand-in for Minecraft's Font: the GUI font (text is recorded, not laid out).
package net.minecraft.client.gui;

public class Font {
}
