/*
 * Checks that the AES and DES helpers round-trip a JSON text containing non-ASCII characters. In
 * each case the ciphertext differs from the input, and decrypting it with the same settings
 * returns the input exactly.
 */
package com.ds.voicechat.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    private static final String TEXT = "{\"uid\":\"1001\",\"msg\":\"你好\"}";

    @Test
    public void aesRoundTripsWithMobileDataMode() throws Exception {
        // MobileData passes UTF-8 and AES/CBC/PKCS5Padding; its own key is a redacted placeholder.
        String key = "0123456789abcdef";
        // The 16-character key is also passed as the IV; AES/CBC needs a 16-byte IV and a key of
        // 16, 24 or 32 bytes.
        String enc = AESUtils.aesEncrypt(TEXT, "UTF-8", "AES/CBC/PKCS5Padding", key, key);
        assertNotEquals(TEXT, enc);
        assertEquals(TEXT, AESUtils.aesDecrypt(enc, "UTF-8", "AES/CBC/PKCS5Padding", key, key));
    }

    @Test
    public void desRoundTripsWithMobileDataKey() throws Exception {
        String enc = DESUtil.encryptDES(TEXT, "YOUR_DES_KEY");
        assertNotEquals(TEXT, enc);
        assertEquals(TEXT, DESUtil.decryptDES(enc, "YOUR_DES_KEY"));
    }
}
