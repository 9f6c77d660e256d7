/*
 * Holds one process-wide set of device and app fields and turns them into the JSON that
 * ReportHttpPost compresses into each request. Model, OS version, screen size, brand and the
 * new-user flag are read once in the private constructor. getInstance creates the single instance
 * with the first Context it gets and ignores later ones. Each toJson call first copies fields from
 * ReportSdk's UserProfile, then sets a fresh time and its MD5 token, reads the network type at
 * that moment, and puts 18 keys in the object.
 */
package com.jd.amon.sdk.JdBaseReporter.entity;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.jd.amon.sdk.JdBaseReporter.ReportSdk;
import com.jd.amon.sdk.JdBaseReporter.utils.Md5Utils;
import com.jd.amon.sdk.JdBaseReporter.utils.NetUtils;
import com.jd.amon.sdk.JdBaseReporter.utils.PackageInfoUtil;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 设备信息
 */
public class DeviceInfo {
    /**
     * Created once under the synchronized getInstance and kept for the life of the process.
     */
    private static DeviceInfo instance;

    /**
     * Kept as "4" only while no UserProfile is present; loadUserProfile overwrites it with the
     * profile's appId.
     */
    private String appId = "4";
    private String env = "";
    private String accountId = "";
    private String machineCode = "";//设备标识
    private String machineType = "";//设备型号
    private String os = "";
    private String osVersion = "";
    private String app = "";
    private String appVersion = "";
    private String build = "";
    private String reserved = "";
    private String sdkVersion = "";
    /**
     * Set anew by every toJson, so each report carries its own time and token.
     */
    private String curTime = "";// 时间戳 单位 秒
    private String token = "";// curTime 加盐后的摘要
    private String screen = "";
    private String brand = "";
    private String partner = "";
    private String newUser = "";

    /**
     * Kept for the life of the singleton and used for screen size and network type.
     */
    private Context context;

    private DeviceInfo(Context context) {
        this.context = context;
        // The model is cut to 12 characters.
        machineType = truncate(Build.MODEL, 12);
        os = "android";
        osVersion = Build.VERSION.RELEASE;
        app = "android";
        screen = getScreenSize();
        brand = Build.MANUFACTURER;
        // Read once at construction, so the flag stays fixed for the whole process.
        newUser = PackageInfoUtil.isNewUser() ? "true" : "false";
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) instance = new DeviceInfo(context);
        return instance;
    }

    /**
     * 截取字符串的前 length 个字符
     */
    private static String truncate(String text, int length) {
        try {
            // Null or short text is returned unchanged; a 15-character model such as
            // "ABCDEFGHIJKLMNO" becomes "ABCDEFGHIJKL".
            if (text != null && text.length() > length) {
                text = text.substring(0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ReportSdk.getReportsdk().getLogCallBack().error("CommonUtils", "spilitSubString", e);
        }
        return text;
    }

    /**
     * 获取分辨率
     */
    private String getScreenSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Gives width*height in pixels, for example "1080*2340".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * 获取当前时间戳 返回 1347502895.309000
     */
    private String getCurTime() {
        // Milliseconds divided by 1000.0 and printed with six decimals, so 1347502895309 becomes
        // "1347502895.309000"; Locale.ENGLISH keeps the decimal point a dot.
        return String.format(Locale.ENGLISH, "%.6f", System.currentTimeMillis() / 1000.0);
    }

    private void loadUserProfile() {
        UserProfile userProfile = ReportSdk.getReportsdk().getUserProfile();
        // With no profile, the fields keep their previous or default values.
        if (userProfile == null) return;
        env = userProfile.getEnv();
        appVersion = userProfile.getVersionName();
        build = userProfile.getVersionCode();
        accountId = userProfile.getAccountId();
        partner = userProfile.getPartner();
        appId = userProfile.getAppId();
        // machineCode comes from getUUID, so it may be the callback value or the Android ID
        // fallback.
        machineCode = userProfile.getUUID();
        sdkVersion = userProfile.getSdkVersion();
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public JSONObject toJson() {
        loadUserProfile();
        curTime = getCurTime();
        // The token is the MD5 of curTime plus a fixed salt, so it changes with every toJson call.
        token = Md5Utils.md5(curTime + "YOUR_TOKEN_SALT");
        JSONObject temp = new JSONObject();
        try {
            temp.put("appId", appId);
            temp.put("env", env);
            temp.put("accountId", accountId);// 登录用户ID
            temp.put("machineCode", machineCode);//设备标识
            temp.put("machineType", machineType);//设备型号
            temp.put("os", os);
            temp.put("osVersion", osVersion);
            temp.put("app", app);
            temp.put("appVersion", appVersion);
            temp.put("build", build);
            temp.put("net", NetUtils.getNetworkType(context));  //当前连接网络
            temp.put("sdkVersion", sdkVersion);
            temp.put("curTime", curTime);// 时间戳 单位 秒
            temp.put("token", token);
            temp.put("screen", screen);//手机分辨率
            temp.put("d_brand", brand);//手机品牌
            temp.put("partner", partner);
            temp.put("newUser", newUser);//是否新用户

        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }
}
