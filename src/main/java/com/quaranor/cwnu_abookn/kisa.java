/*
 * Wraps Bouncy Castle's SEED in CBC mode with PKCS7 padding behind two string methods: sencrypt
 * turns UTF-8 text into lowercase hex and sdecrypt reverses it. Both go through run, which builds
 * a fresh cipher on every call, so an instance keeps no state between calls. A failed padding
 * check comes back as an empty string, not an exception.
 */
package com.quaranor.cwnu_abookn;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.io.UnsupportedEncodingException;

/**
 * The KISA SEED block cipher (CBC, PKCS7 padding) that requests and replies travel in: UTF-8 text
 * in, lowercase hex out.
 */
public class kisa {
    /**
     * Key and IV never change, so the same text always gives the same hex; XidAdvertiseTest
     * depends on this.
     */
    private static final byte[] KEY = {
            (byte) 0x01, (byte) 0x72, (byte) 0x0C, (byte) 0x56, (byte) 0x66, (byte) 0xc7, (byte) 0xc5, (byte) 0x96,
            (byte) 0xc2, (byte) 0xcb, (byte) 0x05, (byte) 0xEF, (byte) 0x6F, (byte) 0xfc, (byte) 0x20, (byte) 0x11};
    private static final byte[] IV = {
            (byte) 0x00, (byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04, (byte) 0x05, (byte) 0x06, (byte) 0x07,
            (byte) 0x08, (byte) 0x09, (byte) 0x0a, (byte) 0x0b, (byte) 0x0c, (byte) 0x0d, (byte) 0x0e, (byte) 0x0f};

    public String sencrypt(String text) throws UnsupportedEncodingException {
        try {
            byte[] out = run(true, text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : out) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (InvalidCipherTextException e) {
            return "";
        }
    }

    public String sdecrypt(String hex) throws UnsupportedEncodingException {
        hex = hex.trim();
        // Ciphertext is whole 16-byte blocks, 32 hex digits each, so any other length, or a
        // non-hex character as in 'not hex at all', gives an empty string before any decoding.
        if (hex.length() == 0 || hex.length() % 32 != 0 || !hex.matches("[0-9a-fA-F]+")) {
            return "";
        }
        byte[] in = new byte[hex.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        try {
            return new String(run(false, in), "UTF-8");
        } catch (InvalidCipherTextException e) {
            return "";
        }
    }

    private byte[] run(boolean encrypt, byte[] in) throws InvalidCipherTextException {
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()), new PKCS7Padding());
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(KEY), IV));
        // getOutputSize is an upper bound; the true length is what processBytes and doFinal
        // report, and when decrypting it is shorter because the padding is removed, hence the copy
        // cut to len.
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int len = cipher.processBytes(in, 0, in.length, out, 0);
        len += cipher.doFinal(out, len);
        byte[] result = new byte[len];
        System.arraycopy(out, 0, result, 0, len);
        return result;
    }
}
