// Stand-in for Minecraft's client: one window of fixed GUI size, the current screen and world,
// the font and the clipboard.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    /** The GUI-scaled size of a 1920 x 1080 window at GUI scale 4. */
    private static final int GUI_WIDTH = 480;
    private static final int GUI_HEIGHT = 270;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public @Nullable ClientLevel level;
    public @Nullable Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Makes {@code screen} current and lays it out anew, as the game does each time a screen is shown. */
    public void setScreenAndShow(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(GUI_WIDTH, GUI_HEIGHT);
        }
    }
}
