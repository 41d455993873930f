/*
 * Runs every test on one phone started once as 小明. NAME_ASCENDING puts the label test, starting
 * with a, first. It then puts j6, which ends the MIDlet, after j3 and j4, which rely on the menu
 * still running.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main menu, character info and exit, in this order on one phone. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.startAs("小明");
	}

	@Test(timeout = 10000)
	public void aMessageWrapsEvenWhereItsLastTwoCharactersFillALine() {
		// A width of one and a half characters fits only one per line, so all four characters, the
		// last two included, land on lines of their own. The timeout fails the test if wrapping
		// does not finish within 10 seconds.
		TextLabel label = new TextLabel("确定退出", GameRes.font, -1, GameRes.font.charWidth('确') * 3 / 2);
		assertArrayEquals(new String[] {"确", "定", "退", "出"}, (String[]) Phone.field(label, "lines"));
	}

	private static int selected() {
		return (Integer) Phone.field(Phone.screen(), "selectedIndex");
	}

	@Test
	public void j3_itemsWrapByKeysAndRunByTaps() {
		// The menu opens on item 1; UP from it wraps to item 5, and DOWN wraps back to 1.
		assertEquals(1, selected());
		Phone.action(Canvas.UP);
		assertEquals(5, selected());
		Phone.action(Canvas.DOWN);
		assertEquals(1, selected());
		Phone.action(Canvas.DOWN);
		assertEquals(2, selected());
		TextLabel[] items = (TextLabel[]) Phone.field(Phone.screen(), "menuItems");
		// Tapping the first item while the second is selected still opens the first item's screen,
		// so a tap acts on the item hit.
		Phone.tap(items[0]);
		assertTrue(Phone.screen() instanceof MainMenuScreen);
		Phone.key(-7);
		assertTrue(Phone.screen() instanceof HomeScreen);
	}

	@Test
	public void j4_characterInfoShowsTheSavedCharacter() {
		Phone.menu(2);
		assertTrue(Phone.screen() instanceof ResultScreen);
		String[] values = {"nameValue", "winsValue", "lossesValue", "scoreValue"};
		String[] shown = new String[4];
		for (int i = 0; i < 4; i++) {
			shown[i] = ((TextLabel) Phone.field(Phone.screen(), values[i])).text;
		}
		assertEquals("小明 0 0 0", String.join(" ", shown));
		Phone.key(-7);
		assertTrue(Phone.screen() instanceof HomeScreen);
	}

	@Test
	public void j6_exitAsksThenEndsTheMidlet() {
		Phone.menu(5);
		assertEquals("确定退出？", Phone.dialogText());
		// -7 dismisses the question and leaves the MIDlet running; -6 on a second request confirms
		// it.
		Phone.key(-7);
		assertTrue(Phone.screen() instanceof HomeScreen);
		assertFalse(Phone.destroyed);
		Phone.menu(5);
		Phone.key(-6);
		assertTrue(Phone.destroyed);
	}
}
