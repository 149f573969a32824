/*
 * Stand-in for a player of the phone's media system: the states UNREALIZED, REALIZED, PREFETCHED,
 * STARTED and CLOSED, and its listeners. A player of known duration (microseconds) goes back to
 * PREFETCHED when that much time has been played.
 */
package javax.microedition.media;

import java.util.Vector;

class BasicPlayer implements Player {

    private final long duration;
    private final Vector listeners = new Vector();
    private int state = UNREALIZED;
    private long played;
    private long startedAt;

    BasicPlayer(long duration) {
        this.duration = duration;
    }

    public void realize() {
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() {
        prefetch();
        if (state == PREFETCHED) {
            startedAt = System.currentTimeMillis();
            state = STARTED;
        }
    }

    public void stop() {
        if (getState() == STARTED) {
            played = getMediaTime();
            state = PREFETCHED;
        }
    }

    public void deallocate() {
        stop();
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public void close() {
        state = CLOSED;
    }

    public long setMediaTime(long now) {
        played = now;
        startedAt = System.currentTimeMillis();
        return now;
    }

    public long getMediaTime() {
        return state == STARTED ? played + (System.currentTimeMillis() - startedAt) * 1000 : played;
    }

    public int getState() {
        // Reaching the end only resets the state here. A JSR-135 player would also send
        // END_OF_MEDIA to its listeners.
        if (state == STARTED && duration != TIME_UNKNOWN && getMediaTime() >= duration) {
            played = 0;
            state = PREFETCHED;
        }
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public String getContentType() {
        return "audio/x-wav";
    }

    /**
     * The loop count is ignored here, so a clip plays once. A JSR-135 player repeats it that many
     * times.
     */
    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
        listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    void notifyListeners(String event, Object eventData) {
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, eventData);
        }
    }

    public Control[] getControls() {
        return new Control[0];
    }

    public Control getControl(String type) {
        return null;
    }
}
