/*
 * Radio player screen. The constructor opens a capture player on the tuner, takes its tuner and
 * RDS controls, and starts a background thread. Until finish is set, that thread advances the menu
 * open/close animation, applies hold-to-seek steps to freq, retunes and repaints. Key handlers and
 * the thread share freq and the tuner, and the seek update and key handling lock on this object.
 * Each key press ends in setFreq, which wraps freq at the band edges, retunes and refreshes the
 * RDS fields that paint draws. The pop-up menu maps its row index to an action in commandAction:
 * toggling tuner or RDS features, recording to a file from RecordManager, or replaying the last
 * recording on a second player.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import javax.microedition.amms.control.tuner.RDSControl;
import javax.microedition.amms.control.tuner.TunerControl;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;
import javax.microedition.midlet.MIDlet;

/**
 * GUI of Radio Player
 */
public class GUI extends Canvas implements PlayerListener, Runnable {

    /**
     * Station name from RDS, refreshed on every retune and on each RDS_NEW_DATA player event, and
     * drawn by paint.
     */
    public String chanellName; /*see updateRDS()*/
    public String radioText; /*see updateRDS()*/
    public String programType; /*see updateRDS()*/
    public Date localDate; /*see updateRDS()*/
    /**
     * Turned on by pressing keys 3, 7, 9, 1 in a row; any other key in between resets the sequence
     * through dbgcodeStep.
     */
    public boolean debugMode;
    private boolean recStarted = false;
    private RDSControl rdsc;
    private TunerControl tc;
    private Player radioPlayer;
    /**
     * Number of 200-unit steps the run loop adds to freq on each pass; it grows or shrinks while a
     * left or right key is held and is reset to 0 on release.
     */
    private int manualSeek;
    private Font fntEnabled;
    private Font fntDisabled;
    private Font fntSmall;
    private Font fntInfo;
    private Font fntMenu;
    /**
     * Colours are 0xRRGGBB values given to Graphics.setColor, so 0xA000 is a mid green.
     */
    private int colEnabled = 0xA000;
    private int colDisabled = 0x505050;
    private int colBar = 0xFF8000;
    private int colCommandEnabled = 0x9000;
    private int colCommandDisabled = 0x4A4A4A;
    private int colMenuBg = 0x201030;
    private int colMenuBorder = 0x707070;
    private int colMenuSelector = 0x303000;
    /**
     * the maximum width to selected size of menu
     */
    private int menuWidth = 0;
    /**
     * the maximum height to selected size of menu
     */
    private int menuHeight = 0;
    /**
     * the current width relative to where in animation
     */
    private int tmpMenuW = 0;
    /**
     * the current height relative to where in animation
     */
    private int tmpMenuH = 0;
    /**
     * 1 or -1 -the direction of animation. 0-no animation
     */
    private int menuAnim = 0;
    /**
     * Position of menu selector
     */
    private int menuPos = 0;
    /**
     * the flag about the width animation of menu was completed
     */
    private boolean widthChngDone;
    /**
     * the flag about the height animation of menu was completed
     */
    private boolean heightChngDone;
    /**
     * the flag about the menu opened/closed
     */
    private boolean menuVisible = false;
    /**
     * X of position the selector of manual-seek mode
     */
    private int selectorPos = 0;
    /**
     * for cheat-codes
     */
    private int dbgcodeStep = 0;
    /**
     * manager of records
     */
    private RecordManager rm;
    /**
     * Runs run(); it is started last in the constructor, after the tuner controls exist, because
     * every pass calls setFreq on them.
     */
    private Thread thr;
    /**
     * Y offset for the RDS text lines, one large-font line plus a 4 pixel gap, which keeps them
     * below the status indicators.
     */
    private int topBorder;
    private MIDlet midlet;
    /**
     * for recording
     */
    private RecordControl rc;
    /**
     * for recording
     */
    private OutputStream os;
    /**
     * Last stereo mode chosen from the menu; the tuner is opened in mono.
     */
    private int stereoMode = TunerControl.MONO;
    /**
     * using for play record without pausing main radio player
     */
    private Player tmpPlayer;
    /**
     * Array of commands of radio menu
     */
    Command[] commands = {new Command(true, "Запись"),
        new Command(false, "Воспроизвести последнюю запись"),
        new Command(true, "Стерео"),
        new Command(true, "Включить AS"),
        new Command(true, "Переход на AM"),
        new Command(true, "Включить TA"),
        new Command(true, "Выход")};
    /**
     * Target frequency in tuner units, where 1039000 shows as 103.90. It is volatile because both
     * the key handlers and the animation thread read and write it.
     */
    volatile int freq;
    /**
     * Set by exit(); the run loop checks it on each pass and ends.
     */
    volatile boolean finish = false;

    /**
     * The caller must supply the running MIDlet, because exit() asks it to destroy the
     * application.
     */
    public GUI(MIDlet midlet) {
        this.midlet = midlet;
        rm = new RecordManager();
        setFullScreenMode(true);
        fntEnabled = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE); //Графические объкты (шрифты) для красоты
        fntDisabled = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        fntSmall = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fntInfo = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        fntMenu = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Gap reserved for the status indicators drawn at y 5 in the large font.
        topBorder = fntEnabled.getHeight() + 4;
        // Sizes the menu before the first paint, because the animation and the menu drawing use
        // menuWidth and menuHeight.
        recalcMenu();
        try {
            radioPlayer = Manager.createPlayer("capture://radio?f=103.9M&st=mono");
            // The player must be realized before getControl can return the tuner and RDS controls.
            radioPlayer.realize();
            tc = (TunerControl) radioPlayer.getControl("javax.microedition.amms.control.tuner.TunerControl");
            // Seeds freq from the tuner so the first setFreq does not retune away from the opening
            // frequency.
            freq = tc.getFrequency(); //Частота (int)
            rdsc = (RDSControl) radioPlayer.getControl("javax.microedition.amms.control.tuner.RDSControl");
            // Fills the RDS fields before the first paint, which concatenates them into the info
            // lines.
            updateRDS();
            rdsc.setAutomaticSwitching(false);
            tc.setStereoMode(TunerControl.MONO); //моно
            radioPlayer.addPlayerListener(this);
            // When creation fails, the exception is printed and tc and rdsc stay null, so the
            // later paint and setFreq calls fail on them.
            radioPlayer.start();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
        thr = new Thread(this);
        thr.start(); //Поток анимации и перерисовки
    }

    /**
     * gets the name of channel and program type
     */
    public void updateRDS() {
        // Each call overwrites all four fields from the RDS control's current data.
        chanellName = rdsc.getPS(); //Название радиостанции
        programType = rdsc.getPTYString(true);
        radioText = rdsc.getRT(); //Радиотекст
        localDate = rdsc.getCT();
    }

    /**
     * format the frequency (int) to View
     */
    private String formatFreq(int freq) { //Отображение частоты 1039000 как 103.90
        // Divides by 100 and inserts a point before the last two digits: 1039000 gives "10390" and
        // then "103.90".
        StringBuffer tmp = new StringBuffer(String.valueOf(freq / 100));
        tmp.insert(tmp.length() - 2, '.');
        // Short values get a leading zero. For example 5000 gives "50", then ".50", then "0.50".
        if (tmp.length() < 4) {
            tmp.insert(0, "0");
        }
        return tmp.toString();
    }

    public void paint(Graphics g) {
        // Left edge of the next status indicator.
        int endPos = 5;
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight()); //Фон
        g.setColor(tc.getStereoMode() != TunerControl.MONO ? colEnabled : colDisabled);
        g.setFont(tc.getStereoMode() != TunerControl.MONO ? fntEnabled : fntDisabled);
        g.drawString("Стерео", endPos, 5, Graphics.TOP | Graphics.LEFT); //Режим стерео
        // Advances by the bold font's width whether or not the indicator is lit, so each label
        // keeps the same position in both states.
        endPos += fntEnabled.stringWidth("Стерео") + 5;
        g.setColor(rdsc.getAutomaticSwitching() ? colEnabled : colDisabled);
        g.setFont(rdsc.getAutomaticSwitching() ? fntEnabled : fntDisabled);
        g.drawString("AS", endPos, 5, Graphics.TOP | Graphics.LEFT); //AS
        endPos += fntEnabled.stringWidth("AS") + 5;
        g.setColor(rdsc.isRDSSignal() ? colEnabled : colDisabled);
        g.setFont(rdsc.isRDSSignal() ? fntEnabled : fntDisabled);
        g.drawString("RDS", endPos, 5, Graphics.TOP | Graphics.LEFT); //RDS
        endPos += fntEnabled.stringWidth("RDS") + 5;
        g.setColor(rdsc.getAutomaticTA() ? colEnabled : colDisabled);
        g.setFont(rdsc.getAutomaticTA() ? fntEnabled : fntDisabled);
        g.drawString("TA", endPos, 5, Graphics.TOP | Graphics.LEFT); //TA
        endPos += fntEnabled.stringWidth("TA") + 5;
        g.setColor(colEnabled);
        g.setFont(fntEnabled);
        g.drawString(tc.getModulation().toUpperCase(), g.getClipWidth() - 5, 5, Graphics.TOP | Graphics.RIGHT); //Частотный диапазон
        g.setColor(colBar);
        g.fillRect(20, g.getClipHeight() - 30, g.getClipWidth() - 40, 5); //Полоска
        g.setColor(0x303030);
        g.drawRect(20, g.getClipHeight() - 30, g.getClipWidth() - 40, 5); //Рамка полоски
        g.setFont(fntSmall);
        g.setColor(colBar);
        g.drawString(formatFreq(tc.getMinFreq(tc.getModulation())), 10, g.getClipHeight() - 20, Graphics.TOP | Graphics.LEFT); //Минимальная чатота диапазона с подписью
        g.drawString(formatFreq(tc.getMaxFreq(tc.getModulation())), g.getClipWidth() - 10, g.getClipHeight() - 20, Graphics.TOP | Graphics.RIGHT); //Масимальная частота диапазона с подписью
        // Maps the tuner frequency linearly onto the 20-pixel-inset bar. With a 240-pixel-wide
        // clip the bar is 200 wide, so a frequency halfway through the band puts the selector at
        // 100 + 20 = 120.
        selectorPos = ((tc.getFrequency() - tc.getMinFreq(tc.getModulation())) * (g.getClipWidth() - 40)) / (tc.getMaxFreq(tc.getModulation()) - tc.getMinFreq(tc.getModulation())) + 20; //Позиция селектора на полоске
        g.setColor(colBar);
        g.drawLine(selectorPos, g.getClipHeight() - 33, selectorPos, g.getClipHeight() - 22); //Показываем текущую позицию на полоске
        // The label shows freq while the selector uses the tuner's reported frequency; the two
        // agree after setFreq has run.
        g.drawString(formatFreq(freq), selectorPos, g.getClipHeight() - 37, Graphics.BOTTOM | Graphics.HCENTER); //Текущая частота над селектором
        g.setFont(fntInfo);
        g.setColor(0xe0e0e0);
        g.drawString("Радиостанция:" + chanellName, 5, topBorder + fntInfo.getHeight() * 1, Graphics.TOP | Graphics.LEFT); //Выводим название радиостанции
        g.drawString("Сообщение:" + radioText, 5, topBorder + fntInfo.getHeight() * 2, Graphics.TOP | Graphics.LEFT); //Выводим радиотекст
        g.drawString("Жанр:" + programType, 5, topBorder + fntInfo.getHeight() * 3, Graphics.TOP | Graphics.LEFT); //Выводим жанра
        g.drawString("Дата:" + localDate, 5, topBorder + fntInfo.getHeight() * 4, Graphics.TOP | Graphics.LEFT); //Выводим локальной даты
        if (debugMode) {
        }
        // While the menu is animating, only a growing or shrinking outline of tmpMenuW by tmpMenuH
        // is drawn, anchored at the bottom-left corner.
        if (menuAnim != 0) { //Прорисовка границ меню
            g.setColor(colMenuBg);
            g.fillRect(0, g.getClipHeight() - tmpMenuH, tmpMenuW, tmpMenuH); //Фон
            g.setColor(colMenuBorder);
            g.drawRect(0, g.getClipHeight() - tmpMenuH, tmpMenuW, tmpMenuH); //Рисуем границу
        }
        if (menuVisible) {
            g.setColor(colMenuBg);
            g.fillRect(0, g.getClipHeight() - menuHeight - 2, menuWidth, menuHeight);
            g.setColor(colMenuSelector);
            // Highlight row for menuPos, using the same bottom-anchored row formula as the labels
            // below, so the last command sits just above the bottom edge.
            g.fillRect(0, g.getClipHeight() - (commands.length - menuPos) * fntMenu.getHeight() - 2, menuWidth, fntMenu.getHeight());
            g.setColor(colMenuBorder);
            g.drawRect(0, g.getClipHeight() - menuHeight - 2, menuWidth, menuHeight); //Рисуем границуMenu
            for (int i = 0; i < commands.length; i++) {
                g.setColor(commands[i].enabled ? colCommandEnabled : colCommandDisabled);
                g.drawString(commands[i].label, 5, g.getClipHeight() - (commands.length - i) * fntMenu.getHeight() - 2, Graphics.TOP | Graphics.LEFT); //выводит название команд
            }
        }
    }

    /**
     * Synchronized with the run loop's block so a key's change to freq and the resulting retune do
     * not interleave with the seek update.
     */
    protected final synchronized void keyPressed(int keyCode) { // Нажатие на кнопки
        switch (keyCode) {
            case -7: //Softkey R
                dbgcodeStep = 0;
                break;
            case -6: //Softkey L
                changeMenuState();
                dbgcodeStep = 0;
                break;
            case -5: //Enter
                if (menuVisible) {
                    // Runs the action before closing the menu, so any label changed by the action
                    // is already in place when the menu opens again.
                    commandAction(menuPos);
                    changeMenuState();
                }
                dbgcodeStep = 0;
                break;
            case KEY_NUM3: //Чит код 3-7-9-1, шаг 1
                dbgcodeStep = 1;
                break;
            case -4: //частота +200
                if (!menuVisible) {
                    // The change is applied by setFreq at the end of this method, which also wraps
                    // it at the band limits.
                    freq += 200;
                }
                dbgcodeStep = 0;
                break;
            case -3: //частота -200
                if (!menuVisible) {
                    freq -= 200;
                }
                dbgcodeStep = 0;
                break;
            case -2: //Следующий пункт меню
                if (menuVisible) {
                    menuPos++;
                    // Wraps from the last command back to the first.
                    menuPos %= commands.length;
                }
                dbgcodeStep = 0;
                break;
            case -1: //Предыдущий пункт меню
                if (menuVisible) {
                    menuPos--;
                    if (menuPos < 0) {
                        menuPos = commands.length - 1;
                    }
                }
                dbgcodeStep = 0;
                break;
            case KEY_NUM1: //Чит код 3-7-9-1, шаг 4
                // Completes the 3-7-9-1 sequence only if the three earlier keys arrived in order.
                if (dbgcodeStep == 3) {
                    debugMode = true;
                } else {
                    dbgcodeStep = 0;
                }
                break;
            case KEY_NUM7: //Чит код 3-7-9-1, шаг 2
                if (dbgcodeStep == 1) {
                    dbgcodeStep = 2;
                } else {
                    dbgcodeStep = 0;
                }
                break;
            case KEY_NUM9: //Чит код 3-7-9-1, шаг 3
                if (dbgcodeStep == 2) {
                    dbgcodeStep = 3;
                } else {
                    dbgcodeStep = 0;
                }
                break;
            default: //Прочие клавиши: печать кода
                System.out.println(keyCode);
                dbgcodeStep = 0;
        }
        // Recomputes the menu size on each key. Width only grows, so a label changed by an action
        // never shrinks the menu.
        recalcMenu();
        // Each key, including menu navigation, retunes to freq and refreshes the RDS data.
        setFreq();
    }

    /**
     * Ends hold-to-seek in both directions once either frequency key is released.
     */
    protected void keyReleased(int keyCode) {
        if (keyCode == -3 || keyCode == -4) {
            manualSeek = 0;
        }
    }

    protected void keyRepeated(int keyCode) {
        // Each repeat event makes the seek faster by one more step per loop pass, for example 3
        // repeats give 600 units per pass.
        if (!menuVisible) {
            if (keyCode == -4) {
                manualSeek++;
            }
            if (keyCode == -3) {
                manualSeek--;
            }
        }
    }

    protected void pointerDragged(int x, int y) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    public void playerUpdate(Player player, String event, Object eventData) {
        // The event name is compared as a string, so only this RDS event refreshes the fields;
        // other player events are ignored.
        if (event.equals("RDS_NEW_DATA")) {
            updateRDS();
        }
    }

    void setFreq() {
        // Wraps around the band: going above the maximum jumps to the minimum, and going below the
        // minimum jumps to the maximum.
        if (freq > tc.getMaxFreq(tc.getModulation())) {
            freq = tc.getMinFreq(tc.getModulation());
        }
        if (freq < tc.getMinFreq(tc.getModulation())) {
            freq = tc.getMaxFreq(tc.getModulation());
        }
        // Retunes on every call, even when freq has not changed, because the run loop calls this
        // on each pass.
        tc.setFrequency(freq, tc.getModulation());
        updateRDS();
    }

    public void run() {
        while (!finish) {
            // Grows or shrinks each dimension by 2 pixels per pass while it stays within 0 to its
            // target size. Leaving that range marks the dimension as done.
            if (menuAnim != 0) {
                if (tmpMenuW < menuWidth && tmpMenuW >= 0) {
                    tmpMenuW += menuAnim * 2;
                } else {
                    widthChngDone = true;
                }
                if (tmpMenuH < menuHeight && tmpMenuH >= 0) {
                    tmpMenuH += menuAnim * 2;
                } else {
                    heightChngDone = true;
                }
            }
            // Only an opening animation ends here, by stopping the animation and showing the full
            // menu.
            if (heightChngDone && widthChngDone && menuAnim > 0) {
                menuAnim = 0;
                menuVisible = true;
            }
            // freq and the tuner are shared with the key handlers, so they are updated under the same lock.
            synchronized (this) {
                freq += manualSeek * 200;
                setFreq();
            }
            // Repaints on every pass, and Thread.yield is the only pause between passes.
            repaint();
            Thread.yield();
        }
    }

    private void recalcMenu() {
        for (int i = 0; i < commands.length; i++) {
            // Keeps the widest label width plus 10 pixels of padding.
            if (menuWidth < fntMenu.stringWidth(commands[i].label)) {
                menuWidth = fntMenu.stringWidth(commands[i].label);
                menuWidth += 10;
            }
        }
        // One font line per command plus 4 pixels of border.
        menuHeight = fntMenu.getHeight() * commands.length + 4;
    }

    private void commandAction(int i) {
        // Disabled commands do nothing. This keeps playback unavailable until a recording has been
        // committed, since commands[1] starts disabled.
        if (commands[i].enabled) {
            // Case numbers are positions in the commands array and must be kept in step with it.
            switch (i) {
                case 0:
                    record();
                    break;
                case 1:
                    playLastRec();
                    break;
                case 2:
                    switchStereo();
                    break;
                case 3:
                    switchAS();
                    break;
                case 4:
                    switchModulation();
                    break;
                case 5:
                    switchTA();
                    break;
                case 6:
                    exit();
                    break;
                default:
                    break;
            }
        }
    }

    public void exit() {
        finish = true;
        midlet.notifyDestroyed();
    }

    public void switchTA() {
        try {
            rdsc.setAutomaticTA(!rdsc.getAutomaticTA());
            // The label is read back from the control, so it reflects the actual state even if the
            // change was not applied.
            commands[5].label = rdsc.getAutomaticTA() ? "Выключить TA" : "Включить TA";
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    public void record() {
        // Alternates between starting and committing a recording. Commit finishes the file and
        // enables the playback command.
        if (recStarted) {
            try {
                rc.commit();
                recStarted = false;
                commands[0].label = "Запись";
                commands[1].enabled = true;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                // A new stream is asked for on each start, so each recording goes to the next free
                // numbered file in RecordManager's folder.
                rc = (RecordControl) radioPlayer.getControl("RecordControl"); //Начинаем запись
                rc.setRecordStream(rm.getStream());
                rc.reset();
                rc.startRecord();
                recStarted = true;
                commands[0].label = "Остановить запись";
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void playLastRec() {
        try {
            // A player that is still started is stopped and closed. Otherwise a new player is
            // opened on the last recording, using the content type of the RecordControl that wrote
            // it.
            if (tmpPlayer != null && tmpPlayer.getState() == Player.STARTED) {
                tmpPlayer.stop();
                tmpPlayer.close();
                commands[1].label = "Воспроизвести последнюю запись";
            } else {
                if (tmpPlayer != null) {
                    tmpPlayer.close(); //Запись, что доиграла сама
                }
                // Needs rc and the last file connection from an earlier record(); the disabled
                // menu entry keeps this from being reached through the menu before then.
                tmpPlayer = Manager.createPlayer(rm.getLastRecord(), rc.getContentType());
                tmpPlayer.realize();
                tmpPlayer.prefetch();
                tmpPlayer.start();
                commands[1].label = "Остановить";
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    public void switchStereo() {
        // The mode is toggled with arithmetic on the tuner constants, m % 2 + 1. This only
        // alternates between the two modes if they are 1 and 2.
        stereoMode = tc.getStereoMode() % 2 + 1;
        // The label names the mode the next press would switch to, not the current one.
        commands[2].label = stereoMode == TunerControl.MONO ? "Стерео" : "Моно";
        tc.setStereoMode(stereoMode);
    }

    public void switchAS() {
        try {
            rdsc.setAutomaticSwitching(!rdsc.getAutomaticSwitching()); //Меняем состояние на противополжное
            commands[3].label = rdsc.getAutomaticSwitching() ? "Выключить AS" : "Включить AS";
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    public void switchModulation() {
        // Any modulation other than "fm" switches to FM.
        String modul = tc.getModulation().toLowerCase().equals("fm") ? "am" : "fm";
        tc.setFrequency(tc.getMinFreq(modul), modul);
        // freq has to follow the tuner, or the next setFreq from the run loop or keyPressed would
        // retune to the old band's frequency.
        freq = tc.getMinFreq(modul);
        // Read back from the tuner after the switch, so the label offers the other band: after
        // moving to FM it reads as a switch to AM.
        commands[4].label = "Переход к " + (tc.getModulation().toLowerCase().equals("fm") ? "AM" : "FM");
    }

    private void changeMenuState() {
        // Opens when hidden and closes when shown. The full menu is hidden at once, so only the
        // animated outline is drawn during the transition.
        menuAnim = menuVisible ? -1 : 1;
        menuVisible = false;
        // The first 2-pixel step moves a fully open outline just below its target size, so the run
        // loop's range check lets it keep shrinking instead of stopping at once.
        tmpMenuH += menuAnim * 2;
        tmpMenuW += menuAnim * 2;
        widthChngDone = false;
        heightChngDone = false;
        // The selector always starts at the first command when the menu is toggled.
        menuPos = 0;
    }
}
