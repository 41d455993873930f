package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for game widgets.
 *
 * @see TextButton
 */
public abstract class Widget implements Updatable {

    /**
     * Tick value from the most recent {@link #handle} call.
     */
    private long time;

    /**
     * When {@code true} the widget is drawn. When {@code false}
     * {@link #paintIfVisible} skips the draw call entirely.
     */
    public boolean visible;

    /**
     * Left edge of this widget in device pixels.
     */
    public int x;

    /**
     * Top edge of this widget in device pixels.
     */
    public int y;

    /**
     * Width of this widget in device pixels.
     */
    public int width;

    /**
     * Height of this widget in device pixels.
     */
    public int height;

    /**
     * Creates a widget with the given size already set.
     *
     * @param w initial width in device pixels.
     * @param h initial height in device pixels.
     */
    public Widget(int w, int h) {
        // visible is not set here, so a new widget starts hidden (false) until a caller sets it.
        this.width = w;
        this.height = h;
    }

    /**
     * Stores the tick value supplied with the event.
     *
     * @param event given event sent to the updatable.
     * @param now   current event timestamp.
     */
    public final void handle(Bounds event, long now) {
        // Only the tick is kept; the event itself is not used.
        this.time = now;
    }

    /**
     * Returns whether the widget is currently visible.
     *
     * @return value of {@link #visible}.
     */
    public final boolean isReady() {
        // Here readiness means visibility and nothing more.
        return this.visible;
    }

    /**
     * Returns the tick value set by the most recent call to {@link #handle}.
     *
     * @return tick value for the current frame.
     */
    public final long getTime() {
        return this.time;
    }

    /**
     * Draws the widget content when {@link #visible} is {@code true}.
     * Subclasses implement {@link #drawContent} instead of overriding this method.
     *
     * @param canvas graphics context where the widget will be drawn.
     */
    public final void paintIfVisible(Graphics canvas) {
        // The visibility check lives here, and this method is final, so drawContent never runs for
        // a hidden widget.
        if (this.visible) {
            this.drawContent(canvas);
        }
    }

    /**
     * Draws the current widget state to the graphics context.
     * Only called by {@link #paintIfVisible} when the widget is visible.
     *
     * @param canvas graphics context where the widget will be drawn.
     */
    protected abstract void drawContent(Graphics canvas);

    /**
     * Returns {@code true} when the given point falls inside the rectangle
     * formed by {@link #x}, {@link #y}, {@link #width} and {@link #height}.
     *
     * @param pointX x coordinate of the point.
     * @param pointY y coordinate of the point.
     * @return {@code true} if the point is inside the bounding rectangle.
     */
    public final boolean contains(int pointX, int pointY) {
        // x and y are the same device pixels drawContent draws at, so a hit matches the drawn
        // rectangle, padding included.
        return GraphicsUtil.contains(this.x, this.y, this.width, this.height, pointX, pointY);
    }
}
