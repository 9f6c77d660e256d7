/*
 * Initializes the upgrade SDK during app startup, since a ContentProvider's onCreate runs before
 * the Application's. Initialization is gated on privacy consent read from the
 * FlutterSharedPreferences file, where Flutter's shared_preferences plugin keeps its keys with the
 * flutter. prefix. Once the SDK is initialized the consent flag is written back, so later launches
 * pass the first check. The app key and secret come from manifest meta-data via UpgradeUtil, and
 * the query, insert, update, delete and getType methods serve no data.
 */
package com.jd.lab2025.upgrade;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class UpgradeProvider extends ContentProvider {

    /**
     * Static so that consent already found in this process skips the preference read on a later
     * init.
     */
    static boolean isUserAgreed = false;
	public UpgradeProvider() {
    }


    /**
     * 本地缓存数据
     */
    public static final String SP_FILE_NAME = "FlutterSharedPreferences";
    /**
     * 隐私协议标识。
     * false 代表同意协议
     */
    public static final String SP_SPLASH_PROTOCOL = "flutter.splash_protocol";
    // 用户同意协议的标志。
    public static final String SP_IS_USER_AGREED = "flutter.is_user_agreed";
    public static final String sp_prefix = "flutter.";

    final String META_APPKEY="JD_UPGRADE_APPKEY";
    final String META_APPSECRET="JD_UPGRADE_APPSECRET";


	@Override
    public boolean onCreate() {
	    init();
        return true;
    }

    private void init(){
	    if(!isUserAgreed) {
            SharedPreferences sp = getContext().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            isUserAgreed = sp.getBoolean(SP_IS_USER_AGREED, false);
            // Falls back to the splash flag, which means consent when stored as false: with
            // is_user_agreed absent and splash_protocol false, isUserAgreed becomes true; with
            // both absent, the default true leaves it false and init returns.
            if (!isUserAgreed) {
                isUserAgreed = !sp.getBoolean(SP_SPLASH_PROTOCOL, true);
            }
            Log.d("UpgradeProvider", " >>> Flutter Upgrade Plugin SDK开始初始化,取本地缓存 isUserAgreed：" + isUserAgreed + "  <<<");
        }
        if(!isUserAgreed){
            Log.e("UpgradeProvider", "本地缓存sp为false,即用户还未授权隐私协议，不初始化Upgrade sdk");
            return ;
        }
        try {
            Application application =(Application) getContext().getApplicationContext();

            String appKey = UpgradeUtil.getMetaValue(application, META_APPKEY);
            String appSecret = UpgradeUtil.getMetaValue(application,
                    META_APPSECRET);

            // The dialog icon defaults to upgrade_close and is replaced for two specific package
            // names.
            int icon = R.drawable.upgrade_close;
            String pkgName = application.getPackageName();
            if ("com.jd2025.xufujidrive".equals(pkgName)) {
                icon = R.drawable.driver_logo;
            }else  if("com.jd2025.xufujipark".equals(pkgName)) {
                icon = R.drawable.park_logo;
            }
            // Both meta-data values are required; otherwise only an error is logged, with the
            // secret masked.
            if (appKey != null && appSecret != null) {
                Log.d("UpgradeProvider", "UpgradeProvider 初始化 appKey:" + appKey);

                // 为升级sdk设置公共初始化参数
                JDFlutterUpgradeUtils.initConifg(application,appKey, appSecret, "id", icon);

                // 本地缓存sp
                SharedPreferences sp = getContext().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(SP_IS_USER_AGREED, true);
                // commit writes synchronously, so the flag is on disk before startup continues.
                editor.commit();

                Log.d("UpgradeProvider", " >>> Flutter JDpush Plugin SDK完成初始化!!! <<<");
            } else
                Log.e("UpgradeProvider","UpgradeProvider 初始化异常 appKey:" + appKey + "  appSecret:" + (appSecret == null ? "null" : "***"));
        }catch (Exception e){
            // Any exception is logged and swallowed, so onCreate still returns true and the app
            // starts without the SDK.
            Log.e("UpgradeProvider","UpgradeProvider,e:" + e);
        }
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
