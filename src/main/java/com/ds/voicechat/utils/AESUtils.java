/*
 * Encrypts and decrypts strings with a caller-chosen AES transformation and a key made from the
 * key string's bytes in the given charset. Ciphertext is carried as Base64 text. The two methods
 * mirror each other, so a value only decrypts back when both calls get the same charset, mode, key
 * and iv.
 */
package com.ds.voicechat.utils;

import com.ds.voicechat.utils.aliutils.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密、解密工具
 */
public class AESUtils {

	/**
	 * AES加密
	 * @param str 需要进行加密的字符串
	 * @param charset 字符编码
	 * @param mode 加密模式
	 * @param key 加密秘钥
	 * @param iv 加密模式 mode 为 AES/CBC 时则此字段有效，为向量
	 * @return 加密完成的字符串
	 * @throws Exception
	 */
	public static String aesEncrypt(String str, String charset, String mode, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance(mode);
		// The key bytes are used as they are, so their length in this charset must be a valid AES
		// key length (16, 24 or 32 bytes), or init throws.
		byte[] raw = key.getBytes(charset);
		SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
		IvParameterSpec ivParameterSpec = iv == null ? null : new IvParameterSpec(iv.getBytes(charset));
		// The iv is used only when the mode string contains "CBC". Any other mode ignores it.
		if (mode.contains("CBC")) {
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
		} else {
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);//此处使用AES加密方式
		}
		byte[] encrypted = cipher.doFinal(str.getBytes(charset));
		return Base64.encode(encrypted);//此处使用BASE64做转码功能
	}

	/**
	 * AES解密
	 * @param str 需要进行解密的字符串
	 * @param charset 字符编码
	  @param mode 加密模式
	 * @param key 加密秘钥
	 * @param iv 加密模式 mode 为 AES/CBC 时则此字段有效，为向量
	  @return 解密完成的字符串
	 * @throws Exception
	 */
	public static String aesDecrypt(String str, String charset, String mode, String key, String iv) throws Exception {
		byte[] raw = key.getBytes(charset);
		SecretKeySpec secretKeySpec  = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance(mode);
		IvParameterSpec ivParameterSpec = iv == null ? null : new IvParameterSpec(iv.getBytes(charset));
		if (mode.contains("CBC")) {
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
		} else {
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);//此处使用AES解密方式
		}
		// Base64 decoding is the reverse of the encoding that aesEncrypt applies last.
		byte[] encrypted1 = Base64.decode(str);//先进行BASE64解码
		byte[] original = cipher.doFinal(encrypted1);
		String originalString = new String(original, charset);
		return originalString;
	}

}
