/*
 * Starts device-fingerprint collection and packs the results into JSON. Each initAsync overload
 * first starts LogoManager in the background for a server location, then calls SecurityInit.init
 * with a TrackBaseData. The shorter overloads default the location to CHA and build that data from
 * literal strings plus DeviceUtil's phone id. getMergeLogo reads the LogoManager logo and the JMA
 * soft fingerprint and returns both as one JSON string.
 */
package com.jd.sec;

import android.content.Context;
import android.util.Log;

import com.jd.mrd.mrdAndroidlogin.util.DeviceUtil;
import com.jd.stat.security.SecurityInit;
import com.jd.stat.security.TrackBaseData;
import com.jd.stat.security.jma.JMA;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @description 指纹工具类
 */
public final class DeviceFingerUtils {

    /**
     * 采集指纹，使用调用方提供的基础数据
     *
     * @param context        上下文，强烈建议使用applicationContext
     * @param serverLocation 服务器地址
     * @param trackBaseData  指纹基础数据
     */
    public static void initAsync(Context context, LogoManager.ServerLocation serverLocation, TrackBaseData trackBaseData) {
        LogoManager.getInstance(context).initInBackground(serverLocation);
        // Both boolean arguments are false here and in the two-argument overload, so the two paths
        // differ only in the TrackBaseData passed.
        SecurityInit.init(context, trackBaseData, false, false);
    }

    /**
     * 采集指纹
     * <p>
     * --------------------------------使用说明------------------------------
     * 1.请在APP启动的时候或者进入需要获取指纹的页面之前调用
     * 2.获取指纹请使用{@link #getMergeLogo(Context)}
     *
     * @param context 上下文，强烈建议使用applicationContext
     */
    public static void initAsync(Context context) {
        // CHA is the server location used when the caller gives none.
        initAsync(context, LogoManager.ServerLocation.CHA);
    }

    /**
     * 采集指纹
     * <p>
     * --------------------------------使用说明------------------------------
     * 1.请在APP启动的时候或者进入需要获取指纹的页面之前调用
     * 2.获取指纹请使用{@link #getMergeLogo(Context)}
     *
     * @param context        上下文，强烈建议使用applicationContext
     * @param serverLocation 服务器地址
     */
    public static void initAsync(Context context, LogoManager.ServerLocation serverLocation) {
        //todo 需要用户自行定义接下来的信息
        LogoManager.getInstance(context).initInBackground(serverLocation);//尽早初始化设备指纹，异步调用

        // Only deviceCode varies by device; partner, subunionId, unionId and pin are the fixed
        // strings shown, and useRemoteConfig is on.
        TrackBaseData trackBaseData = new TrackBaseData
                //合作伙伴ID
                .TrackBaseDataBuilder()
                .partner("partner")
                //手机识别码
                .deviceCode(DeviceUtil.getUniquePhoneId())
                //自定义字段
                .subunionId("subunionId")
                //自定义字段
                .unionId("unionId")
                //自定义字段
                .pin("pin")
                .useRemoteConfig(true)
                .build();
        SecurityInit.init(context, trackBaseData, false, false);//尽早初始化指纹
    }

    /**
     * 采集指纹，并返回指纹编码的json格式
     * <p>
     * --------------------------------使用说明------------------------------
     * 1.如果项目本身没有初始化设备指纹，可以使用此方法，但是需要在调用了{@link #initAsync(Context)}之后使用
     *
     * @param context
     * @return 构建的指纹json串
     */
    public static String getMergeLogo(Context context) {
        String logo = LogoManager.getInstance(context).getLogo();
        String jmafinger = JMA.getSoftFingerprint(context);

        Log.d("LogoManager", "devicefinger = " + logo);
        Log.d("LogoManager", "jmafinger = " + jmafinger);

        // org.json drops a key whose value is null, so if logo is null the result holds only the
        // jmafinger key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("devicefinger", logo);
            jsonObject.put("jmafinger", jmafinger);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
