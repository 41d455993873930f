/*
 * Computes a SHA-1 hash of a whole byte array in one call. digest() resets the working state to
 * the standard initial values and pads a copy of the input to a multiple of 64 bytes. It then runs
 * each 64-byte block through the 80-round compression using the w schedule and returns the five
 * state words as 20 big-endian bytes. The state and schedule arrays are instance fields reused by
 * every call, so calls on one instance must not overlap.
 */
package unnamed;

/**
 * 纯 Java ME 兼容的 SHA-1 摘要算法实现
 */
public final class Sha1Digest {

    private final int[] h0 = {
            0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0
    };

    private int[] digest;
    private int[] w;

    public Sha1Digest() {
        digest = new int[5];
        w = new int[80];
    }

    /**
     * Rotates x left by n bits, so the bits shifted out at the top re-enter at the bottom; the
     * callers pass n of 1, 5 and 30.
     */
    private static int leftShift(int x, int n) {
        return x << n | x >>> 32 - n;
    }

    /**
     * 计算字节数组的 SHA-1 摘要
     * @param bytes 要计算摘要的字节数组
     * @return 20 字节的 SHA-1 摘要
     */
    final byte[] digest(byte[] bytes) {
        // Resetting from h0 makes each call independent of earlier calls.
        System.arraycopy(h0, 0, this.digest, 0, this.h0.length);
        byte[] bytesPlusPadding;
        int remainder, bytesAddedForPadding, bytesAddedForLength;
        int length = bytes.length;
        remainder = length % 64;
        // All three branches make the padded length a multiple of 64, with the 8-byte bit length
        // last. Length 3 gives 3 + 1 + 52 + 8 = 64, length 56 gives 56 + 1 + 63 + 8 = 128, and
        // length 60 gives 60 + 1 + 59 + 8 = 128. Empty input pads to a single 64-byte block.
        if (remainder < 56) {
            // 余数小于 56：需要填充到 56 字节（在下一个 64 字节块的边界前）
            bytesAddedForPadding = 56 - remainder - 1;
            bytesAddedForLength = 8;
            bytesPlusPadding = new byte[length + 1 + bytesAddedForPadding + bytesAddedForLength];
        } else if (remainder == 56) {
            // 余数正好是 56：在当前块后填充下一个完整块
            bytesAddedForPadding = 64 - 1;
            bytesAddedForLength = 8;
            bytesPlusPadding = new byte[length + 1 + bytesAddedForPadding + bytesAddedForLength];
        } else {
            // 余数大于 56：需要填充到下一个块，然后再填充一个完整块
            bytesAddedForPadding = 63 - remainder + 56;
            bytesAddedForLength = 8;
            bytesPlusPadding = new byte[length + 1 + bytesAddedForPadding + bytesAddedForLength];
        }
        // The input is copied, so the caller's array is left unchanged.
        System.arraycopy(bytes, 0, bytesPlusPadding, 0, length);
        int position = length;
        bytesPlusPadding[position++] = (byte) 0x80;
        for (int i = 0; i < bytesAddedForPadding; ++i) {
            bytesPlusPadding[position++] = 0x00;
        }
        // Casting to long before multiplying keeps the bit count from overflowing int for inputs
        // of 2^28 bytes or more. Its eight bytes are then stored most significant first.
        long ml = (long) length * 8;  // 原始消息长度（比特）
        byte b8 = (byte) (ml & 0xff);
        ml >>= 8;
        byte b7 = (byte) (ml & 0xff);
        ml >>= 8;
        byte b6 = (byte) (ml & 0xff);
        ml >>= 8;
        byte b5 = (byte) (ml & 0xff);
        ml >>= 8;
        byte b4 = (byte) (ml & 0xff);
        ml >>= 8;
        byte b3 = (byte) (ml & 0xff);
        ml >>= 8;
        byte b2 = (byte) (ml & 0xff);
        ml >>= 8;
        byte b1 = (byte) (ml & 0xff);
        bytesPlusPadding[position++] = b1;
        bytesPlusPadding[position++] = b2;
        bytesPlusPadding[position++] = b3;
        bytesPlusPadding[position++] = b4;
        bytesPlusPadding[position++] = b5;
        bytesPlusPadding[position++] = b6;
        bytesPlusPadding[position++] = b7;
        bytesPlusPadding[position] = b8;
        bytes = bytesPlusPadding;
        int blockCount = bytes.length / 64;
        for (int blockIndex = 0; blockIndex < blockCount; ++blockIndex) {
            for (int wIndex = 0; wIndex < 16; ++wIndex) {
                // blockIndex << 6 is the block's byte offset and wIndex << 2 is the word's offset,
                // so each of the first 16 words is four bytes read big-endian.
                this.w[wIndex] = (bytes[(blockIndex << 6) + (wIndex << 2)] & 0xff) << 24 |
                        (bytes[(blockIndex << 6) + (wIndex << 2) + 1] & 0xff) << 16 |
                        (bytes[(blockIndex << 6) + (wIndex << 2) + 2] & 0xff) << 8 |
                        (bytes[(blockIndex << 6) + (wIndex << 2) + 3] & 0xff);
            }
            for (int t = 16; t <= 79; ++t) {
                this.w[t] = leftShift(
                        this.w[t - 3] ^
                                this.w[t - 8] ^
                                this.w[t - 14] ^
                                this.w[t - 16], 1);
            }
            int[] a = new int[5];
            for (int i = 0; i < a.length; ++i) {
                a[i] = this.digest[i];
            }
            // The four 20-round stages differ only in the mixing function (choose, parity,
            // majority, parity) and the added constant. Each round shifts the five working words
            // down one place.
            for (int t = 0; t <= 19; ++t) {
                int s = leftShift(a[0], 5) +
                        (a[1] & a[2] | ~a[1] & a[3]) +
                        a[4] + this.w[t] + 0x5A827999;
                a[4] = a[3];
                a[3] = a[2];
                a[2] = leftShift(a[1], 30);
                a[1] = a[0];
                a[0] = s;
            }
            for (int t = 20; t <= 39; ++t) {
                int y = a[2];
                int s = leftShift(a[0], 5) +
                        (a[1] ^ y ^ a[3]) +
                        a[4] + this.w[t] + 0x6ED9EBA1;
                a[4] = a[3];
                a[3] = a[2];
                a[2] = leftShift(a[1], 30);
                a[1] = a[0];
                a[0] = s;
            }
            for (int t = 40; t <= 59; ++t) {
                int y = a[2];
                int s = leftShift(a[0], 5) +
                        (a[1] & y | a[1] & a[3] | y & a[3]) +
                        a[4] + this.w[t] + 0x8F1BBCDC;
                a[4] = a[3];
                a[3] = a[2];
                a[2] = leftShift(a[1], 30);
                a[1] = a[0];
                a[0] = s;
            }
            for (int t = 60; t <= 79; ++t) {
                int y = a[2];
                int s = leftShift(a[0], 5) +
                        (a[1] ^ y ^ a[3]) +
                        a[4] + this.w[t] + 0xCA62C1D6;
                a[4] = a[3];
                a[3] = a[2];
                a[2] = leftShift(a[1], 30);
                a[1] = a[0];
                a[0] = s;
            }
            for (int i = 0; i < a.length; ++i) {
                // These additions wrap modulo 2^32, as int arithmetic does, which matches the
                // modular addition SHA-1 uses.
                this.digest[i] = this.digest[i] + a[i];
            }
            for (int i = 0; i < this.w.length; ++i) {
                this.w[i] = 0;
            }
        }
        byte[] hash = new byte[20];
        for (int i = 0; i < this.digest.length; ++i) {
            int b = this.digest[i];
            int j = i << 2;
            // Each state word becomes four bytes, most significant first. The byte cast keeps only
            // the low 8 bits, so >> and >>> give the same result here.
            hash[j] = (byte) (b >> 24);
            hash[j + 1] = (byte) (b >>> 16);
            hash[j + 2] = (byte) (b >>> 8);
            hash[j + 3] = (byte) b;
        }
        return hash;
    }

}
