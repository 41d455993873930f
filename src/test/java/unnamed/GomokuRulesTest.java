/*
 * Checks the rules of GomokuGame by reaching its private fields and methods through reflection, on
 * a phone started once. game() builds a board on which chooseMove places stone 1. The tests cover
 * five in a row, a repeated move, a full board with and without the computer's search, and the
 * scoring of open ends at the board's edge.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that a game rests on: five in a row, occupied cells, the full board, the scoring of open ends. */
public class GomokuRulesTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		// Multiplayer mode holds for every test; the one that needs the computer's search turns
		// singlePlayer on only around its call and restores it in finally.
		GameRes.singlePlayer = false;
	}

	/** A game whose moves from chooseMove are the other side's, with stone 1. */
	private static GomokuGame game() throws Exception {
		GomokuGame game = new GomokuGame();
		set(game, "humanPiece", 2);
		set(game, "aiPiece", 1);
		return game;
	}

	private static void set(Object owner, String name, Object value) throws Exception {
		java.lang.reflect.Field field = GomokuGame.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}

	/**
	 * Matches by name alone, so the first declared method with that name is invoked, whatever its
	 * parameters.
	 */
	private static Object call(GomokuGame game, String name, Object... args) throws Exception {
		for (Method method : GomokuGame.class.getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				return method.invoke(game, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	@Test
	public void fiveInARowWinsInEveryDirectionAndPlaceAndFourDoesNot() throws Exception {
		int[][] directions = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
		for (int[] d : directions) {
			for (int x = 0; x < 12; x++) {
				for (int y = 0; y < 12; y++) {
					// Skips starts whose fifth cell would fall off the 12 by 12 board; for
					// example, with d = {1, -1} from y = 3, the fifth cell would land at y = -1.
					if (x + 4 * d[0] > 11 || y + 4 * d[1] > 11 || y + 4 * d[1] < 0) {
						continue;
					}
					GomokuGame game = game();
					int[][] board = SinglePlayerTest.board(game);
					for (int i = 0; i < 4; i++) {
						board[x + i * d[0]][y + i * d[1]] = 1;
					}
					String where = "from " + x + "," + y + " by " + d[0] + "," + d[1];
					assertFalse(where, (Boolean) call(game, "hasFive", 1));
					board[x + 4 * d[0]][y + 4 * d[1]] = 1;
					assertTrue(where, (Boolean) call(game, "hasFive", 1));
					assertFalse(where, (Boolean) call(game, "hasFive", 2));
				}
			}
		}
	}

	@Test
	public void movesEndTheGameOnFiveAndIgnoreAnOccupiedCell() throws Exception {
		GomokuGame game = game();
		for (int y = 0; y < 4; y++) {
			game.chooseMove(y * 12);
		}
		// Moves 0, 12, 24 and 36 are column 0, rows 0 to 3; replaying 36, already occupied, must
		// not count, so moveCount stays 4. Move 48 then completes five.
		game.chooseMove(3 * 12);
		assertEquals(4, Phone.field(game, "moveCount"));
		assertFalse((Boolean) Phone.field(game, "gameOver"));
		game.chooseMove(4 * 12);
		assertTrue((Boolean) Phone.field(game, "gameOver"));
	}

	/** A game whose board is full but for its last cell, with no five on it. */
	private static GomokuGame oneCellLeft() throws Exception {
		GomokuGame game = game();
		int[][] board = SinglePlayerTest.board(game);
		// Fills cells 0 to 142, all but (11,11), in pairs 1,1,2,2 shifted by two each row. Columns
		// then alternate 1,2, and both diagonals cycle through all four phases, so no line holds
		// more than two of a stone.
		for (int i = 0; i < 143; i++) {
			int x = i % 12;
			int y = i / 12;
			board[x][y] = (x + 2 * y) % 4 < 2 ? 1 : 2;
		}
		set(game, "moveCount", 143);
		return game;
	}

	@Test
	public void aFullBoardWithoutFiveIsADraw() throws Exception {
		GomokuGame game = oneCellLeft();
		// Move 143 is (11,11), the one empty cell; filling it fills the board without a five,
		// which must not set gameOver.
		game.chooseMove(143);
		assertTrue((Boolean) Phone.field(game, "boardFull"));
		assertFalse((Boolean) Phone.field(game, "gameOver"));
	}

	@Test
	public void theComputerSearchTakesTheLastEmptyCell() throws Exception {
		GomokuGame game = oneCellLeft();
		GameRes.singlePlayer = true;
		try {
			// Move 144 lies past the last cell; the assertions below expect the single-player
			// search to put stone 1 on (11,11) and fill the board.
			game.chooseMove(144);
		} finally {
			GameRes.singlePlayer = false;
		}
		assertEquals(1, SinglePlayerTest.board(game)[11][11]);
		assertTrue((Boolean) Phone.field(game, "boardFull"));
	}

	@Test
	public void anOpenEndOnTheFirstRowCountsAsOpenAsInTheFirstColumn() throws Exception {
		GomokuGame game = game();
		int[][] board = SinglePlayerTest.board(game);
		board[5][1] = board[5][2] = 1;
		board[1][5] = board[2][5] = 1;
		// The two layouts mirror each other across the diagonal, two stones down x = 5 from row 1
		// and two across y = 5 from column 1, so the edge at row 0 must score the same as the edge
		// at column 0, here 20.
		assertEquals(20, call(game, "scoreCell", board, 5, 1, 1));
		assertEquals(20, call(game, "scoreCell", board, 1, 5, 1));
	}
}
