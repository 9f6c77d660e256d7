/*
 * Static helpers for the login flow: an app id read from the manifest's application meta-data, a
 * phone-string pattern check, and a random 16-character request serial.
 */
package com.jd.mrd.mrdAndroidlogin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public class CommonUtil {
    /** 清单 meta-data PASSPORT_APPID，未配置时为 0 */
    public static short getPassportAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getInt gives 0 for a missing key; the short cast keeps only the low 16 bits, so
            // 40000 becomes -25536.
            return info.metaData == null ? 0 : (short) info.metaData.getInt("PASSPORT_APPID", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 中国大陆手机号：1 开头的 11 位数字 */
    public static boolean checkPhoneFormat(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** 每次请求的随机序列号 */
    public static String getRsn() {
        // A UUID string without its four hyphens is 32 hex digits, and the first 16 are kept.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
