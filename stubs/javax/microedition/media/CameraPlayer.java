/*
 * A plain stand-in camera: the phone's camera is a device that the host does not have. It keeps a
 * player's states and a video view that is shown or hidden, and captures nothing.
 */
package javax.microedition.media;

import javax.microedition.media.control.VideoControl;

final class CameraPlayer implements Player, VideoControl {

    private int state = UNREALIZED;
    boolean visible;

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
        state = STARTED;
    }

    public void stop() {
        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    public void deallocate() {
        stop();
    }

    public void close() {
        visible = false;
        state = CLOSED;
    }

    public long setMediaTime(long now) {
        return 0L;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "video/raw";
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    /**
     * Only the short name matches in this stub, whereas MMAPI also accepts the fully qualified
     * javax.microedition.media.control.VideoControl; that name gets null here.
     */
    public Control getControl(String type) {
        return "VideoControl".equals(type) ? this : null;
    }

    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
