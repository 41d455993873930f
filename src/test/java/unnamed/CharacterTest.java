/*
 * Drives the character-creation box through each rejected answer and then a valid name. For each
 * answer it checks the alert that follows; after the valid name it checks the saved record and the
 * return to the menu. It ends by checking that creating a character with the same name again is
 * refused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;

import org.junit.Test;

/** Creating a character, and what the store keeps. */
public class CharacterTest {

	/** Answers on the box once the last alert has timed out. */
	private static void answer(CreateCharacterBox box, String name, String command) {
		// Each answer is followed by an alert in place of the box, so the next answer waits until
		// the box is the current displayable again.
		Phone.await("the box again", () -> Phone.current() == box);
		box.setString(name);
		box.commandAction((Command) Phone.field(box, command), box);
	}

	@Test
	public void namesAreCheckedAndAGoodOneIsSavedAndOpensTheMenu() throws Exception {
		Phone.start();
		// With no character saved, the -7 key leads to the creation box rather than the menu.
		Phone.key(-7);
		Phone.await("the character box", () -> Phone.current() instanceof CreateCharacterBox);
		CreateCharacterBox box = (CreateCharacterBox) Phone.current();

		answer(box, "", "backCommand");
		assertEquals("请先创建角色", Phone.alertText());
		answer(box, "", "confirmCommand");
		assertEquals("角色名不能为空", Phone.alertText());
		answer(box, "a?b", "confirmCommand");
		assertEquals("不能包含?或者:等非法字符", Phone.alertText());
		answer(box, "abcde", "confirmCommand");
		assertEquals("名字太长,必须小于等于4个字符", Phone.alertText());
		answer(box, "小明", "confirmCommand");
		assertEquals("创建角色 小明 成功", Phone.alertText());
		assertTrue(Phone.screen() instanceof HomeScreen);
		assertEquals("小明:0:0:0", CharacterStore.loadCurrent().toString());

		// Item 3 of the menu reopens the box; giving the saved name again must be refused.
		Phone.menu(3);
		Phone.await("the character box", () -> Phone.current() instanceof CreateCharacterBox);
		answer((CreateCharacterBox) Phone.current(), "小明", "confirmCommand");
		assertEquals("角色已存在", Phone.alertText());
	}
}
