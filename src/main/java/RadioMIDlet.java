/*
 * Shows one GUI canvas: startApp builds it only on the first start and makes it current on every
 * start, as after a pause; destroyApp sets its finish flag.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Radio Player MIDlet: shows the GUI
 */
public class RadioMIDlet extends MIDlet {

    private GUI gui;

    protected void startApp() {
        if (gui == null) {
            gui = new GUI(this);
        }
        Display.getDisplay(this).setCurrent(gui);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (gui != null) {
            gui.finish = true; //Останавливаем поток перерисовки
        }
    }
}
