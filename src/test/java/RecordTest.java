/*
 * Checks recording on a fresh MIDlet: two numbered 8 kHz WAV recordings and their playback through
 * the menu. It then checks where RecordManager puts the record folder and the free space it
 * reports.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Test;

public class RecordTest {

    static GUI gui;

    @BeforeClass
    public static void start() throws Exception {
        gui = Phone.start();
    }

    @Test
    public void recordsNumberedWavsAndPlaysTheLastOneBack() throws Exception {
        File records = new File(Phone.music, "Запись радио");
        for (int i = 0; i < 2; i++) {
            Phone.choose(gui, 0);
            assertEquals("Остановить запись", gui.commands[0].label);
            Thread.sleep(1000);
            Phone.choose(gui, 0);
            assertEquals("Запись", gui.commands[0].label);
            File wav = new File(records, "Запись" + i + ".wav");
            // A one-second recording must give 8 kHz audio of at least 8000 frames, and the file
            // names count up from Запись0.wav.
            assertEquals(8000, AudioSystem.getAudioFileFormat(wav).getFormat().getSampleRate(), 0);
            assertTrue(AudioSystem.getAudioFileFormat(wav).getFrameLength() >= 8000);
        }
        assertTrue(gui.commands[1].enabled);
        // Playback toggles: start, stop, then start again.
        Phone.choose(gui, 1);
        assertEquals("Остановить", gui.commands[1].label);
        Phone.choose(gui, 1);
        assertEquals("Воспроизвести последнюю запись", gui.commands[1].label);
        Phone.choose(gui, 1);
        assertEquals("Остановить", gui.commands[1].label);
    }

    @Test
    public void takesTheFirstMusicFolderOrTheRootAndKeeps33KbOfItsFreeSpace() {
        // With no music folder, the record folder goes to the memory root. With c:/music back
        // beside a usb one, c:/music is taken.
        File away = new File(Phone.music.getParentFile(), "away");
        Phone.music.renameTo(away);
        assertEquals("file:///c:/Запись радио/", new RecordManager().RecordsPath);
        assertTrue(new File(away.getParentFile(), "Запись радио").isDirectory());
        away.renameTo(Phone.music);
        new File(Phone.music, "../usb/music").mkdirs();
        RecordManager rm = new RecordManager();
        assertEquals("file:///c:/music/Запись радио/", rm.RecordsPath);
        long before = Phone.music.getFreeSpace();
        long free = rm.getFreeMem();
        long after = Phone.music.getFreeSpace();
        // Free space can change during the call, so the result must lie between the before and
        // after values, each less 33 × 1024 = 33792 bytes.
        assertTrue(free >= Math.min(before, after) - 33 * 1024 && free <= Math.max(before, after) - 33 * 1024);
    }
}
