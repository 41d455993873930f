package unnamed;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The encoding and signing that the ad request rests on. */
public class RequestSigningTest {

	@Test
	public void urlEncodeKeepsUnreservedCharactersAndEncodesUtf8Bytes() {
		assertEquals("aZ09-_.~%20%2F%3D%26%E4%B8%AD", ColorUtil.urlEncode("aZ09-_.~ /=&中"));
	}

	@Test
	public void signIsTheBase64OfTheHmacSha1() throws Exception {
		assertEquals("3nybhbi3iqa8ino29wqQcBydtNk=", ColorUtil.sign("The quick brown fox jumps over the lazy dog", "key"));
		// keys and text whose UTF-8 bytes outnumber their characters, the long key past the 64-byte block
		for (String key : new String[] {"密钥", "密钥密钥密钥密钥密钥密钥密钥密钥密钥密钥密钥"}) {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			assertEquals(Base64.getEncoder().encodeToString(mac.doFinal("数据".getBytes("UTF-8"))), ColorUtil.sign("数据", key));
		}
	}

	@Test
	public void theDeviceIdHashIsTheMd5OfEveryByte() throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest("手机平台".getBytes("UTF-8"));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), Md5Digest.getInstance().hash("手机平台"));
	}
}
