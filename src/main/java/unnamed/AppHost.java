package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Host that provides the display size and the running MIDlet.
 *
 * @see RoomScreen
 */
public interface AppHost {

    /**
     * Returns the width of the display for this host.
     *
     * @return int with the width of the display.
     */
    int getWidth();

    /**
     * Returns the height of the display for this host.
     *
     * @return int with the height of the display.
     */
    int getHeight();

    /**
     * Returns the MIDlet instance that is currently running.
     *
     * @return Midlet that is currently running.
     */
    MIDlet getMidlet();

    /**
     * Leaves the application when the parameter is true.
     *
     * @param close whether to exit the application.
     */
    void exitApp(boolean close);
}
