/*
 * Checks that UpdateStatus.compareVersions orders dotted versions by numeric parts, with a shorter
 * version equal to a longer one whose extra parts are zero.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The version comparison that the update check rests on. */
public class UpdateStatusTest {

	@Test
	public void versionsCompareByNumberPartByPart() {
		assertTrue(UpdateStatus.compareVersions("1.1.0", "1.0.9") > 0);
		// Text order would put "10" before "9".
		assertTrue(UpdateStatus.compareVersions("1.0.10", "1.0.9") > 0);
		assertTrue(UpdateStatus.compareVersions("0.9", "1.0.0") < 0);
		assertEquals(0, UpdateStatus.compareVersions("1.0", "1.0.0"));
		assertTrue(UpdateStatus.compareVersions("1.0.0.1", "1.0") > 0);
	}
}
