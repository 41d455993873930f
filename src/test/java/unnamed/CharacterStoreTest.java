/*
 * Starts a phone and expects it to hold no character and a zero update-check counter, then saves a
 * record, including a negative score, and a counter, and reads each back field by field.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The character and the update-check counter read back from RMS as written. */
public class CharacterStoreTest {

	@Test
	public void recordAndCounterReadBackAsWritten() throws Exception {
		Phone.start();
		assertEquals(null, CharacterStore.loadCurrent());
		assertEquals(0L, CharacterStore.load());
		DeviceRecord record = new DeviceRecord();
		record.name = "甲乙";
		record.wins = 3;
		record.losses = 12;
		record.score = -9;
		CharacterStore.save(record);
		CharacterStore.save(41L);
		DeviceRecord read = CharacterStore.loadCurrent();
		assertEquals("甲乙", read.name);
		assertEquals(3, read.wins);
		assertEquals(12, read.losses);
		assertEquals(-9, read.score);
		assertEquals(41L, CharacterStore.load());
	}
}
