/*
 * Tracks two player slots as free flags, with an id counter and player and ready counts that reset
 * clears together.
 */
package unnamed;

public final class SlotPool
{

	public int		nextId	= 0;
	public int		slotCount;
	public boolean[]	slotFree;
	public int		playerCount;
	public int		readyCount;

	public SlotPool()
	{
		this.slotCount = 2;
		this.slotFree = new boolean[this.slotCount];
		this.reset();
	}

	public final void reset()
	{
		this.nextId = 0;
		this.playerCount = 0;
		this.readyCount = 0;
		for(int i = 0; i < this.slotFree.length; i++)
		{
			this.slotFree[i] = true;
		}
	}

	public final int nextId()
	{
		return this.nextId++;
	}

	public final int firstFreeSlot()
	{
		// Returns the lowest free slot index, or -1 when every slot is taken.
		int next = -1;
		for(int i = 0; i < this.slotFree.length; i++)
		{
			if(this.slotFree[i])
			{
				next = i;
				break;
			}
		}
		return next;
	}
}
