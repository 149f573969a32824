/*
 * Stand-in for the phone's FM/AM radio device behind the locator "capture://radio?f=103.9M&st=mono"
 * (a whole device, not rebuilt here). It tunes within the FM and AM bands, keeps the stereo, AS and
 * TA settings, and answers RDS from the station table stations.txt beside it by the tuned
 * frequency: where no station is, there is no RDS signal. It records silence (the radio makes no
 * sound here): commit writes the recorded time as an 8 kHz 8-bit mono PCM WAV to the record stream;
 * reset stops the recording and erases it. Modulations are named "fm" and "am", as the tuner API's.
 */
package javax.microedition.media;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

import javax.microedition.amms.control.tuner.RDSControl;
import javax.microedition.amms.control.tuner.TunerControl;
import javax.microedition.media.control.RecordControl;

class RadioPlayer extends BasicPlayer implements TunerControl, RDSControl, RecordControl {

    private static final int FM_MIN = 875000, FM_MAX = 1080000, AM_MIN = 5220, AM_MAX = 16200;
    private final Hashtable stations = new Hashtable();
    private int freq;
    private String modulation;
    private int stereoMode = STEREO;
    private boolean automaticSwitching;
    private boolean automaticTA;
    /**
     * PS, genre and radio text of the tuned station, or null
     */
    private String[] station;
    private OutputStream recordStream;
    private long recordStart;

    RadioPlayer(String locator) throws IOException {
        super(TIME_UNKNOWN);
        BufferedReader in = new BufferedReader(new InputStreamReader(
                RadioPlayer.class.getResourceAsStream("stations.txt"), "UTF-8"));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] fields = line.split("\\|");
            if (!line.startsWith("#")) {
                stations.put(Integer.valueOf(fields[0]), new String[]{fields[1], fields[2], fields[3]});
            }
        }
        in.close();
        int f = FM_MIN;
        String query = locator.substring(locator.indexOf('?') + 1);
        for (String param : query.split("&")) {
            String value = param.substring(param.indexOf('=') + 1);
            if (param.startsWith("f=")) {
                f = parseFrequency(value);
            } else if (param.startsWith("st=")) {
                stereoMode = value.equalsIgnoreCase("mono") ? MONO : STEREO;
            }
        }
        setFrequency(f, f >= FM_MIN ? "fm" : "am");
    }

    /**
     * "103.9M" in MHz, "999k" in kHz, else in Hz; gives 100 Hz units
     */
    private static int parseFrequency(String value) {
        char unit = Character.toUpperCase(value.charAt(value.length() - 1));
        double scale = unit == 'M' ? 10000 : unit == 'K' ? 10 : 0.01;
        return (int) Math.round(Double.parseDouble(unit == 'M' || unit == 'K'
                ? value.substring(0, value.length() - 1) : value) * scale);
    }

    private static boolean isFM(String modulation) {
        if (!modulation.equals("fm") && !modulation.equals("am")) {
            throw new IllegalArgumentException("Unknown modulation " + modulation);
        }
        return modulation.equals("fm");
    }

    public int getMinFreq(String modulation) {
        return isFM(modulation) ? FM_MIN : AM_MIN;
    }

    public int getMaxFreq(String modulation) {
        return isFM(modulation) ? FM_MAX : AM_MAX;
    }

    public int setFrequency(int freq, String modulation) {
        if (freq < getMinFreq(modulation) || freq > getMaxFreq(modulation)) {
            throw new IllegalArgumentException("Frequency " + freq + " is out of the " + modulation + " band");
        }
        // The frequency is kept exactly, while a real tuner returns the frequency it actually set,
        // which may differ.
        this.freq = freq;
        this.modulation = modulation;
        String[] tuned = (String[]) stations.get(Integer.valueOf(freq));
        if (tuned != station) {
            station = tuned;
            notifyListeners("RDS_NEW_DATA", this);
        }
        return freq;
    }

    public int getFrequency() {
        return freq;
    }

    public String getModulation() {
        return modulation;
    }

    public int getStereoMode() {
        return stereoMode;
    }

    public void setStereoMode(int mode) {
        stereoMode = mode;
    }

    public boolean isRDSSignal() {
        return station != null;
    }

    public String getPS() {
        return station != null ? station[0] : "";
    }

    public String getPTYString(boolean longer) {
        // Ignores longer; the tuner API gives the short or the long genre name by it.
        return station != null ? station[1] : "";
    }

    public String getRT() {
        return station != null ? station[2] : "";
    }

    public Date getCT() {
        // Gives this machine's clock instead of the time the station broadcasts.
        return station != null ? new Date() : null;
    }

    public boolean getAutomaticSwitching() {
        return automaticSwitching;
    }

    public void setAutomaticSwitching(boolean automatic) {
        automaticSwitching = automatic;
    }

    public boolean getAutomaticTA() {
        return automaticTA;
    }

    public void setAutomaticTA(boolean automatic) {
        automaticTA = automatic;
    }

    public void setRecordStream(OutputStream stream) {
        recordStream = stream;
    }

    public void startRecord() {
        recordStart = System.currentTimeMillis();
    }

    public void reset() {
        recordStart = 0;
    }

    public void commit() throws IOException {
        int size = recordStart > 0 ? (int) (System.currentTimeMillis() - recordStart) * 8 : 0;
        DataOutputStream out = new DataOutputStream(recordStream);
        out.writeBytes("RIFF");
        writeLittleEndian(out, 36 + size, 4);
        out.writeBytes("WAVEfmt ");
        writeLittleEndian(out, 16, 4);
        writeLittleEndian(out, 1, 2); // PCM
        writeLittleEndian(out, 1, 2); // mono
        writeLittleEndian(out, 8000, 4); // samples a second
        writeLittleEndian(out, 8000, 4); // bytes a second
        writeLittleEndian(out, 1, 2); // bytes a sample
        writeLittleEndian(out, 8, 2); // bits a sample
        out.writeBytes("data");
        writeLittleEndian(out, size, 4);
        byte[] silence = new byte[size];
        Arrays.fill(silence, (byte) 0x80);
        out.write(silence);
        out.flush();
    }

    private static void writeLittleEndian(DataOutputStream out, int value, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++) {
            out.write(value >>> 8 * i);
        }
    }

    public Control[] getControls() {
        return new Control[]{this};
    }

    /**
     * Matches any package by its last name part, while JSR-135 assumes
     * javax.microedition.media.control only for unqualified names.
     */
    public Control getControl(String type) {
        String name = type.substring(type.lastIndexOf('.') + 1);
        return name.equals("TunerControl") || name.equals("RDSControl") || name.equals("RecordControl") ? this : null;
    }
}
