package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An abstract class that paints into a rectangular area.
 */
public abstract class Painter {

    /**
     * Paints into the given area.
     * 
     * @param x
     *            the left coordinate of the area
     * @param y
     *            the top coordinate of the area
     * @param w
     *            the width of the area
     * @param h
     *            the height of the area
     * @param g
     *            graphic context to paint to
     */
    public abstract void paint(int x, int y, int w, int h, Graphics g);
}
