package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The room with the computer, a whole game against it, leaving a game and the room. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SinglePlayerTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.startAs("小明");
	}

	static int[][] board(GomokuGame game) {
		return (int[][]) Phone.field(game, "board");
	}

	static boolean humanTurn(GomokuGame game) {
		return (Boolean) Phone.field(game, "humanTurn");
	}

	/** Taps the cell (x, y) of the board. */
	static void tapCell(GomokuGame game, int x, int y) {
		int cell = (Integer) Phone.field(game, "cellSize");
		Phone.tap(cell / 2 + 10 + (Integer) Phone.field(game, "offsetX") + x * cell,
				cell / 2 + 10 + (Integer) Phone.field(game, "offsetY") + y * cell);
	}

	static void enterRoom() {
		Phone.menu(1);
		Phone.action(Canvas.FIRE);
		assertTrue(Phone.screen() instanceof RoomScreen);
	}

	@Test
	public void j07_theRoomSeatsTheComputerAndStartsTheGame() {
		enterRoom();
		assertEquals(2, GameRes.players.size);
		assertEquals("小明", GameRes.players.get(0).info.name);
		assertEquals("电脑", GameRes.players.get(1).info.name);
		Phone.key(-6);
		assertTrue(Phone.screen() instanceof GomokuGame);
	}

	@Test
	public void j08_fiveInARowEndsTheGameAndRecordsIt() {
		GomokuGame game = (GomokuGame) Phone.screen();
		for (int i = 0; i < 5; i++) {
			Phone.action(Canvas.LEFT);
		}
		Phone.action(Canvas.FIRE);
		assertEquals(1, board(game)[0][5]);
		Phone.await("the computer's answer", () -> humanTurn(game));
		tapCell(game, 0, 5);
		assertTrue("an occupied cell is ignored", humanTurn(game));
		// Down column 0, then on, the first free cell each turn, until the game ends.
		while (!(Phone.screen() instanceof ScoreTableScreen)) {
			Phone.await("the human's turn or the end", () -> humanTurn(game) || (Boolean) Phone.field(game, "gameOver"));
			if ((Boolean) Phone.field(game, "gameOver")) {
				Phone.await("the score table", () -> Phone.screen() instanceof ScoreTableScreen);
				break;
			}
			int free = 0;
			while (board(game)[free / 12][free % 12] != 0) {
				free++;
			}
			tapCell(game, free / 12, free % 12);
		}
		boolean won = (Boolean) Phone.field(GameRes.localPlayer, "won");
		DeviceRecord saved = CharacterStore.loadCurrent();
		assertEquals(won ? "小明:1:0:1" : "小明:0:1:-1", saved.toString());
		assertEquals(won ? -1 : 1, GameRes.players.get(1).points);
		// The computer answers the start's "8" by starting the game too, so two game threads each
		// show a score table, and each table a room 3 s later: the second room is the one that stays.
		Phone.await("the last room", () -> Phone.screen() instanceof RoomScreen && Thread.getAllStackTraces().values().stream()
				.flatMap(Arrays::stream).noneMatch(frame -> frame.getClassName().matches("unnamed\\.(GomokuGame|DelayedConnectTask)")
						&& frame.getMethodName().equals("run")), 5000);
	}

	@Test
	public void j11_backLeavesTheGameForTheRoomAndTheRoomForTheMenu() {
		Phone.key(-6);
		assertTrue(Phone.screen() instanceof GomokuGame);
		Phone.key(-7);
		assertEquals("确定退出房间？", Phone.dialogText());
		Phone.key(-6);
		assertTrue(Phone.screen() instanceof RoomScreen);
		Phone.key(-7);
		assertEquals("确定退出房间？", Phone.dialogText());
		Phone.key(-6);
		assertTrue(Phone.screen() instanceof HomeScreen);
	}
}
