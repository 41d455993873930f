/*
 * Starts the game against a local ad service and waits until the bar holds the first ad's text and
 * image and the service has logged a signed request. It then taps the bar and checks that the ad's
 * link is the only platform request, that the click is reported and that the home screen stays
 * current.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** The menu's ad bar shows an ad from the ad service stand-in and opens it when tapped. */
public class AdBarTest {

	@Test
	public void theBarShowsTheFirstAdAndATapOpensItsLinkAndReportsTheClick() throws Exception {
		List<String> log = new CopyOnWriteArrayList<>();
		int port = Phone.freePort();
		Phone.stub("AdService", log, "" + port, "stubs");
		Phone.startAs("小明", "Ad-Server: http://localhost:" + port);
		CommandBar bar = CommandBar.instance;
		Phone.await("the first ad", () -> "五子棋高手挑战赛".equals(Phone.field(bar, "text")) && bar.ready);
		assertTrue(Phone.field(bar, "image") != null);
		Phone.await("the signed ad request in the service's log",
				() -> log.stream().anyMatch(line -> line.matches("ad request aid=wuziqi&da=.*&rt=.*&sig=.* answered with ad 1")));

		// The point (5, 5) lies inside the 30-pixel-high bar at the top, so the bar takes the tap.
		Phone.tap(5, 5);
		assertEquals("[http://ads.example/1]", Phone.requests.toString());
		Phone.await("the click report", () -> log.stream().anyMatch(line -> line.startsWith("click report adid=1&aid=wuziqi&ct=1&")));
		assertTrue(Phone.screen() instanceof HomeScreen);
	}
}
