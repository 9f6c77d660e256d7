/*
 * Builds and sends analytics events for a face verification flow. Each event is a JSONObject
 * handed to VerityTracker.tracker together with the stored IdentitySdkParams. Most payloads carry
 * a "p_Code" and, when the policy's extra holds a userId, a "pin". Face and frame diagnostics are
 * collected into static fields of TrackerFaceFrameData by buildTrackerFaceFrameDataFaceInfoList,
 * buildFaceInfoFrameSuccess and trackerGetFaceSDKFrameInfo. The end, fail, break and timeout
 * events serialize those fields as msg1, msg2 and msg3, and trackerListClear resets them, so each
 * payload reflects whatever those calls left behind. Each method that sends an event wraps its
 * work in try/catch, so a failed report never reaches the caller.
 */
package com.selroza.risk.identity.face.biz;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.fenrelin.fcsdk.FsEngine;
import com.fenrelin.fcsdk.bean.FsSDKFrameInfo;
import com.selroza.risk.identity.face.VerityTracker;
import com.selroza.risk.identity.face.bean.FaceInfo;
import com.selroza.risk.identity.face.bean.FrameInfo;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.face.bean.TrackerFaceFrameData;
import com.selroza.risk.identity.face.constants.VerifyFaceContants;
import com.selroza.risk.jdcn.common.utils.FsGsonUtil;
import com.selroza.risk.jdcn.common.utils.JDCNLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Keeps two lookup tables for building per-action event names, a small worker pool, and the SDK
 * params that are passed unchanged as the last argument to every tracker call below.
 */
public class TrackerFaceDialogHelper {

    /**
     * Event-phase codes used as keys into mActionTypeSuffixList, for example EVENT_BREAK selects
     * the suffix "break_fail".
     */
    private final int EVENT_BEGIN = 1;
    private final int EVENT_END = 2;
    private final int EVENT_FAIL = 3;
    private final int EVENT_BREAK = 4;

    /**
     * Maps the action codes 1002 to 1005 to event-name prefixes. Codes missing from this table
     * fall back to their decimal text in getActionEventStr.
     */
    private SparseArray<String> mActionTypePrefixList = new SparseArray<>();
    private SparseArray<String> mActionTypeSuffixList = new SparseArray<>();
    private Executor mExecutor;

    private IdentitySdkParams identitySdkParams;

    /**
     * Fills both name tables before storing the params and building the pool, so getActionEventStr
     * can be used as soon as construction returns.
     */
    public TrackerFaceDialogHelper(IdentitySdkParams identitySdkParams) {
        mActionTypePrefixList.put(1002, "face_mouth_");
        mActionTypePrefixList.put(1003, "face_blink_");
        mActionTypePrefixList.put(1004, "face_shake_");
        mActionTypePrefixList.put(1005, "face_nod_");

        mActionTypeSuffixList.put(EVENT_BEGIN, "begin");
        mActionTypeSuffixList.put(EVENT_END, "end");
        mActionTypeSuffixList.put(EVENT_FAIL, "fail");
        mActionTypeSuffixList.put(EVENT_BREAK, "break_fail");
        this.identitySdkParams = identitySdkParams;

        initWorkThreadPool();
    }


    /**
     * Creates a fixed pool of two threads with an unbounded LinkedBlockingQueue, so extra tasks
     * wait in the queue instead of being rejected while the pool is running. DiscardPolicy drops
     * any task the executor does reject without throwing. allowCoreThreadTimeOut(true) lets even
     * the two core threads exit after 5 idle seconds, so an idle helper holds no live threads.
     */
    private void initWorkThreadPool() {
        long keepAliveTime = 5;
        TimeUnit unit = TimeUnit.SECONDS;
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
        ThreadFactory threadFactory = Executors.defaultThreadFactory();
        RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
        mExecutor = new ThreadPoolExecutor(2, 2,
                keepAliveTime, unit, workQueue, threadFactory, handler);
        ((ThreadPoolExecutor) mExecutor).allowCoreThreadTimeOut(true);
    }

    /**
     * Joins the action prefix and the phase suffix. Example: actionType 1003 with EVENT_END gives
     * "face_blink_end". An unmapped actionType 2000 with EVENT_BEGIN gives "2000begin". An
     * eventType missing from the suffix table makes SparseArray.get return null, which string
     * concatenation turns into the text "null".
     */
    private String getActionEventStr(int actionType, int eventType) {
        JDCNLogUtils.d(VerifyFaceContants.LOG_TAG, "getActionEventStr actionType = " + actionType);
        String prefix = mActionTypePrefixList.get(actionType);
        // isEmpty covers the null that SparseArray.get returns for an absent key.
        if (TextUtils.isEmpty(prefix)) {
            prefix = String.valueOf(actionType);
        }

        String suffix = mActionTypeSuffixList.get(eventType);

        return prefix + suffix;
    }


    /**
     * Sends the "enter" event, whose payload holds only p_Code and the optional pin.
     */
    public void trackEnter(Context context,PolicyConfigForServer policy ){
        try {
            JSONObject obj = new JSONObject();
            obj.put("p_Code", "face_nofeel");
            // The pin is added only when both extra and userId are non-null. A null policy throws
            // NullPointerException here, the catch below handles it, and the event is not sent.
            // The same holds for every method that reads policy.extra.
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            VerityTracker.tracker(context,"enter",obj,identitySdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a "reject" event with the current face list as msg1 and frame counters as msg3, and
     * with "times" stored as a number. trackReject and silenceDetectTimeout also send "reject", so
     * the payload fields are what tell these sources apart.
     */
    public void trackDetectTimeout(Context context,int actionIndex,PolicyConfigForServer policy) {
        try {
            JSONObject obj = new JSONObject();
            // Unlike trackSilenceEnd, neither value is null-checked before serialization here.
            obj.put("msg1", FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoList));
            obj.put("msg3", FsGsonUtil.toJsonString(TrackerFaceFrameData.frameInfo));
            obj.put("times", actionIndex);
            obj.put("p_Code", "face_nofeel");
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }

            VerityTracker.tracker(context,"reject",obj,identitySdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "end" with whichever of the three snapshots are non-null. A snapshot that was never
     * set is left out of the payload, not written as null.
     */
    public void trackSilenceEnd(Context context,PolicyConfigForServer policy) {
        try {
            JSONObject obj = new JSONObject();
            if(TrackerFaceFrameData.faceInfoList != null){
                obj.put("msg1", FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoList));
            }
            if(TrackerFaceFrameData.faceInfoFrameSuccess != null){
                obj.put("msg2", FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoFrameSuccess));
            }
            if(TrackerFaceFrameData.frameInfo != null){
                obj.put("msg3", FsGsonUtil.toJsonString(TrackerFaceFrameData.frameInfo));
            }
            obj.put("p_Code", "face_nofeel");
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }

            VerityTracker.tracker(context,"end",obj,identitySdkParams);
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "trackActionEnd", e);
        }
    }

    /**
     * "times" is stored as text here, so actionIndex 2 becomes "2", whereas trackDetectTimeout
     * stores the number 2.
     */
    public void trackPass(Context context, int actionIndex,String serverVerifyid,PolicyConfigForServer policy) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("times", String.valueOf(actionIndex));
            obj.put("serverVerifyid", serverVerifyid);
            obj.put("p_Code", "face_nofeel");
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            VerityTracker.tracker(context,"pass",obj,identitySdkParams);
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "trackInvisiblePass", e);
        }
    }

    /**
     * The server code is stored under the "serverVerifyid" key, the same key trackPass uses for
     * its verify id, and the numeric result code goes under "Code".
     */
    public void trackReject(Context context, int actionIndex, int code, String serverCode,PolicyConfigForServer policy) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("times", String.valueOf(actionIndex));
            obj.put("Code", code);
            obj.put("serverVerifyid", serverCode);
            obj.put("p_Code", "face_nofeel");
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }

            VerityTracker.tracker(context,"reject",obj,identitySdkParams);
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "trackInvisibleReject", e);
        }
    }

    /**
     * Sends "allpass" with the attempt count as text and the usual p_Code and pin.
     */
    public void trackAllPass(Context context, int actionIndex,PolicyConfigForServer policy) {

        try {
            JSONObject obj = new JSONObject();
            obj.put("times", String.valueOf(actionIndex));
            obj.put("p_Code", "face_nofeel");
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            VerityTracker.tracker(context,"allpass",obj,identitySdkParams);
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "trackInvisibleAllPass", e);
        }

    }

    /**
     * ""+actionIndex also yields text, for example "3", while sdkCode stays numeric.
     */
    public void allRejectFaceFinish(Context context,int actionIndex, int SdkCode,PolicyConfigForServer policy) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("times", ""+actionIndex);
            obj.put("p_Code", "face_nofeel");
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            obj.put("sdkCode", SdkCode);
            VerityTracker.tracker(context,"allreject",obj,identitySdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "try_again". In this event and the three click events that follow, "times" is stored
     * as a number.
     */
    public void trackTryAgain(Context context,int actionIndex,PolicyConfigForServer policy) {

        try {
            JSONObject obj = new JSONObject();
            obj.put("times", actionIndex);
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            obj.put("p_Code", "face_nofeel");
            VerityTracker.tracker(context,"try_again",obj,identitySdkParams);
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "trackAllReject", e);
        }

    }

    /**
     * Sends "click_more", whose payload holds only times, pin and p_Code.
     */
    public void trackClickMore(Context context,int actionIndex,PolicyConfigForServer policy ) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("times", actionIndex);
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            obj.put("p_Code", "face_nofeel");
            VerityTracker.tracker(context,"click_more",obj,identitySdkParams);
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "click_more", e);
        }

    }

    /**
     * Sends "exit_window" for the exit dialog.
     */
    public void trackClickExitDialogue(Context context, int actionIndex, PolicyConfigForServer policy) {

        try {
            JSONObject obj = new JSONObject();
            obj.put("times", actionIndex);
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            obj.put("p_Code", "face_nofeel");
            VerityTracker.tracker(context,"exit_window",obj,identitySdkParams);
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "exit_window", e);
        }

    }

    /**
     * Sends "exit_button", with the same payload shape as exit_window.
     */
    public void trackClickExitButton(Context context, int actionIndex,PolicyConfigForServer policy ) {

        try {
            JSONObject obj = new JSONObject();
            obj.put("times", actionIndex);
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            obj.put("p_Code", "face_nofeel");
            VerityTracker.tracker(context,"exit_button",obj,identitySdkParams);
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "exit_button", e);
        }
    }


    /**
     * Here "p_Code" holds the numeric failure code instead of "face_nofeel", and the message goes
     * under "errorMsg".
     */
    public void trackAndroidSoInitFail(Context context, int code, String message,PolicyConfigForServer policy) {
        try {
            JSONObject obj = new JSONObject();
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            obj.put("p_Code", code);
            obj.put("errorMsg", message);
            VerityTracker.tracker(context,"androidSoInitFail",obj,identitySdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Appends at most one FaceInfo to the static list per call. A null bundle adds nothing. A
     * bundle whose "FsSDKFaceInfoList" is null or empty adds a default FaceInfo. Otherwise the
     * pose, quality, occlusion and probability fields of the first entry are copied in. Example:
     * three frames where the second finds no face give a list of three, with the middle one left
     * at defaults.
     */
    public void buildTrackerFaceFrameDataFaceInfoList(Bundle faceInfoBundle) {
        long faceId = 0;
        int x0 = 0;
        int y0 = 0;
        int width = 0;
        int height = 0;
        int[] landmarks = null;
        if (faceInfoBundle != null) {
            List<Bundle> faceInfoList = (List<Bundle>) faceInfoBundle.getSerializable("FsSDKFaceInfoList");
            if (faceInfoList != null && !faceInfoList.isEmpty()) {
                faceId = faceInfoList.get(0).getLong("face_id");
                x0 = faceInfoList.get(0).getInt("x0");
                y0 = faceInfoList.get(0).getInt("y0");
                width = faceInfoList.get(0).getInt("width");
                height = faceInfoList.get(0).getInt("height");
                landmarks = faceInfoList.get(0).getIntArray("landmarks");
            }
            // Only index 0 is read, so when several faces are reported only the first is recorded.
            if (faceInfoList != null && !faceInfoList.isEmpty()) {
                FaceInfo faceInfoReal = new FaceInfo();
                faceInfoReal.setFaceYaw(faceInfoList.get(0).getFloat("faceYaw"));
                faceInfoReal.setFacePitch(faceInfoList.get(0).getFloat("facePitch"));
                faceInfoReal.setFaceRoll(faceInfoList.get(0).getFloat("faceRoll"));
                faceInfoReal.setFaceBrightness(faceInfoList.get(0).getFloat("faceBrightness"));
                faceInfoReal.setFaceBlur(faceInfoList.get(0).getFloat("faceBlur"));
                faceInfoReal.setOccMouth(faceInfoList.get(0).getFloat("occMouth"));
                faceInfoReal.setOccEyeL(faceInfoList.get(0).getFloat("occEyeL"));
                faceInfoReal.setOccEyeR(faceInfoList.get(0).getFloat("occEyeR"));
                faceInfoReal.setStrEyeProb(faceInfoList.get(0).getString("strEyeProb"));
                faceInfoReal.setStrMouthProb(faceInfoList.get(0).getString("strMouthProb"));
                faceInfoReal.setStrHeadActionProb(faceInfoList.get(0).getString("strHeadActionProb"));
                TrackerFaceFrameData.faceInfoList.add(faceInfoReal);
            } else {
                FaceInfo faceInfo = new FaceInfo();
                TrackerFaceFrameData.faceInfoList.add(faceInfo);
            }
        }
    }

    /**
     * Replaces the static success snapshot with pose, brightness and occlusion values read from
     * the nested "FsSDKFaceInfo" bundle. Blur and probability strings are not copied here. When
     * the nested bundle is absent, the previous snapshot stays. The outer bundle is dereferenced
     * without a null check, and nothing here catches the resulting exception.
     */
    public void buildFaceInfoFrameSuccess(Bundle faceInfoBundle) {

        Bundle bundle = faceInfoBundle.getBundle("FsSDKFaceInfo");
        if (bundle != null) {
            FaceInfo faceInfo = new FaceInfo();
            faceInfo.setFaceYaw(bundle.getFloat("faceYaw"));
            faceInfo.setFacePitch(bundle.getFloat("facePitch"));
            faceInfo.setFaceRoll(bundle.getFloat("faceRoll"));
            faceInfo.setFaceBrightness(bundle.getFloat("faceBrightness"));
            faceInfo.setOccMouth(bundle.getFloat("occMouth"));
            faceInfo.setOccEyeL(bundle.getFloat("occEyeL"));
            faceInfo.setOccEyeR(bundle.getFloat("occEyeR"));
            TrackerFaceFrameData.faceInfoFrameSuccess = faceInfo;
        }
    }


    /**
     * Empties the face list and installs a fresh FrameInfo, so the next msg3 serializes an
     * all-default object instead of being omitted. faceInfoFrameSuccess is not touched here, so
     * msg2 keeps whatever snapshot was last stored.
     */
    public void trackerListClear() {

        if (!TrackerFaceFrameData.faceInfoList.isEmpty()) {
            TrackerFaceFrameData.faceInfoList.clear();
        }
        TrackerFaceFrameData.frameInfo = null;

        TrackerFaceFrameData.frameInfo = new FrameInfo();
    }

    /**
     * Synchronized on this helper, so two callers sharing it do not interleave their reads. It
     * copies eight frame counters from the FsEngine singleton into a new FrameInfo. If the engine
     * returns null, an all-default FrameInfo is stored. If an exception is thrown, the earlier
     * frameInfo is left in place.
     */
    public synchronized void trackerGetFaceSDKFrameInfo() {
        try {
            FrameInfo frameInfo = new FrameInfo();
            FsSDKFrameInfo fsSDKFrameInfo = FsEngine.getInstance().getFaceSDKFrameInfo();
            if (fsSDKFrameInfo != null) {
                frameInfo.setFind_face(fsSDKFrameInfo.getFind_face());
                frameInfo.setFrame_blink(fsSDKFrameInfo.getFrame_blink());
                frameInfo.setFrame_blur(fsSDKFrameInfo.getFrame_blur());
                frameInfo.setFrame_far(fsSDKFrameInfo.getFrame_far());
                frameInfo.setFrame_near(fsSDKFrameInfo.getFrame_near());
                frameInfo.setFrame_num(fsSDKFrameInfo.getFrame_num());
                frameInfo.setFrame_out(fsSDKFrameInfo.getFrame_out());
                frameInfo.setFrame_pose(fsSDKFrameInfo.getFrame_pose());
            }
            TrackerFaceFrameData.frameInfo = frameInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * For actionType 1002 the event name is "face_mouth_begin". Begin events carry no diagnostics,
     * only p_Code and pin.
     */
    public void trackActionBegin(final Context context, int actionType,PolicyConfigForServer policy) {
        try {
            String event = getActionEventStr(actionType, EVENT_BEGIN);
            JSONObject obj = new JSONObject();
            obj.put("p_Code", "face_nofeel");
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            VerityTracker.tracker(context,event,obj,identitySdkParams);
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "trackActionBegin", e);
        }
    }


    /**
     * Sends the same null-checked msg1, msg2 and msg3 payload as trackSilenceEnd, but under the
     * per-action name, for example "face_shake_end" for 1004.
     */
    public void trackActionEnd(final Context context, int actionType,PolicyConfigForServer policy) {

        try {
            String event = getActionEventStr(actionType, EVENT_END);
            JSONObject obj = new JSONObject();

            if(TrackerFaceFrameData.faceInfoList != null){
                obj.put("msg1", FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoList));
            }
            if(TrackerFaceFrameData.faceInfoFrameSuccess != null){
                obj.put("msg2", FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoFrameSuccess));
            }
            if(TrackerFaceFrameData.frameInfo != null){
                obj.put("msg3", FsGsonUtil.toJsonString(TrackerFaceFrameData.frameInfo));
            }
            obj.put("p_Code", "face_nofeel");
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            VerityTracker.tracker(context,event,obj,identitySdkParams);
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "trackActionEnd", e);
        }

    }

    /**
     * Sends "<prefix>fail" with the face list and frame info serialized without null checks, for
     * example "face_nod_fail" for 1005.
     */
    public void trackActionFail(final Context context, int actionType,PolicyConfigForServer policy) {
        try {
            String event = getActionEventStr(actionType, EVENT_FAIL);
            JSONObject obj = new JSONObject();
            obj.put("msg1", FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoList));
            obj.put("msg3", FsGsonUtil.toJsonString(TrackerFaceFrameData.frameInfo));
            obj.put("p_Code", "face_nofeel");
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            VerityTracker.tracker(context,event,obj,identitySdkParams);
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "trackActionFail", e);
        }
    }

    /**
     * Builds the same payload as trackDetectTimeout and sends it under the same "reject" name.
     */
    public void silenceDetectTimeout(Context context, int actionIndex,PolicyConfigForServer policy ) {

        try {
            JSONObject obj = new JSONObject();
            obj.put("msg1", FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoList));
            obj.put("msg3", FsGsonUtil.toJsonString(TrackerFaceFrameData.frameInfo));
            obj.put("times", actionIndex);
            obj.put("p_Code", "face_nofeel");
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }

            VerityTracker.tracker(context,"reject",obj,identitySdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The break suffix gives names such as "face_nod_break_fail" for 1005 or "2000break_fail" for
     * an unmapped 2000.
     */
    public void trackActionBreak(Context context, int actionType,PolicyConfigForServer policy) {

        try {
            String event = getActionEventStr(actionType, EVENT_BREAK);
            JSONObject obj = new JSONObject();
            obj.put("msg1", FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoList));
            obj.put("msg3", FsGsonUtil.toJsonString(TrackerFaceFrameData.frameInfo));
            obj.put("p_Code", "face_nofeel");
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            VerityTracker.tracker(context,event,obj,identitySdkParams);
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "trackActionBreak", e);
        }
    }


    /**
     * Combines the null-checked snapshot payload of trackSilenceEnd with a numeric "times", and
     * sends it as "end".
     */
    public void trackDetectEnd(Context context, int actionIndex,PolicyConfigForServer policy) {
        try {
            JSONObject obj = new JSONObject();


            if(TrackerFaceFrameData.faceInfoList != null){
                obj.put("msg1", FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoList));
            }
            if(TrackerFaceFrameData.faceInfoFrameSuccess != null){
                obj.put("msg2", FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoFrameSuccess));
            }
            if(TrackerFaceFrameData.frameInfo != null){
                obj.put("msg3", FsGsonUtil.toJsonString(TrackerFaceFrameData.frameInfo));
            }
            obj.put("times", actionIndex);
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            obj.put("p_Code", "face_nofeel");
            VerityTracker.tracker(context,"end",obj,identitySdkParams);

        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "trackDetectEnd", e);
        }
    }



    /***********************跟踪 Camera1 testApi   Start*****************************************/

    public void trackerSupportList(Context context, List<Camera.Size> cameraSizeList, String startTime,PolicyConfigForServer policy) {
        // Any exception is swallowed with no logging, and the same is true of the camera and
        // exposure methods below.
        try {
            JSONObject obj = new JSONObject();
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            // Each size becomes one string with no separator between the two parts, so 640x480 is
            // recorded as "width : 640height : 480". A null or empty size list gives an empty
            // cameraList.
            List<String> l = new ArrayList<String>();
            if (cameraSizeList != null && cameraSizeList.size() > 0) {
                for (int i = 0; i < cameraSizeList.size(); i++) {
                    Camera.Size tmp = cameraSizeList.get(i);
                    l.add("width : " + tmp.width + "height : " + tmp.height);
                }
            }
            // The startTime argument is stored under the key "stopPreview_time".
            obj.put("stopPreview_time", startTime);
            obj.put("cameraList", l);
            // The event is only sent when context is non-null, though the payload is still built
            // first.
            if (context != null) {
                VerityTracker.tracker(context, "testAction_cameraSupportList", obj,identitySdkParams);
            }
        } catch (Exception e) {
        }
    }


    /**
     * This camera group uses p_Code "face" rather than "face_nofeel", and the caller's message
     * goes under "reason_msg".
     */
    public void trackPreviewResizeCheckSucc(Context context, String message,PolicyConfigForServer policy) {
        try {
            JSONObject obj = new JSONObject();
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            obj.put("p_Code", "face");
            obj.put("reason_msg", message);
            if (context != null) {
                VerityTracker.tracker(context, "preview_size_change_success", obj,identitySdkParams);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Same payload shape as the success event, but sent as "change_preview_size_timeout".
     */
    public void trackPreviewResizeTimeout(Context context, String message,PolicyConfigForServer policy) {
        try {
            JSONObject obj = new JSONObject();
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            obj.put("p_Code", "face");
            obj.put("reason_msg", message);
            if (context != null) {
                VerityTracker.tracker(context, "change_preview_size_timeout", obj,identitySdkParams);
            }
        } catch (Exception e) {
        }
    }


    /**
     * This method has no context null check before sending, unlike its sibling methods.
     */
    public void trackPerformPreviewSizeChange(Context context, int width, int height,PolicyConfigForServer policy) {
        try {
            JSONObject obj = new JSONObject();
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            obj.put("p_Code", "face");
            obj.put("source_width", width);
            obj.put("source_height", height);
            VerityTracker.tracker(context, "perform_preview_size_change", obj,identitySdkParams);
        } catch (Exception e) {
        }
    }

    /**
     * Records both the requested source size and the camera preview size that was applied, under
     * separate keys.
     */
    public void changePreviewSizeFinish(Context context, int width, int height,
                                         int previewWidth, int previewHeight,PolicyConfigForServer policy) {
        try {
            JSONObject obj = new JSONObject();
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            obj.put("p_Code", "face");
            obj.put("source_width", width);
            obj.put("source_height", height);
            obj.put("camera_width", previewWidth);
            obj.put("camera_height", previewHeight);
            if (context != null) {
                VerityTracker.tracker(context, "preview_size_change_finish", obj,identitySdkParams);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The exception object itself is placed under "exceptionMsg". The catch variable is named e2
     * so it does not clash with the parameter e.
     */
    public void changePreviewSizeException(Context context, int width, int height, Exception e,PolicyConfigForServer policy) {
        try {
            JSONObject obj = new JSONObject();
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            obj.put("p_Code", "face");
            obj.put("source_width", width);
            obj.put("source_height", height);
            obj.put("exceptionMsg", e);
            if (context != null) {
                VerityTracker.tracker(context, "preview_size_change_exception", obj,identitySdkParams);
            }
        } catch (Exception e2) {
        }
    }


    /***********************跟踪 Camera1 testApi End*****************************************/

    /***********************跟踪 无感认证 Start*****************************************/


    public void onChangeExposureBegin(Context context,PolicyConfigForServer policy){
        // Marks the start of exposure adjustment with p_Code "face_nofeel" and the optional pin.
        try {
            JSONObject obj = new JSONObject();
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            obj.put("p_Code","face_nofeel");
            VerityTracker.tracker(context, "face_ev_begin", obj,identitySdkParams);
        } catch (Exception e) {
        }
    }

    /**
     * Reports how exposure adjustment ended: the detected pixel description, the planned exposure
     * list and the compensation values actually applied.
     */
    public void onChangeExposureEnd(Context context,
                                    String detectPixel,
                                    List<Float> exposureList,
                                    List<Integer> actualExposureValueList,
                                    PolicyConfigForServer policy) {
        try {
            JSONObject obj = new JSONObject();
            if(policy.extra!= null && policy.extra.userId != null){
                obj.put("pin",policy.extra.userId);
            }
            obj.put("p_Code", "face_nofeel");
            obj.put("imgpix", detectPixel);
            // Both lists are handed to JSONObject.put as they are. The event is sent only when
            // context is non-null.
            obj.put("exposure_rule", exposureList);
            obj.put("exposure_compensation_values", actualExposureValueList);

            if (context != null) {
                VerityTracker.tracker(context, "face_ev_end", obj,identitySdkParams);
            }
        } catch (Exception e) {
        }
    }
    /***********************跟踪 无感认证 End*****************************************/
}
