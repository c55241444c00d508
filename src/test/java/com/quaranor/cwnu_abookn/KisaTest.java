/*
 * Round-trips Korean JSON through kisa, then checks that a non-hex string and one stray 32-digit
 * block both decrypt to an empty string.
 */
package com.quaranor.cwnu_abookn;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KisaTest {
    @Test
    public void roundTripAndForeignText() throws Exception {
        kisa k = new kisa();
        String plain = "{\"dsayu\":\"본인 결혼 시에는 5일 이내\"}";
        String hex = k.sencrypt(plain);
        assertEquals(true, hex.matches("[0-9a-f]{32,}"));
        assertEquals(plain, k.sdecrypt(hex));
        assertEquals("", k.sdecrypt("not hex at all"));
        assertEquals("", k.sdecrypt("00112233445566778899aabbccddeeff"));
    }
}
