package unnamed;

/**
 * A box of the given size centred on the screen, shown over the screen below it, which it
 * remembers and goes back to when hidden.
 */
public abstract class Panel extends Screen
{
	public Panel(int width, int height)
	{
		super(GameCanvas.screenWidth - width >> 1, GameCanvas.screenHeight - height >> 1, width, height);
		this.keepParent = true;
	}

	public final void hide()
	{
		setScreen(null);
	}

	/**
	 * Shows next, or the screen below this panel when next is null.
	 */
	public final void setScreen(Screen next)
	{
		GameCanvas.getInstance().setScreen(next == null ? parent : next);
	}

	protected final void onPointerPress(int x, int y)
	{
		handlePointer(x, y);
	}

	protected void handlePointer(int x, int y)
	{
	}
}
