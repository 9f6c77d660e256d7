/*
 * Builds an MD5 signature over parameters sorted by key.
 */
package com.jd.amon.sdk.JdBaseReporter.utils;

import java.util.Map;
import java.util.TreeMap;

public class SignUtils {
    /**
     * 参数按 key 排序后拼成 key=value&...，加上密钥后取 MD5
     */
    public static String sign(Map<String, String> params, String secretKey) {
        StringBuilder text = new StringBuilder();
        // TreeMap orders the keys naturally: {b=2, a=1} with key k hashes the text a=1&b=2&k.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append(secretKey);
        return Md5Utils.md5(text.toString());
    }
}
