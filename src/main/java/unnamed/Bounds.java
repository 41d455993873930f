package unnamed;

/**
 * A class representing rectangular bounds.
 */
public final class Bounds {

    /** Minimum X */
    int minX;

    /** Minimum Y */
    int minY;

    /** Maximum X */
    int maxX;

    /** Maximum Y */
    int maxY;

    /**
     * Creates "empty" bounds: minimums at Integer.MAX_VALUE and maximums at
     * Integer.MIN_VALUE.
     */
	protected Bounds() {
        // Inverted extremes put min above max, so these bounds hold no point.
        this.minX = Integer.MAX_VALUE;
        this.minY = Integer.MAX_VALUE;
        this.maxX = Integer.MIN_VALUE;
        this.maxY = Integer.MIN_VALUE;
    }

    /**
     * Widens these bounds to take in the given rectangle.
     */
    public final void setBounds(int x, int y, int w, int h) {
        this.minX = Math.min(this.minX, x);
        this.minY = Math.min(this.minY, y);
        this.maxX = Math.max(this.maxX, x + w);
        this.maxY = Math.max(this.maxY, y + h);
    }
}
