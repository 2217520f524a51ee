package com.baidu.mapframework;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 以 URL 的 MD5（32 位小写十六进制）作为缓存文件名
 */
public class UrlMd5Hasher {

    public String hash(String url) {
        if (url == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(url.hashCode());
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(url.hashCode());
        }
    }
}
