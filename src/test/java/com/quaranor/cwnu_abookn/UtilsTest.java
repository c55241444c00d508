/*
 * Copies 5000 random bytes, seeded so each run gets the same data, through Utils.CopyStream and
 * expects the output to match byte for byte.
 */
package com.quaranor.cwnu_abookn;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

public class UtilsTest {
    @Test
    public void copiesStreamLongerThanBuffer() {
        byte[] data = new byte[5000];
        new Random(1).nextBytes(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Utils.CopyStream(new ByteArrayInputStream(data), out);
        assertArrayEquals(data, out.toByteArray());
    }
}
