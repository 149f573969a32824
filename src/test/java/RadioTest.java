/*
 * Drives one radio MIDlet, started once and shared by every test, through its keys and menu, and
 * checks the tuner and RDS controls read out of GUI by reflection. Here -4 tunes up and -3 tunes
 * down. Since state carries over between tests, the start values are taken once in start(), before
 * any test acts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.amms.control.tuner.RDSControl;
import javax.microedition.amms.control.tuner.TunerControl;
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the radio screen does, on one started MIDlet
 */
public class RadioTest {

    static GUI gui;
    static TunerControl tc;
    static RDSControl rdsc;
    static int startFreq;
    static int startMode;
    static String startName;
    static String startBand;

    @BeforeClass
    public static void start() throws Exception {
        gui = Phone.start();
        tc = (TunerControl) Phone.field(gui, "tc");
        rdsc = (RDSControl) Phone.field(gui, "rdsc");
        startFreq = gui.freq;
        startMode = tc.getStereoMode();
        startName = gui.chanellName;
        startBand = tc.getModulation().toUpperCase();
    }

    @Test
    public void startsTunedTo103_9FmMonoWithTheStationName() {
        assertEquals(1039000, startFreq);
        assertEquals(TunerControl.MONO, startMode);
        assertEquals("RADIO 1", startName);
        assertEquals("FM", startBand);
    }

    @Test
    public void arrowsTuneBy200AndWrapAtTheBandEnds() {
        int freq = gui.freq;
        // One press moves 200 units, which is 20 kHz. From 1080000, the top of FM, a step up wraps
        // to 875000, the bottom, and a step down wraps back.
        gui.keyPressed(-4);
        assertEquals(freq + 200, tc.getFrequency());
        gui.keyPressed(-3);
        assertEquals(freq, gui.freq);
        gui.freq = 1080000;
        gui.keyPressed(-4);
        assertEquals(875000, tc.getFrequency());
        gui.keyPressed(-3);
        assertEquals(1080000, tc.getFrequency());
    }

    @Test
    public void keyRepeatsSeekUntilReleased() throws Exception {
        int freq = gui.freq;
        // Repeats start a seek that keeps retuning in the background until the key is released.
        // The test then waits 50 ms for a step under way and expects the frequency to hold for 100
        // ms.
        gui.keyRepeated(-4);
        gui.keyRepeated(-4);
        Thread.sleep(100);
        gui.keyReleased(-4);
        assertNotEquals(freq, gui.freq);
        Thread.sleep(50);
        freq = gui.freq;
        Thread.sleep(100);
        assertEquals(freq, gui.freq);
    }

    @Test
    public void menuWrapsSkipsDisabledEntriesAndRunsStereo() throws Exception {
        int freq = gui.freq;
        Phone.choose(gui, 1);
        assertEquals("Воспроизвести последнюю запись", gui.commands[1].label);
        assertEquals(freq, gui.freq);
        assertFalse((Boolean) Phone.field(gui, "menuVisible"));
        // Two steps up wrap round to the TA entry, which switches TA on.
        Phone.choose(gui, -2);
        assertTrue(rdsc.getAutomaticTA());
        // Five steps down reach TA again and switch it off, since the AS and TA test expects it to
        // start off.
        Phone.choose(gui, 5);
        int mode = tc.getStereoMode();
        Phone.choose(gui, 2);
        assertNotEquals(mode, tc.getStereoMode());
        // The stereo entry is labelled with the mode it would switch to.
        assertEquals(tc.getStereoMode() == TunerControl.STEREO ? "Моно" : "Стерео", gui.commands[2].label);
        assertFalse((Boolean) Phone.field(gui, "menuVisible"));
    }

    @Test
    public void asAndTaSwitchOnAndOffWithTheirLabels() throws Exception {
        Phone.choose(gui, 3);
        assertTrue(rdsc.getAutomaticSwitching());
        assertEquals("Выключить AS", gui.commands[3].label);
        Phone.choose(gui, 3);
        assertFalse(rdsc.getAutomaticSwitching());
        assertEquals("Включить AS", gui.commands[3].label);
        Phone.choose(gui, 5);
        assertTrue(rdsc.getAutomaticTA());
        assertEquals("Выключить TA", gui.commands[5].label);
        Phone.choose(gui, 5);
        assertFalse(rdsc.getAutomaticTA());
        assertEquals("Включить TA", gui.commands[5].label);
    }

    @Test
    public void bandSwitchGoesToTheOtherBandsLowestFrequency() throws Exception {
        // A band switch tunes to the new band's lowest frequency, so FM comes back at 875000, not
        // at 103.9 MHz.
        Phone.choose(gui, 4);
        assertEquals("AM", tc.getModulation().toUpperCase());
        assertEquals(tc.getMinFreq("am"), gui.freq);
        assertEquals("Переход к FM", gui.commands[4].label);
        Phone.choose(gui, 4);
        assertEquals("FM", tc.getModulation().toUpperCase());
        assertEquals(875000, gui.freq);
        assertEquals("Переход к AM", gui.commands[4].label);
    }

    @Test
    public void keys3791SetDebugModeOnlyInOrder() {
        // Pressed back to back, the keys read 3 9 7 1 3 7 9 1, and 3 7 9 1 appears in a row only
        // at the end.
        int[] outOfOrder = {Canvas.KEY_NUM3, Canvas.KEY_NUM9, Canvas.KEY_NUM7, Canvas.KEY_NUM1};
        for (int key : outOfOrder) {
            gui.keyPressed(key);
        }
        assertFalse(gui.debugMode);
        int[] cheat = {Canvas.KEY_NUM3, Canvas.KEY_NUM7, Canvas.KEY_NUM9, Canvas.KEY_NUM1};
        for (int key : cheat) {
            gui.keyPressed(key);
        }
        assertTrue(gui.debugMode);
    }
}
