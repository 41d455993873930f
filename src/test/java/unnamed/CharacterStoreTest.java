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
		record.created = 3;
		record.updated = 12;
		record.expires = -9;
		CharacterStore.save(record);
		CharacterStore.save(41L);
		DeviceRecord read = CharacterStore.loadCurrent();
		assertEquals("甲乙", read.name);
		assertEquals(3, read.created);
		assertEquals(12, read.updated);
		assertEquals(-9, read.expires);
		assertEquals(41L, CharacterStore.load());
	}
}
