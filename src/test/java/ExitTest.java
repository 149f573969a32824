/*
 * Checks the exit choice: after choosing the entry six steps down, the GUI thread held in field
 * thr must end within two seconds, and the emulator must no longer report that MIDlet as current.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitDestroysTheMidletAndEndsTheRepaintLoop() throws Exception {
        GUI gui = Phone.start();
        Object midlet = MIDletBridge.getCurrentMIDlet();
        Phone.choose(gui, 6);
        Thread thread = (Thread) Phone.field(gui, "thr");
        thread.join(2000);
        assertFalse(thread.isAlive());
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
