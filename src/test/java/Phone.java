import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.EventDispatcher;

/**
 * Starts RadioMIDlet in MicroEmulator, as the README does, on a phone memory with a music folder
 */
class Phone {

    static File music;

    static GUI start() throws Exception {
        // Each start gets a fresh phone memory, so test classes share no records or folders.
        File home = Files.createTempDirectory("phone").toFile();
        music = new File(home, ".microemulator/filesystem/c:/music");
        music.mkdirs();
        // This is set before Headless starts, so MicroEmulator finds its file system under this
        // home.
        System.setProperty("user.home", home.getPath());
        // Unthrottled, MicroEmulator's event thread clears its pending paint event under another lock
        // than repaint() merges into it, and GUI's repaint loop dies of that now and then.
        EventDispatcher.maxFps = 50;
        Headless.main(new String[]{"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem", "RadioMIDlet"});
        // Waits up to 100 × 50 ms = 5 s for the first screen; if none appears, null is returned.
        for (int i = 0; i < 100 && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() == null; i++) {
            Thread.sleep(50);
        }
        return (GUI) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Opens the menu, moves the selector down by steps (up where negative) and selects
     */
    static void choose(GUI gui, int steps) throws Exception {
        // Waits up to 200 × 10 ms = 2 s for the menu to show, since key presses before that would
        // go to the radio screen.
        gui.keyPressed(-6);
        for (int i = 0; i < 200 && !(Boolean) field(gui, "menuVisible"); i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < Math.abs(steps); i++) {
            gui.keyPressed(steps > 0 ? -2 : -1);
        }
        gui.keyPressed(-5);
    }
}
