/*
 * Builds analytics events for a face-verification flow and hands each one, with an event name and
 * the stored identitySdkParams, to VerityTracker.tracker. Most tracking methods fill a JSONObject
 * with a "p_Code" of "face" or "verify", plus the userId from policyConfigForServer.extra under
 * "pin". Short events are sent on the caller's thread. Events that serialize the static
 * TrackerFaceFrameData snapshots are queued on a private two-thread pool. The build methods fill
 * those static holders from detector bundles and frame info, and a queued tracker reads whatever
 * they hold when its task runs, not when it was queued.
 */
package com.selroza.risk.identity.face.biz;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.fenrelin.fcsdk.bean.FsSDKFrameInfo;
import com.selroza.risk.identity.face.VerityTracker;
import com.selroza.risk.identity.face.bean.FaceInfo;
import com.selroza.risk.identity.face.bean.FaceRect;
import com.selroza.risk.identity.face.bean.FrameInfo;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.IntentMemoryData;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.face.bean.TrackerFaceFrameData;
import com.selroza.risk.identity.face.constants.VerifyFaceContants;
import com.selroza.risk.jdcn.common.utils.FsGsonUtil;
import com.selroza.risk.jdcn.common.utils.JDCNLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TrackerHelper {
    /**
     * Public string keys for other classes to use; each constant's value is the same as its name.
     */
    public static final String checkActionType = "checkActionType";
    public static final String checkListSize = "checkListSize";
    public static final String checkSecurityCode = "checkSecurityCode";
    public static final String checkDetectEnd = "checkDetectEnd";
    public static final String checkNativeResume = "checkNativeResume";
    public static final String checkNativeSetConfig = "checkNativeSetConfig";
    public static final String checkFaceDetector = "checkFaceDetector";
    public static final String checkSetFaceSDKConfig = "checkSetFaceSDKConfig";
    public static final String mCurrentActionType = "mCurrentActionType";
    public static final String checkFaceSDKResume = "checkFaceSDKResume";

    /**
     * 需要上传的动作事件的种类
     */
    private final int EVENT_BEGIN = 1;
    /**
     * Event-kind codes that index mActionTypeSuffixList; getActionEventStr is only called with
     * these four values.
     */
    private final int EVENT_END = 2;
    private final int EVENT_FAIL = 3;
    private final int EVENT_BREAK = 4;

    /**
     * Maps action-type codes 1002 to 1005 to event-name prefixes; other codes fall back to their
     * decimal value in getActionEventStr.
     */
    private SparseArray<String> mActionTypePrefixList = new SparseArray<String>();

    /**
     * Maps the EVENT_ codes to event-name suffixes. For example, action 1003 with EVENT_FAIL gives
     * "face_blink_fail", and with EVENT_BREAK gives "face_blink_break_fail".
     */
    private SparseArray<String> mActionTypeSuffixList = new SparseArray<String>();

    /**
     * Read by nearly every tracking method for extra.userId. If it is null, the field access
     * throws inside that method's try block and the event is not sent.
     */
    private PolicyConfigForServer policyConfigForServer;
    private IdentitySdkParams identitySdkParams;

    /**
     * Worker pool built in the constructor; the queued trackers (exit, action end/fail/break,
     * detect end, silence timeout, downgrade and the test trackers) run here.
     */
    private Executor mExecutor;

    {
        // 动作类型：张嘴、眨眼、摇头、点头
        mActionTypePrefixList.put(1002, "face_mouth_");
        // The instance initializer runs before the constructor body, so both lookup tables are
        // filled before any tracking call can build an event name.
        mActionTypePrefixList.put(1003, "face_blink_");
        mActionTypePrefixList.put(1004, "face_shake_");
        mActionTypePrefixList.put(1005, "face_nod_");
        mActionTypeSuffixList.put(EVENT_BEGIN, "begin");
        mActionTypeSuffixList.put(EVENT_END, "end");
        mActionTypeSuffixList.put(EVENT_FAIL, "fail");
        mActionTypeSuffixList.put(EVENT_BREAK, "break_fail");

    }

    /**
     * Two core and two maximum threads over an unbounded LinkedBlockingQueue, so new tasks wait in
     * the queue rather than being rejected while the pool runs. With allowCoreThreadTimeOut and a
     * 5-second keep-alive, both threads exit after 5 idle seconds and are recreated on the next
     * execute. Two queued events can run at once, so their send order is not fixed.
     */
    private void initWorkThreadPool() {
        TimeUnit unit = TimeUnit.SECONDS;
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

        ThreadPoolExecutor.DiscardPolicy policy = new ThreadPoolExecutor.DiscardPolicy();
        mExecutor = new ThreadPoolExecutor(2, 2, 5, unit, queue,
                Executors.defaultThreadFactory(), policy);
        ((ThreadPoolExecutor) mExecutor).allowCoreThreadTimeOut(true);
    }

    /**
     * Each helper instance owns its own pool. The config and params are kept by reference and read
     * again on every tracking call.
     */
    public TrackerHelper(PolicyConfigForServer policyConfigForServer,
                         IdentitySdkParams identitySdkParams) {
        this.identitySdkParams = identitySdkParams;
        this.policyConfigForServer = policyConfigForServer;
        initWorkThreadPool();
    }

    /**
     * Looks up the prefix for the action, falls back to the plain number when there is none, then
     * appends the suffix. For example, action 2001 with EVENT_END has no prefix and yields
     * "2001end", with no underscore.
     */
    private String getActionEventStr(int actionType, int eventType) {
        JDCNLogUtils.d(VerifyFaceContants.LOG_TAG, "getActionEventStr actionType = " + actionType);
        String result = mActionTypePrefixList.get(actionType);
        // SparseArray.get returns null for a missing key, and isEmpty treats that null as empty,
        // which triggers the numeric fallback.
        if (TextUtils.isEmpty(result)) {
            // 若是没有预命名，直接传入类型值
            result = String.valueOf(actionType);
        }
        result += mActionTypeSuffixList.get(eventType);
        return result;
    }

    /**
     * 验证页面埋点
     */
    public void trackEnter(Context ctx) {
        // Sent synchronously with only the page code and pin, under the event name "enter".
        try {
            JSONObject params = new JSONObject();
            params.put("p_Code", "face");
            PolicyConfigForServer.Extra iif = policyConfigForServer.extra;
            if (iif != null && iif.userId != null) {
                params.put("pin", iif.userId);
            }
            VerityTracker.tracker(ctx, "enter", params, identitySdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出
     */
    public void trackExist(final Context ctx, final int retryCount_point) {
        // Queued. The static face list and frame info are serialized when the task runs, so any
        // change between this call and the run shows up in the event.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("msg1",
                            FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoList));
                    properties.put("msg3",
                            FsGsonUtil.toJsonString(TrackerFaceFrameData.frameInfo));
                    properties.put("times", retryCount_point);
                    properties.put("p_Code", "face");
                    // Only extra is checked here. If userId is null, Android's JSONObject.put with
                    // a null value removes the key, so "pin" is simply absent.
                    if (policyConfigForServer.extra != null) {
                        properties.put("pin", policyConfigForServer.extra.userId);
                    }
                    VerityTracker.tracker(ctx, "exit", properties, identitySdkParams);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 动作开始
     *
     * @param actionType
     */
    public void trackActionBegin(Context ctx, int actionType) {
        // Unlike the end, fail and break events, the begin event is sent synchronously and carries
        // no frame data. Its name comes from getActionEventStr with EVENT_BEGIN.
        try {
            String eventName = getActionEventStr(actionType, EVENT_BEGIN);
            JSONObject properties = new JSONObject();
            properties.put("p_Code", "face");
            PolicyConfigForServer.Extra iif = policyConfigForServer.extra;
            if (iif != null && iif.userId != null) {
                properties.put("pin", iif.userId);
            }
            VerityTracker.tracker(ctx, eventName, properties, identitySdkParams);
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "trackActionBegin", e);
        }
    }

    /**
     * 动作成功
     *
     * @param actionType
     */
    public void trackActionEnd(final Context ctx, final int actionType) {
        // Queued. Each snapshot is added only when non-null, and this is one of two events that
        // also carry faceInfoFrameSuccess as "msg2".
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String eventName = getActionEventStr(actionType, EVENT_END);
                    JSONObject properties = new JSONObject();
                    if (TrackerFaceFrameData.faceInfoList != null) {
                        properties.put("msg1",
                                FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoList));
                    }
                    if (TrackerFaceFrameData.faceInfoFrameSuccess != null) {
                        properties.put("msg2",
                                FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoFrameSuccess));
                    }
                    if (TrackerFaceFrameData.frameInfo != null) {
                        properties.put("msg3",
                                FsGsonUtil.toJsonString(TrackerFaceFrameData.frameInfo));
                    }
                    properties.put("p_Code", "face");
                    PolicyConfigForServer.Extra iif = policyConfigForServer.extra;
                    if (iif != null && iif.userId != null) {
                        properties.put("pin", iif.userId);
                    }
                    VerityTracker.tracker(ctx, eventName, properties, identitySdkParams);

                } catch (Exception e) {
                    JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "trackActionEnd", e);
                }
            }
        });
    }

    /**
     * 动作失败
     *
     * @param actionType
     */
    public void trackActionFail(final Context ctx, final int actionType) {
        // Queued. It carries the face list as "msg1" and the frame info as "msg3" without null
        // checks, and has no "msg2".
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String eventName = getActionEventStr(actionType, EVENT_FAIL);
                    JSONObject properties = new JSONObject();
                    properties.put("msg1",
                            FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoList));
                    properties.put("msg3",
                            FsGsonUtil.toJsonString(TrackerFaceFrameData.frameInfo));
                    properties.put("p_Code", "face");
                    PolicyConfigForServer.Extra iif = policyConfigForServer.extra;
                    if (iif != null && iif.userId != null) {
                        properties.put("pin", iif.userId);
                    }
                    VerityTracker.tracker(ctx, eventName, properties, identitySdkParams);
                } catch (Exception e) {
                    JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "trackActionFail", e);
                }
            }
        });

    }

    /**
     * 动作中断
     *
     * @param actionType
     */
    public void trackActionBreak(final Context ctx, final int actionType) {
        // Same payload as trackActionFail, but the event name uses the EVENT_BREAK suffix, for
        // example "face_mouth_break_fail" for action 1002.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String eventName = getActionEventStr(actionType, EVENT_BREAK);
                    JSONObject properties = new JSONObject();
                    properties.put("msg1",
                            FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoList));
                    properties.put("msg3",
                            FsGsonUtil.toJsonString(TrackerFaceFrameData.frameInfo));
                    properties.put("p_Code", "face");
                    PolicyConfigForServer.Extra iif = policyConfigForServer.extra;
                    if (iif != null && iif.userId != null) {
                        properties.put("pin", iif.userId);
                    }
                    VerityTracker.tracker(ctx, eventName, properties, identitySdkParams);
                } catch (Exception e) {
                    JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "trackActionBreak", e);
                }
            }
        });

    }

    /**
     * 流程结束
     */
    public void trackDetectEnd(final Context ctx, final int retryCountPoint,
                               final boolean isDownGrade) {
        // Queued end-of-flow event named "end". It carries all three snapshots when non-null, the
        // retry count as "times", and isDownGrade under the key "timeout".
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject properties = new JSONObject();
                    if (TrackerFaceFrameData.faceInfoList != null) {
                        properties.put("msg1",
                                FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoList));
                    }
                    if (TrackerFaceFrameData.faceInfoFrameSuccess != null) {
                        properties.put("msg2",
                                FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoFrameSuccess));
                    }
                    if (TrackerFaceFrameData.frameInfo != null) {
                        properties.put("msg3",
                                FsGsonUtil.toJsonString(TrackerFaceFrameData.frameInfo));
                    }
                    properties.put("times", retryCountPoint);
                    properties.put("timeout", isDownGrade);
                    if (policyConfigForServer.extra != null
                            && policyConfigForServer.extra.userId != null) {
                        properties.put("pin", policyConfigForServer.extra.userId);
                    }
                    properties.put("p_Code", "face");
                    VerityTracker.tracker(ctx, "end", properties, identitySdkParams);
                } catch (Exception e) {
                    JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "trackDetectEnd", e);
                }
            }
        });

    }

    /**
     * 全部拒绝
     */
    public void allFinishFace(Context context, int times) {
        // Sends "allreject" with sdkCode fixed at 4. Apart from that it builds the same payload as
        // the overload that takes sdkCode.
        try {
            JSONObject properties = new JSONObject();
            properties.put("times", times);
            if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                properties.put("pin", policyConfigForServer.extra.userId);
            }
            properties.put("p_Code", "face");
            properties.put("sdkCode", 4);
            VerityTracker.tracker(context, "allreject", properties, identitySdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 全部拒绝
     */
    public void allFinishFace(Context context, int times,int sdkCode) {
        // Caller-chosen sdkCode variant of the face "allreject" event; "times" stays numeric here.
        try {
            JSONObject properties = new JSONObject();
            properties.put("times", times);
            if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                properties.put("pin", policyConfigForServer.extra.userId);
            }
            properties.put("p_Code", "face");
            properties.put("sdkCode", sdkCode);
            VerityTracker.tracker(context, "allreject", properties, identitySdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 全部拒绝 认证服务
     */
    public void allFinishIdentity(Context context, int times) {
        // Identity-service variant of "allreject": "times" is sent as a string, p_Code is
        // "verify", and sdkCode is fixed at 4.
        try {
            JSONObject properties = new JSONObject();
            properties.put("times", "" + times);
            properties.put("p_Code", "verify");
            if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                properties.put("pin", policyConfigForServer.extra.userId);
            }
            properties.put("sdkCode",4);
            VerityTracker.tracker(context, "allreject", properties, identitySdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 全部拒绝 认证服务
     * @param context
     * @param times
     * @param sdkCode
     */
    public void allFinishIdentity(Context context, int times,int sdkCode) {
        // Same as the overload above, with sdkCode supplied by the caller.
        try {
            JSONObject properties = new JSONObject();
            properties.put("times", "" + times);
            properties.put("p_Code", "verify");
            if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                properties.put("pin", policyConfigForServer.extra.userId);
            }
            properties.put("sdkCode",sdkCode);
            VerityTracker.tracker(context, "allreject", properties, identitySdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 网络错误
     */
    public void netErrorIdentity(Context context, int code, String errorMsg) {
        // Network failures share the event name "reject" with silenceDetectTimeout and
        // trackAllReject; this one is told apart by its "Code" string and "errorMsg" keys.
        try {
            JSONObject properties = new JSONObject();
            properties.put("Code", String.valueOf(code));
            properties.put("errorMsg", errorMsg);
            properties.put("p_Code", "face");
            if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                properties.put("pin", policyConfigForServer.extra.userId);
            }
            VerityTracker.tracker(context, "reject", properties, identitySdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 找脸超时 拒绝
     */
    public void actDetectTimeout(Context context, String msg1, String msg3, int times, int act,
                                 boolean timeout, int rejectIndex) {
        // msg1 and msg3 arrive from the caller as ready-made strings instead of being read from
        // TrackerFaceFrameData. The event name has the index appended, so rejectIndex 2 gives
        // "reject_act2".
        try {
            JSONObject properties = new JSONObject();
            properties.put("msg1", msg1);
            properties.put("msg3", msg3);
            properties.put("times", times);
            properties.put("act", act);
            properties.put("timeout", timeout); // 根据拒绝的不同种类，判断是否超时
            properties.put("p_Code", "face");
            if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                properties.put("pin", policyConfigForServer.extra.userId);
            }
            VerityTracker.tracker(context, "reject_act" + rejectIndex, properties,
                    identitySdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 超时拒绝
     */
    public void silenceDetectTimeout(final Context context, final int retryCount_point) {

        // Queued "reject" event carrying the serialized face list and frame info plus the retry
        // count, read at run time.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("msg1",
                            FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoList));
                    properties.put("msg3",
                            FsGsonUtil.toJsonString(TrackerFaceFrameData.frameInfo));
                    properties.put("times", retryCount_point);
                    properties.put("p_Code", "face");
                    if (policyConfigForServer.extra != null
                            && policyConfigForServer.extra.userId != null) {
                        properties.put("pin", policyConfigForServer.extra.userId);
                    }
                    VerityTracker.tracker(context, "reject", properties, identitySdkParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 通过
     *
     * @param timeout
     * @param times
     */
    public void trackPass(Context context, boolean timeout, int times, String serverVerifyid) {
        // "times" is sent as a string, and serverVerifyid is passed through as given; a null value
        // removes that key under Android's JSONObject.put.
        try {
            JSONObject properties = new JSONObject();
            properties.put("timeout", timeout);
            properties.put("times", String.valueOf(times));
            properties.put("serverVerifyid", serverVerifyid);
            properties.put("p_Code", "face");
            if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                properties.put("pin", policyConfigForServer.extra.userId);
            }
            VerityTracker.tracker(context, "pass", properties, identitySdkParams);
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "trackPass", e);
        }
    }

    /**
     * 认证服务全部通过
     *
     * @param context
     */
    public void trackAllPass(Context context, int times, String serverVerifyid) {
        // Identity-level pass, tagged with p_Code "verify" and sent as "allpass".
        try {
            JSONObject properties = new JSONObject();
            properties.put("times", String.valueOf(times));
            properties.put("serverVerifyid", serverVerifyid);
            properties.put("p_Code", "verify");
            if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                properties.put("pin", policyConfigForServer.extra.userId);
            }
            VerityTracker.tracker(context, "allpass", properties, identitySdkParams);
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "trackAllPass", e);
        }
    }

    /**
     * 认证服务全部拒绝
     *
     * @param context
     */
    public void trackAllReject(Context context, boolean timeout, int times, int code,
                               String serverVerifyid) {
        // Sent as "reject" with p_Code "face", carrying the numeric code, the timeout flag, a
        // string "times" and serverVerifyid.
        try {
            JSONObject properties = new JSONObject();
            properties.put("timeout", timeout);
            properties.put("times", String.valueOf(times));
            properties.put("Code", code);
            properties.put("serverVerifyid", serverVerifyid);
            properties.put("p_Code", "face");
            if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                properties.put("pin", policyConfigForServer.extra.userId);
            }
            VerityTracker.tracker(context, "reject", properties, identitySdkParams);
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "trackAllReject", e);
        }
    }

    /**
     * 重试
     */
    public void trackTryAgain(Context context, int times) {
        // Retry event; unlike trackPass, "times" stays numeric here.
        try {
            JSONObject properties = new JSONObject();
            properties.put("times", times);
            if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                properties.put("pin", policyConfigForServer.extra.userId);
            }
            properties.put("p_Code", "face");
            VerityTracker.tracker(context, "try_again", properties, identitySdkParams);
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "trackTryAgain", e);
        }
    }

    /**
     * 点击了faq
     */
    public void trackClickFaq(Context context) {
        // Carries only the pin and page code, so the event name "click_faq" is the only thing that
        // identifies it.
        try {
            JSONObject properties = new JSONObject();
            if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                properties.put("pin", policyConfigForServer.extra.userId);
            }
            properties.put("p_Code", "face");
            VerityTracker.tracker(context, "click_faq", properties, identitySdkParams);
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "click_faq", e);
        }
    }

    /**
     * 点击更多
     *
     * @param context
     */
    public void trackClickMore(Context context) {
        // Same shape as trackClickFaq, under the name "click_more".
        try {
            JSONObject properties = new JSONObject();
            if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                properties.put("pin", policyConfigForServer.extra.userId);
            }
            properties.put("p_Code", "face");
            VerityTracker.tracker(context, "click_more", properties, identitySdkParams);
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "click_more", e);
        }
    }

    /**
     * 超时降级
     */
    public void trackDowngrage(final Context context, final int retryCount_point) {
        // Queued downgrade event sent under the name "timeout", with the retry count as a string
        // and the face list and frame snapshots.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("times", String.valueOf(retryCount_point));
                    properties.put("msg1",
                            FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoList));
                    properties.put("msg3",
                            FsGsonUtil.toJsonString(TrackerFaceFrameData.frameInfo));
                    properties.put("p_Code", "face");
                    if (policyConfigForServer.extra != null
                            && policyConfigForServer.extra.userId != null) {
                        properties.put("pin", policyConfigForServer.extra.userId);
                    }
                    VerityTracker.tracker(context, "timeout", properties, identitySdkParams);
                } catch (Exception e) {
                    JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "trackDowngrage", e);
                }
            }
        });

    }

    /**
     * Sends the source preview size. There is no context check, and any exception is swallowed
     * without logging.
     */
    public void trackPerformPreviewSizeChange(Context context, int w, int h) {
        try {
            JSONObject properties = new JSONObject();
            if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                properties.put("pin", policyConfigForServer.extra.userId);
            }
            properties.put("p_Code", "face");
            properties.put("source_width", w);
            properties.put("source_height", h);
            VerityTracker.tracker(context, "perform_preview_size_change", properties,
                    identitySdkParams);
        } catch (Exception e) {
        }
    }

    /**
     * The payload is built even when context is null, but it is only sent when context is
     * non-null.
     */
    public void trackPreviewResize(Context context, int w, int h) {
        try {
            JSONObject properties = new JSONObject();
            if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                properties.put("pin", policyConfigForServer.extra.userId);
            }
            properties.put("p_Code", "face");
            properties.put("rewidth", w);
            properties.put("reheight", h);
            if (context != null) {
                VerityTracker.tracker(context, "change_preview_size", properties, identitySdkParams);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Sends the caller's reason text as "reason_msg", only when context is non-null.
     */
    public void trackPreviewResizeTimeout(Context context, String msg) {
        try {
            JSONObject properties = new JSONObject();
            if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                properties.put("pin", policyConfigForServer.extra.userId);
            }
            properties.put("p_Code", "face");
            properties.put("reason_msg", msg);
            if (context != null) {
                VerityTracker
                        .tracker(context, "change_preview_size_timeout", properties,
                                identitySdkParams);
            }
        } catch (Exception e) {
        }

    }

    /**
     * 测试用埋点
     */
    public void trackerTestMethod(final Context context, final String tag, final String from_method, final String msg) {
        // Queued test event with no p_Code. The name is "testAction_" plus the tag, so tag "focus"
        // gives "testAction_focus".
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject properties = new JSONObject();
                    if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                        properties.put("pin", policyConfigForServer.extra.userId);
                    }
                    properties.put("from_method", from_method);
                    properties.put("Test_msg", msg);
                    if (context != null) {
                        VerityTracker.tracker(context, "testAction_" + tag, properties, identitySdkParams);
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Queued. Each camera size becomes one string such as "width : 640height : 480", with no
     * separator between the two parts. A null or empty list sends an empty list.
     */
    public void trackerSupportList(final Context context, final List<Camera.Size> cameraList, final String stopPreview_time) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject properties = new JSONObject();
                    if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                        properties.put("pin", policyConfigForServer.extra.userId);
                    }
                    List list = new ArrayList();
                    if (cameraList != null && cameraList.size() > 0) {

                        for (Camera.Size size : cameraList) {
                            String str = "width : " + size.width + "height : " + size.height;
                            list.add(str);
                        }
                    }
                    properties.put("cameraList", list);
                    properties.put("stopPreview_time", stopPreview_time);
                    if (context != null) {
                        VerityTracker.tracker(context, "testAction_cameraSupportList", properties, identitySdkParams);
                    }
                } catch (Exception e) {
                }
            }
        });

    }


    /**
     * The pin comes from the policyConfigForServer parameter, which shadows the field, while
     * identitySdkParams still comes from the field.
     */
    public void changePreviewSizeFinish(Context context, int w, int h, int camera_w, int camera_h, PolicyConfigForServer policyConfigForServer) {
        try {
            JSONObject properties = new JSONObject();
            if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                properties.put("pin", policyConfigForServer.extra.userId);
            }
            properties.put("p_Code", "face");
            properties.put("source_width", w);
            properties.put("source_height", h);
            properties.put("camera_width", camera_w);
            properties.put("camera_height", camera_h);
            if (context != null) {
                VerityTracker
                        .tracker(context, "preview_size_change_finish", properties,
                                identitySdkParams);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Like changePreviewSizeFinish, it reads the pin from the parameter. The exception object
     * itself is stored under "exceptionMsg", and the catch variable is named e2 because e is
     * already the parameter.
     */
    public void changePreviewSizeException(Context context, int w, int h, Exception e, PolicyConfigForServer policyConfigForServer) {
        try {
            JSONObject properties = new JSONObject();
            if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                properties.put("pin", policyConfigForServer.extra.userId);
            }
            properties.put("p_Code", "face");
            properties.put("source_width", w);
            properties.put("source_height", h);
            properties.put("exceptionMsg", e);
            if (context != null) {
                VerityTracker
                        .tracker(context, "preview_size_change_exception", properties,
                                identitySdkParams);
            }
        } catch (Exception e2) {
        }
    }

    /**
     * 把bundle 数据添加到TrackerFaceFrameData中
     *
     * @param bundle
     */
    public void buildTrackerFaceFrameDataFaceInfoList(Bundle bundle) {
        // Appends exactly one FaceInfo to the static TrackerFaceFrameData.faceInfoList per call
        // with a non-null bundle. A null bundle returns early and adds nothing.
        if (bundle == null) {
            return;
        }
        // Unchecked cast of a serializable extra. A value of another type would throw here, and
        // this method has no try block.
        List<Bundle> FsSDKFaceInfoList = (List<Bundle>) bundle.getSerializable("FsSDKFaceInfoList");
        if (FsSDKFaceInfoList != null && !FsSDKFaceInfoList.isEmpty()) {
            Long face_id = FsSDKFaceInfoList.get(0).getLong("face_id");
            int x0 = FsSDKFaceInfoList.get(0).getInt("x0");
            int y0 = FsSDKFaceInfoList.get(0).getInt("y0");
            int width = FsSDKFaceInfoList.get(0).getInt("width");
            int height = FsSDKFaceInfoList.get(0).getInt("height");
            int[] keypoint = FsSDKFaceInfoList.get(0).getIntArray("landmarks");
        }
        // Only the first face in the list is recorded; its pose, brightness, blur, occlusion and
        // probability strings are copied into the FaceInfo.
        if (FsSDKFaceInfoList != null && !FsSDKFaceInfoList.isEmpty()) {
            FaceInfo fa = new FaceInfo();
            fa.setFaceYaw(FsSDKFaceInfoList.get(0).getFloat("faceYaw"));
            fa.setFacePitch(FsSDKFaceInfoList.get(0).getFloat("facePitch"));
            fa.setFaceRoll(FsSDKFaceInfoList.get(0).getFloat("faceRoll"));
            fa.setFaceBrightness(FsSDKFaceInfoList.get(0).getFloat("faceBrightness"));
            fa.setFaceBlur(FsSDKFaceInfoList.get(0).getFloat("faceBlur"));
            fa.setOccMouth(FsSDKFaceInfoList.get(0).getFloat("occMouth"));
            fa.setOccEyeL(FsSDKFaceInfoList.get(0).getFloat("occEyeL"));
            fa.setOccEyeR(FsSDKFaceInfoList.get(0).getFloat("occEyeR"));
            fa.setStrEyeProb(FsSDKFaceInfoList.get(0).getString("strEyeProb"));
            fa.setStrMouthProb(FsSDKFaceInfoList.get(0).getString("strMouthProb"));
            fa.setStrHeadActionProb(FsSDKFaceInfoList.get(0).getString("strHeadActionProb"));
            TrackerFaceFrameData.faceInfoList.add(fa);
        } else {
            // With no face data, an empty FaceInfo is still appended, so the list grows by one per
            // call either way.
            FaceInfo fa = new FaceInfo();
            TrackerFaceFrameData.faceInfoList.add(fa);
        }
    }

    /**
     * 找脸成功，封装人脸框
     */
    public void buildFsSDKFaceInfo(Bundle bundle) {
        // Copies the detected face rectangle into the static IntentMemoryData.faceRectSuccess,
        // replacing any earlier one. A missing inner bundle leaves it unchanged, and a null outer
        // bundle throws and is caught.
        try {
            Bundle b = bundle.getBundle("FsSDKFaceInfo");
            if (b != null) {
                FaceRect faceRect = new FaceRect();
                faceRect.setX0(b.getInt("x0"));
                faceRect.setY0(b.getInt("y0"));
                faceRect.setWidth(b.getInt("width"));
                faceRect.setHeight(b.getInt("height"));
                //组装人脸框
                IntentMemoryData.faceRectSuccess = faceRect;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将帧信息封装到TrackerFaceFrameData
     *
     * @param frameInfo
     */
    public synchronized void buildFaceSDKFrameInfo(FsSDKFrameInfo frameInfo) {
        // Synchronized on this helper. It publishes a fresh FrameInfo on each call, and a null
        // argument stores an empty FrameInfo rather than null, so the null checks in
        // trackActionEnd and trackDetectEnd still include "msg3".
        try {
            FrameInfo fi = new FrameInfo();
            if (frameInfo != null) {
                fi.setFind_face(frameInfo.getFind_face());
                fi.setFrame_blink(frameInfo.getFrame_blink());
                fi.setFrame_blur(frameInfo.getFrame_blur());
                fi.setFrame_far(frameInfo.getFrame_far());
                fi.setFrame_near(frameInfo.getFrame_near());
                fi.setFrame_num(frameInfo.getFrame_num());
                fi.setFrame_out(frameInfo.getFrame_out());
                fi.setFrame_pose(frameInfo.getFrame_pose());
            }
            TrackerFaceFrameData.frameInfo = fi;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @Description: 调节ev值开始
     */
    public void onChangeExposureBegin(Context context, PolicyConfigForServer policyConfigForServer) {

        // Like the preview-size methods, it takes the pin from the policyConfigForServer parameter
        // rather than the field, and it sends without checking context.
        try {
            JSONObject properties = new JSONObject();
            if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                properties.put("pin", policyConfigForServer.extra.userId);
            }
            properties.put("p_Code", "face");
            VerityTracker.tracker(context, "face_ev_begin", properties, identitySdkParams);
        } catch (Exception e) {
        }
    }

    /**
     * @Description: 调节ev值结束
     */
    public void onChangeExposureEnd(Context context, String imgPix, List<Float> exposure_rule, List<Integer> exposure_compensation_values, PolicyConfigForServer policyConfigForServer) {

        // Sends the image pixel description and both exposure lists as given, only when context is
        // non-null; failures are swallowed.
        try {
            JSONObject properties = new JSONObject();
            if (policyConfigForServer.extra != null && policyConfigForServer.extra.userId != null) {
                properties.put("pin", policyConfigForServer.extra.userId);
            }
            properties.put("p_Code", "face");
            properties.put("imgpix", imgPix);
            properties.put("exposure_rule", exposure_rule);
            properties.put("exposure_compensation_values", exposure_compensation_values);
            if (context != null) {
                VerityTracker
                        .tracker(context, "face_ev_end", properties, identitySdkParams);
            }
        } catch (Exception e) {
        }
    }
}
