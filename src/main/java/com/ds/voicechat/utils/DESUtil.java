/*
 * Encrypts and decrypts text with DES in ECB mode and PKCS5 padding. The ciphertext is passed
 * around as Base64 text. Both directions send the key string through getKey, which fits it to
 * exactly 8 bytes, so the same key string always gives the same cipher key. Text is encoded as
 * UTF-8 on the way in and decoded as UTF-8 on the way out. main runs one round trip with KEY as a
 * demonstration.
 */
package com.ds.voicechat.utils;

import com.ds.voicechat.utils.aliutils.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**加密解密工具
 */
public class DESUtil {

	/**加密算法DES(数据加密标准)是一种使用密钥加密的块算法，密钥长度一般是56位
	 */
	private static final String ALGORITHM = "DES";

	//"算法/模式/补码方式"
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	/**
	 * Only main uses this inside the class. As with any key, only the first 8 bytes of its
	 * default-charset encoding take effect.
	 */
	public static final String KEY = "YOUR_DES_KEY";

	/**加密方法
	 * @param str  要加密的文本
	 * @param key  加密key，只使用前8个字节
	 * @return String
	 * @throws  Exception
	 * @description 加密算法
	 */
	public static String encryptDES(String str, String key) throws Exception {
		Cipher encryptCipher = Cipher.getInstance(TRANSFORMATION);
		// getKey is called on every use, so nothing is cached between calls.
		encryptCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(getKey(key), ALGORITHM));//密匙只能8位，超过8位选取前8位
		// PKCS5 padding always adds 1 to 8 bytes. A 10-byte plaintext becomes 16 bytes of
		// ciphertext, and a 16-byte plaintext becomes 24 bytes. A null str throws
		// NullPointerException here.
		byte[] encryptStrByte = encryptCipher.doFinal(str.getBytes("UTF-8"));//获取str的UTF-8字节
		return Base64.encode(encryptStrByte);//进行base64处理
	}

	/**生成密匙：取 key 字节的前8位，不足8位时补0
	 * key  加密密钥
	 * @return byte[] 密匙
	 * @description 密匙
	 */
	public static byte[] getKey(String key) {
		// Uses the platform default charset, not UTF-8. A non-ASCII key can therefore give
		// different bytes on different platforms, and a null key throws NullPointerException.
		byte[] rByte = key.getBytes();
		byte[] zkey = new byte[8];//定义长度为8的byte
		// The loop stops at whichever array is shorter. The key "abc" fills bytes 0 to 2 and
		// leaves bytes 3 to 7 at zero. A 12-byte key keeps bytes 0 to 7 and drops the last 4.
		for(int i=0;i<zkey.length && i<rByte.length;i++){
			zkey[i]=rByte[i];
		}
		// Returns the key bytes through SecretKeySpec, so the result always has exactly the 8
		// bytes a DES key needs.
		return new SecretKeySpec(zkey, ALGORITHM).getEncoded();//注意是zkey，不是rByte
	}

	/**解密，和加密同理就差解密时给Cipher加上解密模式
	 * @param str  要解密的文本
	 * @param key  加密key，只使用前8个字节
	 * @return String
	 * @throws Exception
	 * @description 解密算法
	 */
	public static String decryptDES(String str, String key) throws Exception {
		// Decoding runs before the cipher is built. After decoding, the byte count must be a
		// multiple of 8, or doFinal throws IllegalBlockSizeException. A wrong key usually shows up
		// as BadPaddingException.
		byte[] strByte = Base64.decode(str);
		Cipher decryptCipher = Cipher.getInstance(TRANSFORMATION);
		//解密时给Cipher加上解密模式
		decryptCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(getKey(key), ALGORITHM));//密匙只能8位，超过8位选取前8位
		// Decodes as UTF-8 to match the encoding used in encryptDES.
		return new String(decryptCipher.doFinal(strByte), "UTF-8");
	}


	/**
	 * Prints the plaintext and key, then the ciphertext, then the decrypted text. The last should
	 * equal the first.
	 */
	public static void main(String[] args) throws Exception {
		// A multi-line JSON request body used only as sample input for the round trip.
		String text="{\n" +
				"  \"data\": {\n" +
				"    \"DeductionVolume\": \"\",\n" +
                "    \"RedEnvelopesCount\": \"\",\n" +
                "    \"RedEnvelopesMoney\": \"\",\n" +
                "    \"accountnumber\": \"\",\n" +
                "    \"accountsSwitch\": \"\",\n" +
                "    \"address\": \"\",\n" +
                "    \"authentication\": \"\",\n" +
                "    \"authenticationCode\": \"\",\n" +
                "    \"authenticationVideoSwith\": \"\",\n" +
                "    \"authenticationvideo\": \"\",\n" +
                "    \"autograph\": \"\",\n" +
                "    \"birthday\": \"\",\n" +
                "    \"channel\": \"web\",\n" +
                "    \"cid\": \"\",\n" +
                "    \"city\": \"\",\n" +
                "    \"citytype\": \"\",\n" +
                "    \"clientdate\": \"\",\n" +
                "    \"clienttime\": \"\",\n" +
                "    \"content\": \"\",\n" +
                "    \"coverdsuid\": \"60002500\",\n" +
                "    \"cwmoney\": \"\",\n" +
                "    \"deviceName\": \"\",\n" +
                "    \"did\": \"\",\n" +
                "    \"discountMoney\": \"\",\n" +
                "    \"distance\": \"\",\n" +
                "    \"dsuid\": \"1268217\",\n" +
                "    \"endtime\": \"\",\n" +
                "    \"evaluate\": \"\",\n" +
                "    \"expect\": \"\",\n" +
                "    \"expectobject\": \"\",\n" +
                "    \"femaleSeeRequest\": \"\",\n" +
                "    \"giftdata\": \"\",\n" +
                "    \"goddessStatusSwitch\": \"0\",\n" +
                "    \"goonlineremind\": \"\",\n" +
                "    \"headimgurl\": \"\",\n" +
                "    \"height\": \"\",\n" +
                "    \"huaweiSwitch\": \"0\",\n" +
                "    \"id\": \"\",\n" +
                "    \"idfa\": \"YOUR_IDFA\",\n" +
                "    \"imtoken\": \"\",\n" +
                "    \"language\": \"\",\n" +
                "    \"lbs\": \"0.0|0.0\",\n" +
                "    \"logintype\": \"\",\n" +
                "    \"maleRedEnvelopesPhoto\": \"\",\n" +
                "    \"maleSeeRequest\": \"\",\n" +
                "    \"maleSeeSocialContact\": \"\",\n" +
                "    \"maleSendOutSocialAccount\": \"\",\n" +
                "    \"messgeUid\": \"\",\n" +
                "    \"month\": \"\",\n" +
                "    \"monthmoney\": \"\",\n" +
                "    \"name\": \"\",\n" +
                "    \"networkingInfo\": \"\",\n" +
                "    \"newappointment\": \"\",\n" +
                "    \"nocomment\": \"\",\n" +
                "    \"nummoney\": \"\",\n" +
                "    \"occupation\": \"\",\n" +
                "    \"oid\": \"\",\n" +
                "    \"onlinestatus\": \"\",\n" +
                "    \"openid\": \"\",\n" +
                "    \"order\": \"\",\n" +
                "    \"out_trade_no\": \"\",\n" +
                "    \"page\": 1,\n" +
                "    \"pageSize\": 10,\n" +
                "    \"parklist\": \"\",\n" +
                "    \"payMoney\": \"\",\n" +
                "    \"paymentmoney\": \"\",\n" +
                "    \"paymoney\": \"\",\n" +
                "    \"paytype\": \"\",\n" +
                "    \"pdsuid\": \"\",\n" +
                "    \"phone\": \"\",\n" +
                "    \"phoneType\": \"android\",\n" +
                "    \"picturetype\": \"\",\n" +
                "    \"price\": \"\",\n" +
                "    \"privatechat\": \"\",\n" +
                "    \"program\": \"\",\n" +
                "    \"qq\": \"\",\n" +
                "    \"rand\": \"\",\n" +
                "    \"range\": \"\",\n" +
                "    \"registrationID\": \"\",\n" +
                "    \"reportreason\": \"\",\n" +
                "    \"rptype\": \"\",\n" +
                "    \"rsid\": \"\",\n" +
                "    \"rstype\": \"\",\n" +
                "    \"samesurname\": \"\",\n" +
                "    \"saydsuid\": \"\",\n" +
                "    \"search\": \"\",\n" +
                "    \"sex\": \"1\",\n" +
                "    \"sextype\": \"\",\n" +
                "    \"startime\": \"\",\n" +
                "    \"status\": \"\",\n" +
                "    \"supplement\": \"\",\n" +
                "    \"switch\": \"\",\n" +
                "    \"systemVersion\": \"9\",\n" +
                "    \"tdetails\": \"\",\n" +
                "    \"tdsuid\": \"\",\n" +
                "    \"timetype\": \"\",\n" +
                "    \"transfertype\": \"\",\n" +
                "    \"type\": \"\",\n" +
                "    \"userget\": [\n" +
                "      \n" +
                "    ],\n" +
                "    \"version\": \"1.1.8\",\n" +
                "    \"weight\": \"\",\n" +
                "    \"withinDistance\": \"\",\n" +
                "    \"wx\": \"\",\n" +
                "    \"wxzfbnummoney\": \"\",\n" +
                "    \"yid\": \"\",\n" +
                "    \"ytype\": \"\",\n" +
                "    \"zfbname\": \"\",\n" +
                "    \"zfbnumber\": \"\"\n" +
                "  },\n" +
                "  \"ftoken\": \"YOUR_FTOKEN\",\n" +
                "  \"tid\": \"GetOthersData\"\n" +
                "}";
		// The key is printed alongside the plaintext so the output shows every input to the round
		// trip.
		System.out.println("明文：" + text+"\n密钥：" +KEY);
		String q1 = encryptDES(text,KEY);
		System.out.println("加密后：" + q1);
		// Decrypts with the same KEY, which gives the same 8-byte key from getKey.
		String q2 =decryptDES(q1,KEY);
		System.out.println("解密后：" + q2);
	}

}
