package com.cyratro.sdk.navigation;

/**
 * Base64 with two alphabets that share A-Z, a-z and 0-9 and differ only in the last two
 * characters. Both encoders pad with '='.
 */
public class BinaryCodec {

    static private char[] standardAlphabet = new char[64];
    static private char[] urlSafeAlphabet = new char[64];

    static private byte[] standardDecodeTable;
    static private byte[] urlSafeDecodeTable;
    static {
        int i = 0;
        // The first portion of each alphabet is the same
        for (char c = 'A'; c <= 'Z'; c++) {
            standardAlphabet[i] =
                    urlSafeAlphabet[i++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            standardAlphabet[i] =
                    urlSafeAlphabet[i++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            standardAlphabet[i] =
                    urlSafeAlphabet[i++] = c;
        }

        // The last 2 characters depend on the kind of base64 used
        standardAlphabet[i] =
                '+';
        urlSafeAlphabet[i++] =
                '-';
        standardAlphabet[i] =
                '/';
        urlSafeAlphabet[i++] =
                '_';

        // The tables cover only 7-bit ASCII. Every slot not filled below stays -1, so decodeChars
        // can reject unknown characters.
        standardDecodeTable =
                new byte[0x80];
        urlSafeDecodeTable =
                new byte[0x80];
        for (int j = 0; j < standardDecodeTable.length; j++) {
            standardDecodeTable[j] =
                    urlSafeDecodeTable[j] = -1;
        }
        for (int j = 0; j < 64; j++) {
            standardDecodeTable[standardAlphabet[j]] =
                    (byte) j;
            urlSafeDecodeTable[urlSafeAlphabet[j]] =
                    (byte) j;
        }
    }

    private BinaryCodec() {
    }

    /**
     * Returns string containing Base64 encoded octets from specified binary string.
     *
     * @param binaryString A chunk of bytes, represented as a string
     * @return An ASCII string containing Base64 data representing the binaryString.
     */
    public static String encode(String binaryString) {
        // getBytes() uses the platform default charset, and decode builds its String the same way,
        // so a round trip depends on that charset.
        return new String(encodeWith(binaryString.getBytes(), standardAlphabet));
    }

    /**
     * Returns string containing Base64 encoded octets from specified binary string that is
     * compatible with being included in a URL
     *
     * @param binaryString A chunk of bytes, represented as a string
     * @return An ASCII string containing Base64 data representing the binaryString.
     */
    public static String encodeUrlSafe(String binaryString) {
        return new String(encodeWith(binaryString.getBytes(), urlSafeAlphabet));
    }

    /**
     * Encodes binary data using the base64 algorithm into a char array.
     *
     * @param sArr The binary data
     * @return An array containing the Base64 encoded data
     */
    public static char[] encodeToChars(byte sArr[]) {
        return encodeWith(sArr, standardAlphabet);
    }

    /**
     * Encodes binary data using the URL safe version of the base64 algorithm into a char array.
     *
     * @param sArr The binary data
     * @return An array containing the URL safe Base64 encoded data
     */
    public static char[] encodeToUrlSafeChars(byte sArr[]) {
        return encodeWith(sArr, urlSafeAlphabet);
    }

    /**
     * Returns an array of base64-encoded characters to represent the passed octets.
     *
     * @param octets The binary data that is to be converted to Base64. If this parameter is null,
     *               a NullPointerException is thrown.
     * @return array Base64 characters representing the passed octets.
     */
    private static char[] encodeWith(byte octets[], char[] charSet) {
        return encodeBytes(octets, octets.length, charSet);
    }

    private static char[] encodeBytes(byte bytes[], int length, char[] charSet) {
        int sixtet[] =
                new int[4];
        int originalOctet[] =
                new int[3];
        // This counts the significant output characters. For 4 input bytes, (16 + 2) / 3 = 6, so
        // the 8-char output array, ((4 + 2) / 3) * 4, gets '=' at indexes 6 and 7.
        int maxSize =
                (length * 4 + 2) / 3;
        char charArray[] =
                new char[((length + 2) / 3) * 4];
        int bufferIndex =
                0;
        for (int i = 0; i < length; ) {
            // Masking with 0xFF undoes byte sign extension so the shifts see 0..255. Missing
            // trailing bytes count as zero.
            originalOctet[0] =
                    bytes[i++] & 0x00FF;
            originalOctet[1] =
                    (i < length) ? (bytes[i++] & 0x00FF) : 0;
            originalOctet[2] =
                    (i < length) ? (bytes[i++] & 0x00FF) : 0;

            // Every sixtet is below 64, so the byte cast keeps it non-negative and valid as an
            // alphabet index.
            sixtet[0] =
                    (byte) (originalOctet[0] >>> 2);
            sixtet[1] =
                    (byte) ((((originalOctet[0] & 0x3) << 4)) |
                            (originalOctet[1] >>> 4));
            sixtet[2] =
                    (byte) ((((originalOctet[1] & 0xF) << 2)) |
                            (originalOctet[2] >>> 6));
            sixtet[3] =
                    (byte) (originalOctet[2] & 0x3F);

            charArray[bufferIndex++] = charSet[sixtet[0]];
            charArray[bufferIndex++] = charSet[sixtet[1]];
            // Positions past the meaningful length are padded with '='
            charArray[bufferIndex] = (bufferIndex < maxSize) ? charSet[sixtet[2]] : '=';
            bufferIndex++;
            charArray[bufferIndex] = (bufferIndex < maxSize) ? charSet[sixtet[3]] : '=';
            bufferIndex++;
        }
        return charArray;

    }

    /**
     * Returns a string decoded from the passed base64 encoded string.
     *
     * @param encodedString A base64 encoded String
     * @return The decoded string
     */
    public static String decode(String encodedString) {
        return new String(decodeWith(encodedString, standardDecodeTable));
    }

    /**
     * Returns a string decoded from the passed base64 encoded string that is compatible with being
     * included in a URL.
     *
     * @param encodedString A base64 encoded String
     * @return The decoded string
     */
    public static String decodeUrlSafe(String encodedString) {
        return new String(decodeWith(encodedString, urlSafeDecodeTable));
    }

    /**
     * Returns a byte array decoded from the passed base64 encoded string.
     *
     * @param encodedString A base64 encoded String
     * @return The decoded byte array
     */
    public static byte[] decodeToBytes(String encodedString) {
        return decodeWith(encodedString, standardDecodeTable);
    }

    /**
     * Returns a byte array decoded from the passed base64 encoded string that is compatible with
     * being included in a URL.
     *
     * @param encodedString A base64 encoded String
     * @return The decoded byte array
     */
    public static byte[] decodeUrlSafeToBytes(String encodedString) {
        return decodeWith(encodedString, urlSafeDecodeTable);
    }

    private static byte[] decodeWith(String encodedString, byte[] decodeTable) {
        return (decodeChars(encodedString.toCharArray(), decodeTable));
    }

    private static byte[] decodeChars(char charArray[], byte decodeTable[]) {
        int c1, c2, c3, c4;
        int n = charArray.length;
        // Input must be padded to whole groups. A 6-char string is rejected, while an empty string
        // yields an empty array.
        if (n % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }
        // All trailing '=' are stripped, not just two, so "====" decodes to zero bytes.
        while (n > 0 && charArray[n - 1] == '=') {
            n--;
        }
        // Byte count from the unpadded length: "QUJD" gives n = 4 and 3 bytes, "QUI=" gives n = 3
        // and 2 bytes, and "QQ==" gives n = 2 and 1 byte.
        int len = (n * 3) / 4;
        byte decoded[] =
                new byte[len];
        int i = 0;
        int j = 0;
        while (i < n) {
            c1 = charArray[i++];
            c2 = charArray[i++];
            // A missing third or fourth character is read as 'A' (value 0), so a short final group
            // decodes without index errors.
            c3 = (i < n) ? charArray[i++] : 'A';
            c4 = (i < n) ? charArray[i++] : 'A';

            // Characters above 0x7F would index past the 128-entry decode tables.
            if (c1 > 0x7f || c2 > 0x7f || c3 > 0x7f || c4 > 0x7f) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            byte b1 =
                    decodeTable[c1], b2 =
                    decodeTable[c2];
            byte b3 =
                    decodeTable[c3], b4 =
                    decodeTable[c4];
            if (b1 < 0 || b2 < 0 || b3 < 0 || b4 < 0) {
                throw new IllegalArgumentException(
                        "Illegal character in Base64 encoded data. " +
                                c1);
            }
            int d2 = ((b2 & 0xF) << 4) | (b3 >>> 2),
                    d3 = ((b3 & 0x3) << 6) | b4;
            decoded[j++] = (byte) ((b1 << 2) | (b2 >>> 4));
            // Only the bytes counted in len are written, so a padded final group produces 1 or 2
            // bytes.
            if (j < len) {
                decoded[j++] = (byte) d2;
            }
            if (j < len) {
                decoded[j++] = (byte) d3;
            }
        }
        return decoded;
    }

}
