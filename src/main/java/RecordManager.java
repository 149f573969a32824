import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class RecordManager {

    String RecordsPath = "file:///c:/";
    private FileConnection fc;
    private String[] paths = {"file:///e:/music/", "file:///c:/music/", //Попытки найти каталог с музыкой
        "file:///c:/usb/music/", "file:///c:/user/music/",
        "file:///c:/tpa/user/music/"};

    public RecordManager() {
        findRecordsDir();
    }

    public OutputStream getStream() {
        try {
            if (fc != null)
                fc.close(); //Соединение прошлой записи
            fc = (FileConnection) Connector.open(getNextAvilableName());
            return fc.openOutputStream();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Probes names in order from 0 and returns the first one that does not exist.
     */
    public String getNextAvilableName() { //URL первого несуществующего файла "ЗаписьX.wav", X - наименьшее свободное число, начиная с 0
        try {
            FileConnection tmpfc;
            int i = 0;
            String num;
            do {
                num = String.valueOf(i);
                tmpfc = (FileConnection) Connector.open(RecordsPath + "Запись" + num + ".wav");
                i++;
            } while (tmpfc.exists());
            return tmpfc.getURL();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public long getFreeMem() {
        FileConnection tmpfc;
        try {
            tmpfc = (FileConnection) Connector.open(RecordsPath); //Свободная память в каталоге записей
            // Reports the free space in the records directory minus a fixed reserve of 33 KB
            // (32*1024 + 256*4 bytes).
            long free = tmpfc.availableSize() - 32 * 1024 - 256 * 4;
            tmpfc.close();
            return free;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public InputStream getLastRecord() {
        try {
            // Reopens the file written by the most recent getStream() call. This fails if no
            // recording has been made yet.
            return fc.openInputStream();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private void findRecordsDir() {
        FileConnection tmpfc;
        try {
            int i = 0;
            do {
                tmpfc = (FileConnection) Connector.open(paths[i++]);
            } while (!tmpfc.exists() && i < paths.length);
            if (tmpfc.exists()) //Иначе записи идут в корень "file:///c:/"
                RecordsPath = tmpfc.getURL();
            // Records go into the "Запись радио/" subfolder, which is created on first use.
            tmpfc = (FileConnection) Connector.open(RecordsPath + "Запись радио/");
            if(!tmpfc.exists())
                tmpfc.mkdir();
            RecordsPath += "Запись радио/"; //getURL() задаёт "/" только каталогу, что был до open()
        } catch (IOException ex) {
        }
    }
}
