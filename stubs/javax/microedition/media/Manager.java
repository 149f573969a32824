/*
 * Stand-in for the phone's media manager, ahead of MicroEmulator's on the class path: that one
 * gives no player for a capture locator and plays sound through a sound card, which these machines
 * lack. "capture://radio?..." gives the radio stand-in; a WAV stream gives a player that reads,
 * closes and checks it and plays for the clip's length, silently.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Manager {

    public static Player createPlayer(String locator) throws IOException, MediaException {
        // Other locators throw here, while JSR-135's Manager serves any protocol it supports.
        if (!locator.startsWith("capture://radio")) {
            throw new MediaException("No device for " + locator);
        }
        return new RadioPlayer(locator);
    }

    /**
     * The type only appears in the error; JSR-135 chooses a player by it.
     */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = stream.read(buffer); n > 0; n = stream.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        stream.close();
        byte[] wav = bytes.toByteArray();
        if (wav.length < 12 || !new String(wav, 0, 4, "ISO-8859-1").equals("RIFF")
                || !new String(wav, 8, 4, "ISO-8859-1").equals("WAVE")) {
            throw new MediaException("Not a WAV stream of type " + type);
        }
        long byteRate = 0;
        for (int at = 12; at + 8 <= wav.length; at += 8 + littleEndian(wav, at + 4)) {
            String chunk = new String(wav, at, 4, "ISO-8859-1");
            if (chunk.equals("fmt ")) {
                byteRate = littleEndian(wav, at + 16);
            } else if (chunk.equals("data") && byteRate > 0) {
                return new BasicPlayer(littleEndian(wav, at + 4) * 1000000L / byteRate);
            }
        }
        throw new MediaException("WAV stream without format or data");
    }

    private static int littleEndian(byte[] bytes, int at) {
        return (bytes[at] & 0xFF) | (bytes[at + 1] & 0xFF) << 8 | (bytes[at + 2] & 0xFF) << 16 | bytes[at + 3] << 24;
    }
}
