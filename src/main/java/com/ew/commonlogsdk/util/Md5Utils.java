/*
 * Hashes a string's bytes with MD5 and renders the 16-byte digest as hex, in lowercase, in
 * uppercase, or as the middle 16 characters. Each byte becomes exactly two hex digits, so full
 * output is always 32 characters. If MD5 is unavailable, the first two return "" and md5Middle16
 * returns null.
 */
package com.ew.commonlogsdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public String value;

    public static String md5Lower(String plainText) {
        String re_md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android, so the same
            // text can hash differently on a JVM with another default.
            md.update(plainText.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Bytes are signed, so negatives are shifted to 0–255 and small values get a
                // leading zero. For example, byte -1 becomes 255, giving "ff", and byte 10 gives
                // "0a".
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            re_md5 = buf.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return re_md5;
    }

    public static String md5Upper(String plainText) {
        String re_md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            // Same digits as md5Lower, uppercased; getDeviceId hashes with this form twice.
            re_md5 = buf.toString().toUpperCase();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return re_md5;
    }

    public static String md5Middle16(String plainText) {
        try {
            //生成实现指定摘要算法的 MessageDigest 对象。
            MessageDigest md = MessageDigest.getInstance("MD5");
            //使用指定的字节数组更新摘要。
            md.update(plainText.getBytes());
            //通过执行诸如填充之类的最终操作完成哈希计算。
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            // Characters 8 to 23 of the 32-character hex string, which covers digest bytes 4 to
            // 11.
            String re_md5 = buf.toString().substring(8, 24);
            return re_md5;
        } catch (NoSuchAlgorithmException e) {
            System.out.println(e);
            return null;
        }
    }

    public static void selfTest(String[] args) {
        String testTxt = "test|sffd|sfsdf|11654646|sfesdf3KfdKKKJ";
        System.out.println(Md5Utils.md5Lower(testTxt));

    }
}
