package unnamed;

import java.util.Vector;

/**
 * The players seated in the room, in the order they sat down.
 */
public final class Sounds
{
	public int				size;

	private final Vector	players	= new Vector();

	public final GamePlayer get(int i)
	{
		return (GamePlayer) players.elementAt(i);
	}

	public final void add(GamePlayer player)
	{
		players.addElement(player);
		size = players.size();
	}

	public final void clear()
	{
		players.removeAllElements();
		size = 0;
	}
}
