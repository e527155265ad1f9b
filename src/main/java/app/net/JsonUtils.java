/*
 * Shares one lazily built Gson, with HTML escaping off and pretty printing on, for both parsing
 * and serialising, and hashes strings to MD5 hex.
 */
package app.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.MessageDigest;

public class JsonUtils {
    public static Gson gson;

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (gson == null) {
            gson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
        }
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object src) {
        if (gson == null) {
            gson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
        }
        return gson.toJson(src);
    }

    /**
     * 计算字符串的MD5摘要，返回小写十六进制字符串
     */
    public static String md5(String str) {
        try {
            byte[] data = str.getBytes(); //将字符串按默认编码转换成字节
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(data, 0, data.length);
            byte[] digest = m.digest();//摘要结果
            char hexDigits[] = new char[]{'0', '1', '2', '3', '4', '5',
                    '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};//用来将字节转换成16进制表示的字符
            char[] temp = new char[digest.length * 2];

            int k = 0;
            for (int i = 0; i < digest.length; i++) {
                byte b = digest[i];
                // The mask after the shift handles negative bytes: 0xF0 is -16, -16 >> 4 is -1,
                // and -1 & 0xf is 15, which gives 'f' and then '0' for that byte.
                temp[k++] = hexDigits[b >> 4 & 0xf];//高4位
                temp[k++] = hexDigits[b & 0xf];//低4位
            }
            return new String(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when hashing throws, so callers get null rather than a string.
        return null;
    }
}
