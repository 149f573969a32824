/*
 * Stand-in for the JSR-135 record control, which MicroEmulator's MIDP media subset lacks: only the
 * members that GUI calls. The radio stand-in implements it.
 */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;

public interface RecordControl extends Control {

    void setRecordStream(OutputStream stream);

    String getContentType();

    void startRecord();

    void reset() throws IOException;

    void commit() throws IOException;
}
