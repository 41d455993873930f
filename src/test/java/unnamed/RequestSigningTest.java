package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The encoding and signing that the ad request rests on. */
public class RequestSigningTest {

	@Test
	public void urlEncodeKeepsUnreservedCharactersAndEncodesUtf8Bytes() {
		assertEquals("aZ09-_.~%20%2F%3D%26%E4%B8%AD", ColorUtil.urlEncode("aZ09-_.~ /=&中"));
	}

	@Test
	public void signIsTheBase64OfTheHmacSha1() {
		assertEquals("3nybhbi3iqa8ino29wqQcBydtNk=", ColorUtil.sign("The quick brown fox jumps over the lazy dog", "key"));
	}
}
