/*
 * Computes HMAC-SHA1 of data under key: the key is fit to a 64-byte block, XORed into inner and
 * outer pads, and two SHA-1 digests are nested.
 */
package unnamed;

public final class Hmac {
	static byte[] hmac(String data, String key) {
		byte[] i_key_pad = new byte[64];
		byte[] o_key_pad = new byte[64];
		byte[] keybuff = new byte[64];
		byte[] keytmpbuff = key.getBytes();
		int keylen = keytmpbuff.length;
		Sha1Digest hmac = new Sha1Digest();
		int i;
		// Keys longer than 64 bytes are replaced by their SHA-1 digest and shorter ones
		// zero-filled; strings become bytes in the platform's default encoding.
		if (keylen > 64) {
			keylen = (keytmpbuff = hmac.digest(keytmpbuff)).length;

			for (i = 0; i < keylen; ++i) {
				keybuff[i] = keytmpbuff[i];
			}
		} else {
			for (i = 0; i < keytmpbuff.length; ++i) {
				keybuff[i] = keytmpbuff[i];
			}
		}

		for (i = keylen; i < 64; ++i) {
			keybuff[i] = 0;
		}

		for (i = 0; i < 64; ++i) {
			i_key_pad[i] = (byte) (keybuff[i] ^ 0x36);
			o_key_pad[i] = (byte) (keybuff[i] ^ 0x5c);
		}

		// Inner digest of pad plus data, then outer digest of pad plus that digest.
		return hmac.digest(concat(o_key_pad, hmac.digest(concat(i_key_pad, data.getBytes()))));
	}

	private static byte[] concat(byte[] a, byte[] b) {
		int n = a.length + b.length;
		byte[] ret = new byte[n];

		int i;
		for (i = 0; i < a.length; ++i) {
			ret[i] = a[i];
		}

		for (i = 0; i < b.length; ++i) {
			ret[i + a.length] = b[i];
		}

		return ret;
	}
}
