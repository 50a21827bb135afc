/*
 * Checks BinaryCodec's Base64 coding in both the standard and the URL-safe alphabet, for byte
 * arrays and for strings, and checks that malformed or wrong-alphabet input throws
 * IllegalArgumentException.
 */
package com.cyratro.sdk.navigation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class BinaryCodecTest {
    /**
     * Chosen so that the encoding holds both alphabet-specific characters as well as padding, as
     * the expected outputs show.
     */
    private static final byte[] BYTES = {(byte) 0xfb, (byte) 0xff, 0x3e, 'A'};

    @Test
    public void encodesAndDecodesInBothAlphabets() {
        assertEquals("+/8+QQ==", new String(BinaryCodec.encodeToChars(BYTES)));
        // The same bytes, with + and / replaced by - and _.
        assertEquals("-_8-QQ==", new String(BinaryCodec.encodeToUrlSafeChars(BYTES)));
        assertArrayEquals(BYTES, BinaryCodec.decodeToBytes("+/8+QQ=="));
        assertArrayEquals(BYTES, BinaryCodec.decodeUrlSafeToBytes("-_8-QQ=="));
        assertEquals("QUJD", BinaryCodec.encode("ABC"));
        assertEquals("QUI=", BinaryCodec.encodeUrlSafe("AB"));
        assertEquals("AB", BinaryCodec.decode("QUI="));
        assertEquals("A", BinaryCodec.decodeUrlSafe("QQ=="));
        assertEquals("", BinaryCodec.decode(""));
    }

    @Test
    public void rejectsBadInput() {
        // A bad length, a URL-safe character, a non-ASCII character and a whole URL-safe string
        // must each fail in the standard decoder.
        for (String bad : new String[] {"QUJ", "QU-D", "QUé=", "-_8-QQ=="}) {
            try {
                BinaryCodec.decodeToBytes(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            BinaryCodec.decodeUrlSafeToBytes("+/8+QQ==");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
