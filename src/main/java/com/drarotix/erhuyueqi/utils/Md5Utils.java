/*
 * Hashes text with MD5 into 32 lowercase hex characters, and builds random strings of a given
 * length from the 62 ASCII letters and digits; the two static methods share no state.
 */
package com.drarotix.erhuyueqi.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * 类功能描述 MD5工具类
 * The type Md 5 utils.
 */
public class Md5Utils {

    /**
     * 功能描述 32位小写 MD5
     *
     * @param content the content
     * @return the md 5 code
     */
    public static String getMd5Code(String content) {

        MessageDigest digest = null;
        StringBuilder hexString = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            // The text is encoded with the platform default charset before hashing, so the charset
            // affects the digest.
            byte[] bytes = digest.digest(content.getBytes());
            hexString = new StringBuilder();
            for (byte aByte : bytes) {
                int temp = aByte & 0xff;
                // Bytes below 16 are padded to two digits, e.g. 0x0a gives "0a"; masking with 0xff
                // first turns byte -1 into 255, giving "ff".
                if (temp <= 0xf) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(temp));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hexString.toString();
    }

    /**
     * 功能描述 获取随机盐
     *
     * @param length 长度
     * @return the string
     */

    public static String getSalt(int length){
        String base="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        char[] chars = base.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        // A length of zero or less yields an empty string.
        for (int i =0 ; i<length ; i++ ){
            stringBuilder.append(chars[new Random().nextInt(chars.length)]);
        }
        return stringBuilder.toString();
    }

}
