/*
 * Connects the base-info SDK to this app. initBaseInfoSDK registers callbacks that answer the
 * SDK's queries for privacy consent, foreground state, density handling and build data, while a
 * process-wide lifecycle observer keeps the foreground flag current. Consent is read from the
 * Flutter shared-preferences file under a "flutter."-prefixed key and cached in a static field
 * once it is true. requestOAID starts an OAID request whose listener logs the value and checks the
 * cached consent flag, and free detaches the lifecycle observer. initBaseInfoSDK has to run before
 * the SDK needs these callbacks, because it is the only place that installs them.
 */
package com.jd2025.xufujidriver;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.jd.android.sdk.oaid.OaidInfo;
import com.jd.android.sdk.oaid.OaidInfoRequestListener;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.baseinfo.IBackForegroundCheck;
import com.weltetia.sdk.baseinfo.IBuildConfigGetter;
import com.weltetia.sdk.baseinfo.IDensityRelateCheck;
import com.weltetia.sdk.baseinfo.IPrivacyCheck;

/**
 * Description  : BaseInfo 公共库 工具类
 */
public class BaseInfoHelper {
    /**
     * Written only by the lifecycle observer; it stays false until the first ON_RESUME of the
     * process lifecycle.
     */
    static boolean isAppForeground =false;
    public static final String SP_FILE_NAME="FlutterSharedPreferences";
    /**
     * Flutter's shared_preferences plugin stores keys with this prefix in the file named above, so
     * native code can read values that were written from Dart.
     */
    public static final String sp_prefix="flutter.";
    public static final String SP_IS_USER_AGREED =sp_prefix + "is_user_agreed";
    //是否同意用户协议，一旦为true后不再读取sp
    static boolean isUserAgreed = false;
    static LifecycleEventObserver observer=new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            // Only ON_RESUME and ON_PAUSE change the flag; every other event leaves it as it is.
            if(event == Lifecycle.Event.ON_RESUME){
                isAppForeground=true;
            } else if(event == Lifecycle.Event.ON_PAUSE){
                isAppForeground=false;
            }
        }
    };

    public static void initBaseInfoSDK(final Context context){

        // Any Throwable during setup is swallowed, so a failure part-way through silently skips
        // the remaining registrations without stopping app start.
        try {
            BaseInfo.init(context);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(observer);

            //基础 SDK  隐私协议 接口设置
            BaseInfo.setPrivacyCheckUtil(new IPrivacyCheck() {
                @Override
                public boolean isUserAgreed() {
                    //是否同意了协议
                    return getUserAgreed(context);
                }
            });
            //设置 本应用的前后台状态，已经下面  build 参数
            BaseInfo.setBackForegroundCheckUtil(new IBackForegroundCheck() {
                @Override
                public boolean isAppForeground() {
                    //返回是否前台
                    return isAppForeground;
                }
            });
            BaseInfo.setDensityRelateCheck(new IDensityRelateCheck() {
                @Override
                public boolean isOriginalCall() {
                    return true;
                }
            });
            BaseInfo.setBuildConfigGetter(new IBuildConfigGetter() {
                @Override
                public String getAppName() {
                    return context.getResources().getString(R.string.app_name);
                }

                @Override
                public String getPackageName() {
                    return context.getPackageName();
                }

                @Override
                public String getVersionName() {
                    // May return null when the package info lookup fails.
                    return _getVersionName(context);
                }

                @Override
                public int getVersionCode() {
                    // Returns 0 when the package info lookup fails.
                    return _getVersionCode(context);
                }
            });
        }catch (Throwable e){
        }

    }

    /**
     *  读取本地sp中是否已同意隐私协议
     */
    public static boolean getUserAgreed(Context context){
        // Fast path: once consent has been seen as true, the preferences file is not read again. A
        // false value is re-read on every call, so consent given later is still picked up.
        if(isUserAgreed){
            return true;
        }
        SharedPreferences prefs = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // A missing key defaults to false.
        isUserAgreed = prefs.getBoolean(SP_IS_USER_AGREED,false);
        Log.i("BaseInfoHelper", " == 获取本地sp 隐私协议是否同意 :"+isUserAgreed);
        return isUserAgreed;
    }

    /**
     * 请求 oaid
     * @param application
     */
    public static void requestOAID(Application application){
        try {
            BaseInfo.startRequestOaidInfo(new OaidInfoRequestListener() {
                @Override
                public void onResult(OaidInfo oaidInfo) {
                    Log.d("BaseInfoHelper", " === 获取oaid  :" + oaidInfo.getOAID());
                    // Reads the cached static field directly, without touching preferences, so it
                    // stays false until getUserAgreed has found consent.
                    if(!isUserAgreed){
                        Log.e("BaseInfoHelper", "隐私协议未同意，不初始化更新SDK");
                        return;
                    }
                }
            });
        }catch (Throwable e){
        }
    }

    /**
     * After removal isAppForeground is no longer updated and keeps its last value.
     */
    public static void free() {
        try{
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(observer);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Falls back to 0 if the app's own package cannot be found.
     */
    public static int _getVersionCode(Context context){
        int verCode=0;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }
    /**
     * Falls back to null if the app's own package cannot be found.
     */
    public static String _getVersionName(Context context){
        String verName=null;
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
}
