/*
 * Stand-in for the phone's AMMS (JSR-234) RDS control, which no registry serves: only the members
 * that GUI calls. The radio stand-in implements it.
 */
package javax.microedition.amms.control.tuner;

import java.util.Date;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface RDSControl extends Control {

    boolean isRDSSignal();

    String getPS();

    String getRT();

    String getPTYString(boolean longer);

    Date getCT();

    boolean getAutomaticSwitching();

    void setAutomaticSwitching(boolean automatic) throws MediaException;

    boolean getAutomaticTA();

    void setAutomaticTA(boolean automatic) throws MediaException;
}
