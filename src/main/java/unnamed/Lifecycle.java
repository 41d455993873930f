/*
 * Runs one shared tick loop over registered Updatables: register adds each one once and creates
 * and unpauses the loop, and each tick copies the list, lets every ready entry widen one Bounds
 * and repaints that area of the canvas.
 */
package unnamed;

import java.util.Vector;

/**
 * The frame loop: each frame it hands every ready registered Updatable the bounds and the time,
 * then repaints what they marked.
 */
public final class Lifecycle extends TickThread
{
	private static final Vector	updatables	= new Vector();

	private static Lifecycle	instance;

	public static final void register(Updatable updatable)
	{
		if (!updatables.contains(updatable))
			updatables.addElement(updatable);
		if (instance == null)
			instance = new Lifecycle();
		instance.unpause();
	}

	public static final void unregister(Updatable updatable)
	{
		updatables.removeElement(updatable);
	}

	final void onTick(long t)
	{
		Updatable[] ready;
		// The copy is taken under the Vector's lock, so handle calls may register or unregister
		// without disturbing the loop.
		synchronized (updatables)
		{
			ready = new Updatable[updatables.size()];
			updatables.copyInto(ready);
		}
		Bounds marked = new Bounds();
		for (int i = 0; i < ready.length; i++)
		{
			if (ready[i].isReady())
				ready[i].handle(marked, t);
		}
		if (marked.minX < marked.maxX && marked.minY < marked.maxY)
			GameCanvas.getInstance().repaint(marked.minX, marked.minY, marked.maxX - marked.minX, marked.maxY - marked.minY);
	}

	final int getDelay()
	{
		return 100;
	}

	final boolean isReady()
	{
		return !updatables.isEmpty();
	}
}
