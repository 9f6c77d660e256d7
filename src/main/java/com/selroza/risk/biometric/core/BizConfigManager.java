/*
 * Fetches a risk configuration from a remote endpoint, caches it in memory for a short time, and
 * answers feature-switch and threshold queries from that cached copy. refreshConfig is the entry
 * point. When the cached entry is missing or not valid, it calls requestConfig, which gathers app
 * and device details, encrypts them, posts them and stores any returned token, and then builds a
 * BizConfig from the response. Every getter reads the single map entry stored under the key
 * "default_bizid", so the bizId passed in does not select the entry, and each getter falls back to
 * a fixed default when nothing is cached. A separate crash-flag check decides whether a stored
 * version switch is used.
 */
package com.selroza.risk.biometric.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.fenrelin.risk.cpp.VersionSwitchSPUtil;
import com.selroza.risk.biometric.config.BizConfig;
import com.selroza.risk.biometric.net.RequestDecorator;
import com.selroza.risk.device.collect.InfoCollector;
import com.selroza.risk.device.entity.CollectState;
import com.selroza.risk.device.info.DeviceInfo;
import com.selroza.risk.util.crypto.DataEncryptor;
import com.selroza.risk.util.httputil.HttpUrls;
import com.selroza.risk.util.log.ErrorLogger;
import com.selroza.risk.util.version.VersionConstants;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BizConfigManager {
    /**
     * Lifetime of a fetched config is 30 × 1000 = 30,000 ms; refreshConfig adds it to the current
     * time and hands the sum to BizConfig.
     */
    private final int cacheExpireMillis = 1000 * 30;

    /**
     * A concurrent map lets getters on other threads read while refreshConfig replaces the entry;
     * the code here only writes and reads the key "default_bizid".
     */
    private ConcurrentHashMap<String, BizConfig> bizConfigs;


    BizConfigManager() {
        bizConfigs = new ConcurrentHashMap<String, BizConfig>();
    }


    /**
     * A missing entry counts as invalid, so the first refreshConfig call always fetches.
     */
    private boolean isConfigValid(BizConfig cfg) {
        if (null != cfg) {
            return cfg.isValid();
        } else {
            return false;
        }
    }


    /**
     * Returns the response's "data" object, or null in these cases: the post returns an empty or
     * error-prefixed string, the code field is not "1", or a JSONException or
     * NameNotFoundException is caught. Only those two checked exception kinds are caught here;
     * anything else propagates to the caller.
     */
    private JSONObject requestConfig(Context context, String bizId, String pin) {
        JSONObject dtlCfg = new JSONObject();
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // With no PackageManager the app fields are left out and the request still goes ahead.
            // A NameNotFoundException from getPackageInfo instead aborts the whole request and
            // yields null.
            if (pm != null) {
                pi = pm.getPackageInfo(context.getPackageName(), 0);
                if (pi != null) {
                    dtlCfg.put("appName", pi.applicationInfo.loadLabel(pm));
                    dtlCfg.put("client_version", pi.versionCode);
                    dtlCfg.put("appVersion", pi.versionName);
                    dtlCfg.put("package_name", pi.packageName);
                }
            }

            dtlCfg.put("p_manuf", DeviceInfo.getManufacturer());
            dtlCfg.put("p_model", DeviceInfo.getModel());
            dtlCfg.put("p_name", DeviceInfo.getProductName());
            dtlCfg.put("sdkversion", "7.1.0");
            dtlCfg.put("version", Build.VERSION.SDK_INT);
            dtlCfg.put("release_version", Build.VERSION.RELEASE);
            JSONObject mkObj = CollectState.toJson(context);

            JSONObject body = new JSONObject();
            // The current token is read once and sent twice: inside the encrypted body and in
            // plain form in the outer envelope.
            String token = BiometricManager.getInstance().getTokenManager().getToken(context);
            body.put("token", token);
            body.put("cuid", BundleHolder.getCuid(context));
            body.put("appId", context.getPackageName());
            body.put("bizId", bizId);
            body.put("pin", pin);
            body.put("time", System.currentTimeMillis());
            body.put("isStrategy", 1);
            body.put("cltInfo", dtlCfg);
            body.put("mks", mkObj);
            body.put("isGuest", BundleHolder.isGuest());

            JSONObject postData = new JSONObject();
            // Only the body is encrypted, as the bytes of its JSON text in the platform default
            // charset (getBytes() with no argument); the envelope fields around it stay plain.
            postData.put("data", DataEncryptor.encrypt(context, body.toString().getBytes()));
            postData.put("visaType", "1");
            postData.put("visa", "");
            postData.put("aks", "1");
            postData.put("token", token);
            String resp = RequestDecorator.post(HttpUrls.getConfigUrl(), postData);
            // Empty responses and those starting with the "ERR0R_" prefix are treated as failures
            // and fall through to return null.
            if (!TextUtils.isEmpty(resp) && !resp.startsWith("ERR0R_")) {
                JSONObject respObj = new JSONObject(resp);
                if (TextUtils.equals(respObj.optString("code"), "1")) {
                    JSONObject jData = respObj.optJSONObject("data");
                    if (jData != null) {
                        // A token returned by the server is saved before the data is returned. If
                        // fields are missing, optString and optLong give "" and 0, and those
                        // values are passed to saveToken unchanged.
                        String sToken = jData.optString("token");
                        long tokenTime = jData.optLong("tokenTime");
                        long tokenActTime = jData.optLong("tokenActTime");
                        BiometricManager.getInstance().getTokenManager().saveToken(context, sToken, tokenTime, tokenActTime);
                    }
                    // jData can be null here even though code was "1", and refreshConfig then
                    // treats the fetch as failed.
                    return jData;
                }
            }
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    /**
     * Empty until getVerSwitch first runs. After that it is "1" if any stored crash flag was "1",
     * otherwise "0", and it is not recomputed for the life of this manager.
     */
    private String crashState = "";

    public String getCrashState() {
        return crashState;
    }

    public String getVerSwitch(Context context) {
        String verSwitch = VersionConstants.DEFAULT_VER_SWITCH;
        try {
            // The three flags are read from preferences only once; later calls reuse crashState.
            if (TextUtils.isEmpty(crashState)) {
                SharedPreferences s = VersionSwitchSPUtil.getSharedPreferences(context);
                String crash1 = s.getString("crash1", "0");
                String crash2 = s.getString("crash2", "0");
                String crash3 = s.getString("crash3", "0");
                if (TextUtils.equals("1", crash1) || TextUtils.equals("1", crash2)
                        || TextUtils.equals("1", crash3)) {
                    crashState = "1";
                } else {
                    crashState = "0";
                }
            }
            // The stored switch is used only when no crash flag was set; with crashState "1" the
            // default is returned. Any Throwable, including one from preference access, also
            // yields the default.
            if (TextUtils.equals("0", crashState)) {
                verSwitch = VersionSwitchSPUtil.getStringFromSharedPreference(context,
                        "verSwitch", VersionConstants.DEFAULT_VER_SWITCH);
            }
        } catch (Throwable th) {
            verSwitch = VersionConstants.DEFAULT_VER_SWITCH;
        }
        return verSwitch;
    }

    /**
     * Picks one '_'-separated field of the cached segment string by a fixed position per info
     * type, from index 0 for "device_basic_info" to 10 for "device_other_info". For example,
     * "a_b_c" gives "c" for "device_network_info" (index 2) but "" for "device_status_info",
     * because index 3 is past the end. String.split drops trailing empty fields, so "a_b_" has
     * length 2. Unknown types, no cached config or an empty segment also give "".
     */
    public String getInfoSegment(String bizId, String infoType) {
        String infoSegment = "";
        BizConfig cfg = bizConfigs.get("default_bizid");
        if (null != cfg) {
            // one segment per info type, joined by '_'
            String segment = cfg.getInfoSegments();
            if (!TextUtils.isEmpty(segment)) {
                String[] infoTypes = segment.split("_");
                if (TextUtils.equals(infoType, "device_basic_info")) {
                    if (infoTypes.length > 0) {
                        infoSegment = infoTypes[0];
                    }
                } else if (TextUtils.equals(infoType, InfoCollector.INFO_TYPE)) {
                    if (infoTypes.length > 1) {
                        infoSegment = infoTypes[1];
                    }
                } else if (TextUtils.equals(infoType, "device_network_info")) {
                    if (infoTypes.length > 2) {
                        infoSegment = infoTypes[2];
                    }
                } else if (TextUtils.equals(infoType, "device_status_info")) {
                    if (infoTypes.length > 3) {
                        infoSegment = infoTypes[3];
                    }
                } else if (TextUtils.equals(infoType, "device_safe_info")) {
                    if (infoTypes.length > 4) {
                        infoSegment = infoTypes[4];
                    }
                } else if (TextUtils.equals(infoType, "device_hardware_info")) {
                    if (infoTypes.length > 5) {
                        infoSegment = infoTypes[5];
                    }
                } else if (TextUtils.equals(infoType, "device_cpu_info")) {
                    if (infoTypes.length > 6) {
                        infoSegment = infoTypes[6];
                    }
                } else if (TextUtils.equals(infoType, "device_app_info")) {
                    if (infoTypes.length > 7) {
                        infoSegment = infoTypes[7];
                    }
                } else if (TextUtils.equals(infoType, "device_sdk_info")) {
                    if (infoTypes.length > 8) {
                        infoSegment = infoTypes[8];
                    }
                } else if (TextUtils.equals(infoType, "device_system_info")) {
                    if (infoTypes.length > 9) {
                        infoSegment = infoTypes[9];
                    }
                } else if (TextUtils.equals(infoType, "device_other_info")) {
                    if (infoTypes.length > 10) {
                        infoSegment = infoTypes[10];
                    }
                }
            }
        }
        return infoSegment;
    }

    /**
     * Passes the new thresholds to the cached BizConfig; when nothing is cached the call does
     * nothing, so it only has effect once an entry has been stored.
     */
    public void updateSampling(String bizId, String key, int memThreshold, int vmThreshold) {
        BizConfig cfg = bizConfigs.get("default_bizid");
        if (null != cfg) {
            cfg.updateSampling(key, memThreshold, vmThreshold);
        }
    }

    /**
     * Returns true without a network call while the cached entry is valid. Otherwise it returns
     * false if requestConfig gave null, and the new config's validity if it did not.
     */
    boolean refreshConfig(Context context, String bizId, String pin) {
        boolean result = true;
        if (!isConfigValid(bizConfigs.get("default_bizid"))) {
            // 配置缓存失效时，重新拉取配置
            JSONObject respObj = requestConfig(context, bizId, pin);
            result = null != respObj;
            if (result) {
                String dtl = respObj.optString("cltDtl");
                // Defaults apply when fields are absent: "1" for cltDevice, cltAn and cltSal, 0
                // for memTs, 100 for vmTs and 300 for applistLimit. The getters below use the same
                // 0, 100 and 300 when nothing is cached.
                String cltDevice = respObj.optString("cltDevice", "1");
                String mkData = respObj.optString("cltManMachine");
                String cltAppList = respObj.optString("cltAppList");
                String cltAn = respObj.optString("cltAn", "1");
                String sal = respObj.optString("cltSal", "1");
                int memTs = respObj.optInt("memTs", 0);
                int vmTs = respObj.optInt("vmTs", 100);
                int appListLimit = respObj.optInt("applistLimit", 300);
                BizConfig cfg = new BizConfig(bizId, dtl, cltDevice, mkData, cltAppList,
                        cacheExpireMillis + System.currentTimeMillis(), cltAn,sal,memTs,vmTs,appListLimit);
                // With an empty cltDtl the new config is built and checked but not cached, so the
                // next refreshConfig call fetches again.
                if (!TextUtils.isEmpty(dtl)) {
                    // 配置准备失败时不缓存配置
                    bizConfigs.put("default_bizid", cfg);
                }


                // The version switch is persisted even when the config itself is not cached;
                // getVerSwitch reads it back unless a crash flag is set.
                String verSwitch = respObj.optString("verSwitch", VersionConstants.DEFAULT_VER_SWITCH);
                VersionSwitchSPUtil.putStringValueByKey(context, "verSwitch", verSwitch);

                // The result reflects the validity of the freshly built config, whether or not it
                // was stored.
                result = cfg.isValid();
            }
        }
        return result;
    }


    /**
     * The boolean switch getters all return false when nothing is cached, so their features stay
     * off until a config has been stored.
     */
    boolean isBizEnabled(String bizId) {
        BizConfig cfg = bizConfigs.get("default_bizid");
        return null != cfg ? cfg.isBizEnabled() : false;
    }


    boolean isVmCheckEnabled(String bizId) {
        BizConfig cfg = bizConfigs.get("default_bizid");
        return null != cfg ? cfg.isVmCheckEnabled() : false;
    }

    public boolean isMemCheckOn(String bizId) {
        BizConfig cfg = bizConfigs.get("default_bizid");
        return null != cfg ? cfg.isMemCheckOn() : false;
    }

    public boolean isAppListCollected(String bizId) {
        BizConfig cfg = bizConfigs.get("default_bizid");
        return null != cfg ? cfg.isAppListCollected() : false;
    }

    public boolean isSafeMode(String bizId) {
        BizConfig cfg = bizConfigs.get("default_bizid");
        return null != cfg ? cfg.isSafeMode() : false;
    }
    public int getMemThreshold(String bizId) {
        BizConfig cfg = bizConfigs.get("default_bizid");
        return null != cfg ? cfg.getMemThreshold() : 0;
    }
    public int getVmThreshold(String bizId) {
        BizConfig cfg = bizConfigs.get("default_bizid");
        return null != cfg ? cfg.getVmThreshold() : 100;
    }
    public int getAppListLimit(String bizId) {
        BizConfig cfg = bizConfigs.get("default_bizid");
        return null != cfg ? cfg.getAppListLimit() : 300;
    }


    /**
     * Returns the shared cached BizConfig itself, or null. updateSampling changes this same
     * object, so any getter reading it sees those changes.
     */
    BizConfig getDefaultConfig(String bizId) {
        return bizConfigs.get("default_bizid");
    }
}
