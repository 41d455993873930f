package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** On a phone without JSR-82 (BlueCove left off the class path) the multiplayer choices give a notice. */
public class NoBluetoothTest {

	@Test
	public void multiplayerChoicesShowTheNoBluetoothNotice() throws Exception {
		Phone.startAs("小明");
		assertTrue(!GameRes.bluetoothSupported);
		Phone.menu(1);
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.FIRE);
		Phone.action(Canvas.UP);
		Phone.action(Canvas.FIRE);
		assertEquals("抱歉！您的手机虚拟机不支持蓝牙，敬请关注新版本", Phone.noticeText());
		Phone.await("the notice to end", () -> Phone.screen() instanceof MainMenuScreen, 5000);
	}
}
