/*
 * Reports a tracking event: each uploadTrack overload checks UemsPolicyManager, collects package
 * name, target SDK, version name and a timestamp, attaches device info, and passes these with a
 * cache file path to UemsTrackerUploader.doUpload. The second overload also forwards a Bundle. Any
 * error is caught and printed, so callers never see an exception.
 */
package com.jd.aips.uems;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.aips.uems.deviecInfo.UemsDeviceInfo;

import java.io.File;

public class UemsTrackManger {

  /**
   * Device info shared by both overloads; set by the first call that finds it empty with no token,
   * then reused.
   */
  public static String deviceInfo = "";
  private static int isHasBiometric = -1;

  // uploadtrack
  public static void uploadTrack(Context context, String eventID,
                                 String eventName, String eventArgs,
                                 String eventExtend) {

    try {
      // check policy
      boolean policy = UemsPolicyManager.getInstance().getPolicy();
      // False means a window set through setPolicy is still running, so the event is dropped, not
      // queued.
      if (!policy){
        return;
      }

      // packageName
      final String packageName = context.getPackageName();

      final String targetSdk = (context.getApplicationInfo().targetSdkVersion)+"";

      // getPackageInfo can throw NameNotFoundException; the outer catch prints it and the event is
      // not uploaded.
      final String versionName = context.getPackageManager().getPackageInfo(
          context.getPackageName(), 0).versionName;

      final String timestamp = System.currentTimeMillis()+"";

      // token
      String token = getToken(context);

      // deviceInfo is only collected when there is no token and it is not cached yet
      if(TextUtils.isEmpty(token)&&TextUtils.isEmpty(deviceInfo)){
        deviceInfo = UemsDeviceInfo.getDeviceInfo(context);
      }

      // cache file
      String cacheFile = context.getFilesDir().getAbsolutePath()
          + File.separator + "uemstrackercache.txt";
      UemsTrackerUploader.doUpload(deviceInfo, packageName, targetSdk, versionName, timestamp, eventID, eventName,
          eventArgs, eventExtend, cacheFile, token);

    } catch (Throwable e) {
      e.printStackTrace();
    }

  }

  public static void uploadTrack(Context context, String eventID,
                                 String eventName, String eventArgs,
                                 String eventExtend,
                                 Bundle configlist){

    try {
      // check policy
      boolean policy = UemsPolicyManager.getInstance().getPolicy();
      if (!policy){
        return;
      }

      final String packageName = context.getPackageName();

      final String targetSdk = (context.getApplicationInfo().targetSdkVersion)+"";

      final String versionName = context.getPackageManager().getPackageInfo(
          context.getPackageName(), 0).versionName;

      final String timestamp = System.currentTimeMillis()+"";

      // token
      String token = getToken(context);

      // deviceInfo is only collected when there is no token and it is not cached yet
      if(TextUtils.isEmpty(token)&&TextUtils.isEmpty(deviceInfo)){
        deviceInfo = UemsDeviceInfo.getDeviceInfo(context);
      }

      // cache file
      String cacheFile = context.getFilesDir().getAbsolutePath()
          + File.separator + "uemstrackercache.txt";
      UemsTrackerUploader.doUpload(deviceInfo, packageName, targetSdk, versionName, timestamp, eventID, eventName,
          eventArgs, eventExtend, cacheFile, token,configlist);
    }catch (Throwable t){
      t.printStackTrace();
    }
  }

  /**
   * Returns an empty string, which leads uploadTrack to fill deviceInfo while it is still empty.
   */
  private static String getToken(Context context) {
    String token = "";

    return token;
  }
}
