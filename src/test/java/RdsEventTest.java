/*
 * Checks that tuning the radio directly, with GUI's repaint loop ended first, updates GUI's
 * station name, radio text and genre from the radio's RDS event. 1012000 is 101.2 MHz.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.amms.control.tuner.TunerControl;

import org.junit.Test;

public class RdsEventTest {

    @Test
    public void rdsNewDataRefreshesTheStationFields() throws Exception {
        GUI gui = Phone.start();
        gui.finish = true; // no retuning by the repaint loop: only the radio's event refreshes
        ((Thread) Phone.field(gui, "thr")).join(2000);
        ((TunerControl) Phone.field(gui, "tc")).setFrequency(1012000, "fm");
        assertEquals("KLASSIK", gui.chanellName);
        assertEquals("Бах, Моцарт, Бетховен", gui.radioText);
        assertEquals("Classical", gui.programType);
    }
}
