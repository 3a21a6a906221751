/*
 * Decodes standard Base64 text into a String through a 128-entry lookup table built once from the
 * 64-character alphabet. Codes outside the alphabet stay -1, so a single sign test rejects them.
 * decode strips trailing '=' padding and treats the missing characters of a short final group as
 * value 0. It writes only as many bytes as the unpadded length allows.
 */
package unnamed;

public final class Base64Decoder {
    public static final byte[] DECODE_TABLE;
    public static final char[] ALPHABET = new char[64];

    static {
        int i = 0; int pos = 0;
        for (int c = 65; c <= 90; c++) {
            ALPHABET[pos] = (char) c; pos++;
        }
        for (int c = 97; c <= 122; c++) {
            ALPHABET[pos] = (char) c; pos++;
        }
        for (int c = 48; c <= 57; c++) {
            ALPHABET[pos] = (char) c; pos++;
        }
        ALPHABET[pos] = '+'; ALPHABET[pos + 1] = '/';
        // The table is indexed by char code, so characters above 127 must be rejected before
        // lookup; -1 marks every non-alphabet code, including '='.
        DECODE_TABLE = new byte[128];
        for (int j = 0; j < DECODE_TABLE.length; j++) {
            DECODE_TABLE[j] = -1;
        }
        while (i < 64) {
            DECODE_TABLE[ALPHABET[i]] = (byte) i;
            i++;
        }
    }

    public static String decode(String encodedString) {
        char third, fourth;
        char[] chars = encodedString.toCharArray();
        int length = chars.length;
        // Checked before padding is stripped, so padded input must still be a multiple of 4 long.
        if (length % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }
        while (length > 0 && chars[length - 1] == '=') {
            length--;
        }

        // Example: 8 characters ending in "==" leave length 6, so 6*3/4 = 4 output bytes. The
        // second group decodes 'A' for its last two characters and writes one byte at index 3. It
        // then drops its middle and last bytes because both indices reach 4.
        byte[] output = new byte[(length * 3) / 4];
        int inPos = 0;
        int outPos = 0;
        while (inPos < length) {
            int secondPos = inPos + 1;
            char first = chars[inPos];
            int nextPos = secondPos + 1;
            char second = chars[secondPos];
            // Missing trailing characters (stripped padding) decode as 'A'.
            if (nextPos < length) {
                third = chars[nextPos];
                nextPos++;
            } else {
                third = 'A';
            }
            if (nextPos < length) {
                fourth = chars[nextPos];
                nextPos++;
            } else {
                fourth = 'A';
            }
            if (first > 127 || second > 127 || third > 127 || fourth > 127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            byte value0 = DECODE_TABLE[first];
            byte value1 = DECODE_TABLE[second];
            byte value2 = DECODE_TABLE[third];
            byte value3 = DECODE_TABLE[fourth];
            if (value0 < 0 || value1 < 0 || value2 < 0 || value3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            byte middleByte = (byte) ((value1 << 4) | (value2 >>> 2));
            byte lastByte = (byte) (((value2 & 3) << 6) | value3);
            int nextOut = outPos + 1;
            output[outPos] = (byte) ((value0 << 2) | (value1 >>> 4));
            if (nextOut < output.length) {
                outPos = nextOut + 1;
                output[nextOut] = middleByte;
            } else {
                outPos = nextOut;
            }
            if (outPos < output.length) {
                output[outPos] = lastByte;
                outPos++;
            }
            inPos = nextPos;
        }
        return new String(output);
    }
}
