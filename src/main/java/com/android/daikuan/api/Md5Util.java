/*
 * Computes an MD5 digest and turns bytes into lowercase or uppercase hex, two digits per byte.
 */
package com.android.daikuan.api;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String toHex(byte buffer[], String split, boolean isUpper) {
        StringBuilder md5StrBuff = new StringBuilder();
        for (int i = 0; i < buffer.length; i++) {
            // & 0xFF makes a byte like -1 read as 255, so it prints "ff" rather than "ffffffff".
            // One-digit values get a leading 0, so 10 becomes "0a". The separator follows every
            // byte, including the last.
            String hex = Integer.toHexString(buffer[i] & 0xFF);
            if (isUpper) {
                hex = hex.toUpperCase();
            }
            if (hex.length() == 1)
                md5StrBuff.append("0").append(hex).append(split);
            else
                md5StrBuff.append(hex).append(split);
        }
        return md5StrBuff.toString();

    }

    public static String md5(byte[] passwd, boolean isUpper) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(passwd);
            return toHex(md5.digest(), "", isUpper);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
