/*
 * A player that, on start, creates the shared GomokuGame on first use, sets whether the human
 * moves first from host, marks the local player waiting, and starts and shows the game; command 10
 * carries a move.
 */
package unnamed;

public final class CommandScreen extends GamePlayer
{
	public boolean draw;

	/**
	 * True from the start of a game until BackScreen.recordResult records its result.
	 */
	public boolean waiting;

	public CommandScreen(boolean local)
	{
		super(local);
	}

	public final void resetResult()
	{
		won = false;
		points = 0;
	}

	public final void startGame()
	{
		super.startGame();
		if (GameRes.game == null)
			GameRes.game = new GomokuGame();
		GameRes.game.setHumanFirst(host);
		GameRes.localPlayer.waiting = true;
		GameRes.game.startGame();
		GameRes.game.show();
	}

	public final void onCommand(int command, String parameters)
	{
		switch (command)
		{
		case 10:
			// The parameters must be a decimal integer; anything else makes parseInt throw
			// NumberFormatException.
			int move = Integer.parseInt(parameters);
			GameRes.game.chooseMove(move);
			break;
		}
	}
}
