/*
 * Receives callbacks from the mixed push library and routes them to the Flutter side. An incoming
 * message is either broadcast inside the app with action "com.jd.push.action" or shown as a system
 * notification. A notification click is broadcast when the app already has a running task;
 * otherwise it is cached in the plugin's static list and used to launch the app. getCurrentTask
 * decides between those two click paths. Each broadcast is limited to this package through
 * setPackage, so only receivers inside the app get it.
 */
package com.jd2025.flutter.jdf2025labpush;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jd.push.lib.MixPushMessageReceiver;

import java.util.List;

/**
 * jd消息接收
 */
public class JDPushReceiver extends MixPushMessageReceiver {
    @Override
    public void onPushMessage(Context context, String msg) {
        Log.d("JDPushReceiver","==> onPushMessage:"+msg);
        //判断消息是否为弹框，非弹框消息直接广播给 flutter
        JDPushBean jdPushBean = GsonUtil.instance().fromJson(msg,JDPushBean.class);
        // A message is broadcast only when the package is neither of the two listed names and the
        // message is not flagged as an alert. For those two packages every message goes to
        // showNotification. Because of short-circuit evaluation, extras is read only for other
        // packages.
        if(!"com.jd2025.xufujipark".equals(context.getPackageName())&&
                !"com.jd2025.shounongpark".equals(context.getPackageName())
                && !jdPushBean.extras.isAlertNotification){
            Intent intent = new Intent("com.jd.push.action");
            intent.setPackage(context.getPackageName());
            intent.putExtra("msg", msg);
            context.sendBroadcast(intent);
            return;
        }
        JDPushDelegate.showNotification(context,jdPushBean.flowId,jdPushBean.title,jdPushBean.payload,msg);
    }


    @Override
    public void onClickMessage(Context context, String msg,int type) {
        Log.d("JDPushReceiver","==> from onClickMessage msg:"+msg+"--"+type);
        // The click path depends on whether any task belonging to this package is currently
        // running.
        boolean isStart = getCurrentTask(context);
        Log.d("JDPushReceiver", "onClickMessage currentTask:" + isStart);
        if (isStart) {
            Intent intent = new Intent("com.jd.push.action");
            intent.setPackage(context.getPackageName());
            intent.putExtra("msg", msg);
            context.sendBroadcast(intent);
        } else {
            // The message is queued in the plugin's static cache before the launch, so it can be
            // picked up once the Flutter side starts. It is also passed as the "msg" extra of the
            // launch intent.
            Jdf2025labpushPlugin.CACHE_PUSH_MESSAGE.add(msg);

            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            intent.addCategory("android.intent.category.LAUNCHER");
            // NEW_TASK is needed because the context here is not an Activity. SINGLE_TOP reuses
            // the top activity if it is already the launched one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("msg", msg);
            context.startActivity(intent);
        }

    }

    @Override
    public void onToken(Context context, String token,int type) {
        Log.d("JDPushReceiver",token+"--"+type);
    }

    /**
     * Returns true as soon as one running task has this package as its base or top activity, and
     * false if none match, including when the list is empty. Integer.MAX_VALUE asks for as many
     * tasks as the system will report.
     */
    public static boolean getCurrentTask(Context context){
        //判断 app 是否启动
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo task:tasks){
            Log.d("JDPushReceiver","task.baseActivity.getPackageName():"+task.baseActivity.getPackageName());
            Log.d("JDPushReceiver","context.getPackageName():"+context.getPackageName());
            Log.d("JDPushReceiver","task.topActivity.getPackageName():"+task.topActivity.getPackageName());
            if(task.baseActivity.getPackageName().equals(context.getPackageName())||
                    task.topActivity.getPackageName().equals(context.getPackageName())){
                return true;
            }
        }
        return false;
    }
}
