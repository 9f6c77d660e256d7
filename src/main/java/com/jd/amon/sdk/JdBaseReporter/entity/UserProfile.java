/*
 * Stores the app and user identifiers that DeviceInfo and ReportHttpPost read when they build a
 * report. Setters ignore null or empty input, so a field keeps its last non-empty value and cannot
 * be cleared. The account ID and device ID getters prefer a callback that returns non-empty text.
 * The env, version code and version name getters fall back to a default when unset. Callbacks and
 * fallbacks are queried on each get, so their values can change between reports.
 */
package com.jd.amon.sdk.JdBaseReporter.entity;

import android.text.TextUtils;

import com.jd.amon.sdk.JdBaseReporter.ReportSdk;
import com.jd.amon.sdk.JdBaseReporter.utils.PackageInfoUtil;
import com.weltetia.sdk.uuid.UUID;

/**
 * 用户信息实体类
 */
public class UserProfile {
    private String appId = "";
    private String partner = "";//渠道标识
    private String accountId = "";  //用户登录标识
    private String uuid = ""; //设备标识信息
    private String sdkVersion = "";
    private String versionName = "";//APP 版本号
    private String versionCode = "";
    /**
     * Defaults to "2"; setEnv(true) gives "1" and setEnv(false) gives "2".
     */
    private String env = "2";//环境标识

    private IAccountIdCallBack accountIdConfig;//设置后优先于 accountId
    private IUUIDCallBack uuidConfig;//设置后优先于 uuid

    public UserProfile(String appId) {
        super();
        this.appId = appId;
    }

    public String getAccountId() {
        // The callback is called twice per get, once to test and once for the return value.
        if (null != accountIdConfig && !TextUtils.isEmpty(accountIdConfig.accountId())) {
            return accountIdConfig.accountId();
        }
        return accountId;
    }

    public String getAppId() {
        return appId;
    }

    public String getEnv() {
        return TextUtils.isEmpty(env) ? "2" : env;
    }

    public String getPartner() {
        return partner;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getUUID() {
        if (null != uuidConfig && !TextUtils.isEmpty(uuidConfig.uuid())) {
            return uuidConfig.uuid();
        } else if (TextUtils.isEmpty(uuid) && ReportSdk.getReportsdk().getContext() != null) {
            return UUID.readAndroidId(ReportSdk.getReportsdk().getContext());
        }
        return uuid;
    }

    public String getVersionCode() {
        // When no version code was set, PackageInfoUtil is asked on every call.
        return TextUtils.isEmpty(versionCode) ? String.valueOf(PackageInfoUtil.getVersionCode()) : versionCode;
    }

    public String getVersionName() {
        return TextUtils.isEmpty(versionName) ? PackageInfoUtil.getVersionName() : versionName;
    }

    /**
     * 设置用户登录标识
     *
     * @param accountId
     */
    public void setAccountId(String accountId) {
        // Empty input is ignored, so a set account ID cannot be cleared this way.
        if (TextUtils.isEmpty(accountId)) return;
        this.accountId = accountId;
    }

    /**
     * 设置用户登录标识 如果accountIdConfig收集了就使用  否则使用默认设置的accountId
     *
     * @param config 自定义收集的IAccountIdCallBack 类
     */
    public void setAccountIdConfig(IAccountIdCallBack config) {
        // Passing null removes the callback, and getAccountId then returns the stored accountId.
        this.accountIdConfig = config;
    }

    public void setEnv(boolean is) {
        this.env = is ? "1" : "2";
    }

    /**
     * 设置渠道标识
     *
     * @param partner
     */
    public void setPartner(String partner) {
        if (TextUtils.isEmpty(partner)) return;
        this.partner = partner;
    }

    public void setSdkVersion(String sdkVersion) {
        if (TextUtils.isEmpty(sdkVersion)) return;
        this.sdkVersion = sdkVersion;
    }

    /**
     * 设置设备标识
     *
     * @param uuid uuid
     */
    public void setUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) return;
        this.uuid = uuid;
    }

    /**
     * 设置设备标识  如果uuidConfig收集了就使用  否则使用默认设置的uuid
     *
     * @param config 自定义收集的IUUIDCallBack 类
     */
    public void setUuidConfig(IUUIDCallBack config) {
        // Passing null removes the callback, and getUUID falls back to the stored uuid or the
        // Android ID.
        this.uuidConfig = config;
    }

    /**
     * APP 版本code
     *
     * @param versionCode versionCode
     */
    public void setVersionCode(String versionCode) {
        if (TextUtils.isEmpty(versionCode)) return;
        this.versionCode = versionCode;
    }

    /**
     * APP 版本号
     *
     * @param versionName versionName
     */
    public void setVersionName(String versionName) {
        if (TextUtils.isEmpty(versionName)) return;
        this.versionName = versionName;
    }

    public interface IAccountIdCallBack {
        String accountId();
    }

    public interface IUUIDCallBack {
        String uuid();
    }

}
