/*
 * Stand-in for the phone's AMMS (JSR-234) tuner control, which no registry serves: only the
 * members that GUI calls. Frequencies are in units of 100 Hz. The radio stand-in implements it.
 */
package javax.microedition.amms.control.tuner;

import javax.microedition.media.Control;

public interface TunerControl extends Control {

    int MONO = 1;
    int STEREO = 2;

    int getMinFreq(String modulation);

    int getMaxFreq(String modulation);

    int setFrequency(int freq, String modulation);

    int getFrequency();

    String getModulation();

    int getStereoMode();

    void setStereoMode(int mode);
}
