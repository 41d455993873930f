/*
 * Holds the single canvas for a MIDlet and forwards painting, key and pointer events to whichever
 * Screen is current. install must run first: it records the Display, builds the instance and shows
 * it, and only then does getInstance return it. Key events are turned into one game action plus a
 * held flag before the screen sees them, and the static size and offset fields give other code the
 * canvas dimensions.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas {

    private static MIDlet midlet;
    private static Display display;
    protected static GameCanvas instance;
    public static int screenWidth;
    public static int screenHeight;
    public Screen currentScreen;
    private int gameAction;
    private boolean actionHeld;
    private Object lock = new Object();
    public static int designWidth = 240;
    public static int designHeight = 320;
    public static int offsetX;
    public static int offsetY;

    private GameCanvas(boolean fullScreen) {
        super.setFullScreenMode(fullScreen);
        screenWidth = super.getWidth();
        screenHeight = super.getHeight();
        // designWidth and designHeight start at 240 and 320 but are replaced here by the actual
        // canvas size.
        designWidth = screenWidth;
        designHeight = screenHeight;
        // Centres a 240x320 layout on the real screen; subtraction binds tighter than the shift,
        // so a 320-wide screen gives (320-240)>>1 = 40, and a 176-wide one gives -32, meaning the
        // layout overhangs each side.
        offsetX = screenWidth - 240 >> 1;
        offsetY = screenHeight - 320 >> 1;
    }

    /**
     * Install MIDlet.
     * 初始化MIDlet
     */
    public static final void install(MIDlet midlet, boolean fullScreen) {
        GameCanvas.midlet = midlet;
        GameCanvas.display = Display.getDisplay(midlet);
        GameCanvas.instance = new GameCanvas(true);
        display.setCurrent(instance);
    }

    /**
     * Get instance for GameCanvas.
     * 静态调用获取该对象 
     */
    public static final GameCanvas getInstance() {
        return instance;
    }

    public final void show() {
        display.setCurrent(this);
    }

    public final void setScreen(Screen screen) {
        if (screen == null) {
            throw new NullPointerException("display setCurrent: nextDisplay is null");
        }
        // The outgoing screen is deactivated before the new one is activated, and repaint then
        // queues a paint of the new screen.
        if (currentScreen != null) {
            currentScreen.deactivate();
        }
        currentScreen = screen;
        currentScreen.activate();
        super.repaint();
    }

    protected final void paint(Graphics graphics) {
        // currentScreen is read once under the lock so that the null check and the paint call use
        // the same screen.
        synchronized (lock) {
            Screen screen = currentScreen;
            if (screen != null) {
                screen.paint(graphics);
            }
        }
    }

    /** 判断按键 */
    private final boolean isGameKey(int keyCode, int gameAction) {
        // 默认没有按键
        boolean ok = false;
        // Either the platform's game action or the matching number key selects the action, so
        // keypad 5 acts as FIRE and 2, 8, 4, 6 as UP, DOWN, LEFT, RIGHT; the result is stored in
        // the gameAction field, while any other key leaves it unchanged and returns false.
        if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
            this.gameAction = Canvas.FIRE;
            ok = true;
        } else if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
            // Activate Up action.
            this.gameAction = Canvas.UP;
            ok = true;
        } else if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
            // Activate Down action.
            this.gameAction = Canvas.DOWN;
            ok = true;
        } else if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
            // Activate Left action.
            this.gameAction = Canvas.LEFT;
            ok = true;
        } else if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
            // Activate Right action.
            this.gameAction = Canvas.RIGHT;
            ok = true;
        }
        return ok;
    }
    
    protected final void keyPressed(int keyCode) {
        gameAction = getGameAction(keyCode);
        // The arguments to handleKey are read after isGameKey returns, so the screen gets the
        // normalised action; for a non-game key it gets the raw getGameAction value with
        // actionHeld false.
        actionHeld = isGameKey(keyCode, gameAction);
        if (currentScreen != null) {
            currentScreen.handleKey(keyCode, gameAction, actionHeld);
        }
    }

    protected final void keyReleased(int keyCode) {
        gameAction = getGameAction(keyCode);
        actionHeld = isGameKey(keyCode, gameAction);
        if (currentScreen != null) {
            currentScreen.onKeyRelease(keyCode);
        }
    }

    protected final void keyRepeated(int keyCode) {
        gameAction = getGameAction(keyCode);
        actionHeld = isGameKey(keyCode, gameAction);
        if (currentScreen != null) {
            currentScreen.onKeyRepeat(keyCode, gameAction, actionHeld);
        }
    }

    protected final void pointerPressed(int x, int y) {
        if (currentScreen != null) {
            currentScreen.onPointerPress(x, y);
        }
    }

    protected final void pointerReleased(int x, int y) {
        if (currentScreen != null) {
            currentScreen.onPointerRelease(x, y);
        }
    }

    protected final void pointerDragged(int x, int y) {
    }
}
