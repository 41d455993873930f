/*
 * Computes the MD5 digest of a string and returns it as 32 lowercase hex characters. hash resets
 * the state and feeds the string's bytes through update. update collects input into 64-byte blocks
 * and runs transform on each full block. hash then appends padding and the 8-byte bit length so
 * the total reaches a multiple of 64, and encode writes the four state words out little-endian as
 * the digest. The single instance from getInstance keeps state, count and buffer between these
 * calls, so one hash call needs those arrays to itself until it returns.
 */
package unnamed;

public final class Md5Digest
{
   /**
    * Maps each 4-bit value to its lowercase hex character for hash.
    */
   private static char[] hexDigits;
   /**
    * hash reads between 1 and 64 bytes from the start of this table, so it must hold at least 64
    * bytes.
    */
   private static byte[] padding;
   /**
    * These are the four chaining words, kept in longs. Only their low 32 bits matter, because
    * encode reads nothing above bit 31.
    */
   private long[] state;
   /**
    * Holds the message length in bits, with the low word in count[0] and the carry in count[1].
    * Shifting count[0] right by 3 and masking with 63 gives the fill position in buffer.
    */
   private long[] count;
   /**
    * Holds the input bytes that have not yet made up a full 64-byte block.
    */
   private byte[] buffer;
   private String hexResult;
   private byte[] digest;
   private static Md5Digest instance = null;
   
   private Md5Digest()
   {
      this.state = new long[4];
      this.count = new long[2];
      this.buffer = new byte[64];
      this.digest = new byte[16];
      this.reset();
   }
   
   static final Md5Digest getInstance()
   {
      if (instance == null) {
         instance = new Md5Digest();
      }
    
      return instance;
   }
   
   /**
    * Example: for "abc", update leaves 3 bytes in buffer and count[0] at 24. padLen is then 53,
    * and 3 + 53 + 8 fill exactly one block.
    */
   final String hash(String text) {
      this.reset();
      byte[] bytes = text.getBytes();
      this.update(bytes, bytes.length);

      byte[] bits;
      // The bit length is captured before padding because the padding update also raises count.
      encode(bits = new byte[8], this.count, 8);
      int index;
      int padLen;
      // Padding stops at byte 56 so that the 8 length bytes end a block. When index is 56 or more,
      // the padding runs into the next block: index 60 gives 60 padding bytes, and 60 + 60 + 8 =
      // 128.
      padLen = (index = (int) (this.count[0] >>> 3) & 63) < 56 ? 56 - index : 120 - index;
      this.update(padding, padLen);
      this.update(bits, 8);
      // state holds the final result only after the length bytes have filled and transformed the
      // last block.
      encode(this.digest, this.state, 16);
      this.hexResult = "";

      for(int i = 0; i < 16; ++i) {
          // Cứ mỗi byte gồm 8 bit chia nhỏ làm 2 nửa 
          // mỗi nửa là 4 bit biểu diễn một chữ số hex
         this.hexResult = (new StringBuffer(this.hexResult)).append(new String(new char[]{hexDigits[this.digest[i] >>> 4 & 15], hexDigits[this.digest[i] & 15]})).toString();
      }

      return this.hexResult;
   }
   
   /**
    * Clears the length and loads the fixed starting chaining words. hash calls this first so that
    * earlier input does not carry over.
    */
   private final void reset()
   {
      this.count[0] = this.count[1] = 0L;
      this.state[0] = 1732584193L;
      this.state[1] = 4023233417L;
      this.state[2] = 2562383102L;
      this.state[3] = 271733878L;
   }
   
   /**
    * Performs one round step. It combines b, c and d with a boolean function, adds the message
    * word x and the constant ac, rotates left by s within 32 bits through the int casts, and then
    * adds b. gg, hh and ii differ from this only in the boolean function.
    */
   private static long ff(long a, long b, long c, long d, long x, long s, long ac) {
      return ((int)(a += (b & c | ~b & d) + x + ac) << (int)s | (int)a >>> (int)(32L - s)) + b;
   }
   
   private static long gg(long a, long b, long c, long d, long x, long s, long ac) {
      return ((int)(a += (b & d | c & ~d) + x + ac) << (int)s | (int)a >>> (int)(32L - s)) + b;
   }
   
   private static long hh(long a, long b, long c, long d, long x, long s, long ac) {
      return ((int)(a += (b ^ c ^ d) + x + ac) << (int)s | (int)a >>> (int)(32L - s)) + b;
   }
   
   private static long ii(long a, long b, long c, long d, long x, long s, long ac) {
      return ((int)(a += (c ^ (b | ~d)) + x + ac) << (int)s | (int)a >>> (int)(32L - s)) + b;
   }
   
   /**
    * First completes the pending block in buffer. Then it transforms each further whole 64 bytes
    * straight from input through buff, and finally keeps the remainder in buffer. Example: with 10
    * bytes pending and length 100, i is 54 and one block is transformed. The check 54 + 63 < 100
    * fails, so the last 46 bytes go to buffer[0].
    */
   private final void update(byte[] input, int length) {
      // Tạo internal buffer chứa dữ liệu đầu vào
      byte[] buff = new byte[64];
      // Xác định offset bất đầu ghi buffer
      int index = (int)(this.count[0] >>> 3) & 63;
      // Tăng đếm byte tính bit 
      if ((this.count[0] += (long)(length << 3)) < length << 3) {
         // If the sum comes out smaller than the amount added, the low word has wrapped, so a
         // carry goes into the high word.
         ++this.count[1];
      }
      
      // Cộng phần cao của số bit đếm được
      this.count[1] += (long)(length >>> 29);
      int i;
      // i is the number of bytes that fill the pending buffer.
      if (length >= (i = 64 - index)) {
         copyBytes(this.buffer, input, index, 0, i);
         this.transform(this.buffer);

         // The condition i + 63 < length means a full 64 bytes remain from offset i.
         for(; i + 63 < length; i += 64) {
            copyBytes(buff, input, 0, i, 64);
            this.transform(buff);
         }

         // transform has consumed the buffer, so the remainder starts at its front.
         index = 0;
      } else {
         i = 0;
      }

      // In the short-input case, i is 0 and the bytes go after the pending ones. In both cases i
      // never exceeds length, and fewer than 64 bytes are left over.
      copyBytes(this.buffer, input, index, i, length - i);
   }

   private static void copyBytes(byte[] dest, byte[] src, int destOffset, int srcOffset, int length) {
      for(int i = 0; i < length; ++i) {
         dest[destOffset + i] = src[srcOffset + i];
      }

   }
   
   /**
    * Processes one 64-byte block. It reads the block as sixteen little-endian words and runs 64
    * steps in four groups of 16 using ff, gg, hh and ii. Each step rewrites one of r1..r4 in
    * rotating order, and the results are then added into state.
    */
   private final void transform(byte[] block) {
      long r1 = this.state[0];
      long r2 = this.state[1];
      long r3 = this.state[2];
      long r4 = this.state[3];
      long[] x;
      // 16 số nguyên 32 bit 
      long[] r = x = new long[16];
      int index = 0;

      int i;
      // Ghép mỗi 4 byte thành 1 số nguyên 32 bit theo thứ tự little-endian
      // 1 byte là 8 bit nên tối đa unsigned byte là chỉ 255 vậy cần shift 8 để thêm số mới
      // Dịch số thứ 2 8 bit , số thứ 3 16 bit , số 4 24 bit
      for(i = 0; i < 64; i += 4) {
         // toUnsigned together with & 0xFF stops a negative byte from spreading sign bits into the
         // higher bytes of the word.
         x[index++] = toUnsigned(block[i]) & 0xFF | (toUnsigned(block[i + 1]) & 0xFF) << 8 | (toUnsigned(block[i + 2]) & 0xFF) << 16 | (toUnsigned(block[i + 3]) & 0xFF) << 24;
      }

      // 4 function f g h i
      // cứ mỗi 16 vòng là thay đổi 1 lần các phương thức
      r1 = ff(r1, r2, r3, r4, r[0], 7, 3614090360L);
      r4 = ff(r4, r1, r2, r3, r[1], 12, 3905402710L);
      r3 = ff(r3, r4, r1, r2, r[2], 17, 606105819);
      r2 = ff(r2, r3, r4, r1, r[3], 22, 3250441966L);
      r1 = ff(r1, r2, r3, r4, r[4], 7, 4118548399L);
      r4 = ff(r4, r1, r2, r3, r[5], 12, 1200080426);
      r3 = ff(r3, r4, r1, r2, r[6], 17, 2821735955L);
      r2 = ff(r2, r3, r4, r1, r[7], 22, 4249261313L);
      r1 = ff(r1, r2, r3, r4, r[8], 7, 1770035416);
      r4 = ff(r4, r1, r2, r3, r[9], 12, 2336552879L);
      r3 = ff(r3, r4, r1, r2, r[10], 17, 4294925233L);
      r2 = ff(r2, r3, r4, r1, r[11], 22, 2304563134L);
      r1 = ff(r1, r2, r3, r4, r[12], 7, 1804603682);
      r4 = ff(r4, r1, r2, r3, r[13], 12, 4254626195L);
      r3 = ff(r3, r4, r1, r2, r[14], 17, 2792965006L);
      r2 = ff(r2, r3, r4, r1, r[15], 22, 1236535329);
      r1 = gg(r1, r2, r3, r4, r[1], 5, 4129170786L);
      r4 = gg(r4, r1, r2, r3, r[6], 9, 3225465664L);
      r3 = gg(r3, r4, r1, r2, r[11], 14, 643717713);
      r2 = gg(r2, r3, r4, r1, r[0], 20, 3921069994L);
      r1 = gg(r1, r2, r3, r4, r[5], 5, 3593408605L);
      r4 = gg(r4, r1, r2, r3, r[10], 9, 38016083);
      r3 = gg(r3, r4, r1, r2, r[15], 14, 3634488961L);
      r2 = gg(r2, r3, r4, r1, r[4], 20, 3889429448L);
      r1 = gg(r1, r2, r3, r4, r[9], 5, 568446438);
      r4 = gg(r4, r1, r2, r3, r[14], 9, 3275163606L);
      r3 = gg(r3, r4, r1, r2, r[3], 14, 4107603335L);
      r2 = gg(r2, r3, r4, r1, r[8], 20, 1163531501);
      r1 = gg(r1, r2, r3, r4, r[13], 5, 2850285829L);
      r4 = gg(r4, r1, r2, r3, r[2], 9, 4243563512L);
      r3 = gg(r3, r4, r1, r2, r[7], 14, 1735328473);
      r2 = gg(r2, r3, r4, r1, r[12], 20, 2368359562L);
      r1 = hh(r1, r2, r3, r4, r[5], 4, 4294588738L);
      r4 = hh(r4, r1, r2, r3, r[8], 11, 2272392833L);
      r3 = hh(r3, r4, r1, r2, r[11], 16, 1839030562);
      r2 = hh(r2, r3, r4, r1, r[14], 23, 4259657740L);
      r1 = hh(r1, r2, r3, r4, r[1], 4, 2763975236L);
      r4 = hh(r4, r1, r2, r3, r[4], 11, 1272893353);
      r3 = hh(r3, r4, r1, r2, r[7], 16, 4139469664L);
      r2 = hh(r2, r3, r4, r1, r[10], 23, 3200236656L);
      r1 = hh(r1, r2, r3, r4, r[13], 4, 681279174);
      r4 = hh(r4, r1, r2, r3, r[0], 11, 3936430074L);
      r3 = hh(r3, r4, r1, r2, r[3], 16, 3572445317L);
      r2 = hh(r2, r3, r4, r1, r[6], 23, 76029189);
      r1 = hh(r1, r2, r3, r4, r[9], 4, 3654602809L);
      r4 = hh(r4, r1, r2, r3, r[12], 11, 3873151461L);
      r3 = hh(r3, r4, r1, r2, r[15], 16, 530742520);
      r2 = hh(r2, r3, r4, r1, r[2], 23, 3299628645L);
      r1 = ii(r1, r2, r3, r4, r[0], 6, 4096336452L);
      r4 = ii(r4, r1, r2, r3, r[7], 10, 1126891415);
      r3 = ii(r3, r4, r1, r2, r[14], 15, 2878612391L);
      r2 = ii(r2, r3, r4, r1, r[5], 21, 4237533241L);
      r1 = ii(r1, r2, r3, r4, r[12], 6, 1700485571);
      r4 = ii(r4, r1, r2, r3, r[3], 10, 2399980690L);
      r3 = ii(r3, r4, r1, r2, r[10], 15, 4293915773L);
      r2 = ii(r2, r3, r4, r1, r[1], 21, 2240044497L);
      r1 = ii(r1, r2, r3, r4, r[8], 6, 1873313359);
      r4 = ii(r4, r1, r2, r3, r[15], 10, 4264355552L);
      r3 = ii(r3, r4, r1, r2, r[6], 15, 2734768916L);
      r2 = ii(r2, r3, r4, r1, r[13], 21, 1309151649);
      r1 = ii(r1, r2, r3, r4, r[4], 6, 4149444226L);
      r4 = ii(r4, r1, r2, r3, r[11], 10, 3174756917L);
      r3 = ii(r3, r4, r1, r2, r[2], 15, 718787259);
      r2 = ii(r2, r3, r4, r1, r[9], 21, 3951481745L);
      // The results are added to the saved words rather than replacing them, which chains this
      // block onto every earlier one.
      this.state[0] += r1;
      this.state[1] += r2;
      this.state[2] += r3;
      this.state[3] += r4;
   }
   
   /**
    * Writes length / 4 words as bytes, least significant first. count yields 8 bytes here and
    * state yields 16.
    */
   private static void encode(byte[] output, long[] input, int length) {
      int j = 0;
      // Step: 4
      for(int i = 0; i < length; i += 4) {
    	 // Lấy 8 bit thấp nhất
         output[i] = (byte)((int)(input[j] & 255L));
         // Lấy 8 bit thấp kế tiếp
         output[i + 1] = (byte)((int)(input[j] >>> 8 & 255L));
         output[i + 2] = (byte)((int)(input[j] >>> 16 & 255L));
         output[i + 3] = (byte)((int)(input[j] >>> 24 & 255L));
         ++j;
      }

   }
   
   /**
    * Maps a byte to the range 0 to 255, so -1 becomes 255.
    */
   private static long toUnsigned(byte value) {
      return value < 0 ? (long)(value & 255) : (long)value;
   }
   
   static {
      hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
      padding = new byte[] {
              -128,
              0, 0, 0, 0, 0, 0, 0, 0, 0,
              0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
              0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
              0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
              0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
              0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
              0, 0, 0, 0
       };
   }
}
