package com.lordavex.commons.security;

import java.security.NoSuchAlgorithmException;

/**
 * @deprecated try to use overloaded method : EncrypterUtils
 */
@Deprecated
public class SecurityUtils {

    /**
     * 对指定的明文进行指定的加密
     * @param plainText
     * @param encryptType
     * 加密类型可选参数如下：
     * <ul>
     * <li>MD5</li>
     * <li>SHA-1</li>
     * </ul>
     * @return String 经指定的加密类型加密后的密文
     */
    public final static String encode(final String plainText, final String encryptType){
        // encryptType is handed over unchanged, so any name SimpleEncrypter accepts works here.
        return SimpleEncrypter.encrypt(plainText, encryptType);
    }

    /**
     * 对指定的明文进行MD5加密
     * @param plainText
     * @return String 经MD5加密后的密文
     */
    public final static String encryptToMD5(final String plainText) throws NoSuchAlgorithmException{
        return encode(plainText, "MD5");
    }

    /**
     * 对指定的明文进行SHA-1加密
     * @param plainText
     * @return String 经SHA-1加密后的密文
     */
    public final static String encryptToSHA1(final String plainText) throws NoSuchAlgorithmException{
        return encode(plainText, "SHA-1");
    }

    /**
     * Same as EncrypterUtils.decryptBONC. Null or blank input gives an empty string.
     */
    public final static String Decrypt(final String s) {
    	return BoncEncrypter.decrypt(s, "UTF-8");
    }
}
