/*
 * Starts the app, waits past the splash until the character box shows with no character set, then
 * checks that a ready message "6:0:1" leaves the room's ready count alone while the MIDlet is
 * paused and raises it once resumed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Start, the splash, pause and resume. */
public class StartTest {

	@Test
	public void splashGivesWayToCharacterCreationThenPauseDropsPeerMessages() throws Exception {
		Phone.start();
		assertTrue(Phone.screen() instanceof SplashScreen);
		Phone.await("the character box", () -> Phone.current() instanceof CreateCharacterBox);
		assertEquals(null, GameRes.currentCharacter);

		org.microemu.MIDletBridge.getMIDletAccess(GameRes.midlet).pauseApp();
		// Zeroing the count first means a 1 afterwards can only come from the message handled
		// after resume.
		GameRes.room.readyCount = 0;
		GameRes.localPlayer.handleMessage("6:0:1", false);
		assertEquals(0, GameRes.room.readyCount);
		org.microemu.MIDletBridge.getMIDletAccess(GameRes.midlet).startApp();
		GameRes.localPlayer.handleMessage("6:0:1", false);
		assertEquals(1, GameRes.room.readyCount);
	}
}
