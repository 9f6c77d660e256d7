/*
 * Steps through one rule's list of colour strings using a chain of delayed Handler messages. 2.5 s
 * after changeColor, onPrepareChange fires; 0.5 s later the first colour goes to onChange. Each
 * colour stays until colorDec has counted enough calls, then onEnd runs and the next colour starts
 * at once. After the last colour, onCompleted follows 0.5 s later. The handler and colorDec share
 * isColorStart and decTimes, and cancel clears both and drops pending messages.
 */
package com.selroza.risk.identity.face.biz;

import android.os.Handler;
import android.os.Message;

import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.face.constants.VerifyFaceContants;
import com.selroza.risk.jdcn.common.utils.JDCNLogUtils;

import java.util.Collections;
import java.util.List;

/**
 * 要操作多个颜色，每个颜色之间需要停顿时间。为了防止顺序弄错，因此该工具类，来帮助依次完成每个颜色操作的 <br>
 */
public class ColorChangeHelper {
    private final PolicyConfigForServer policyConfigForServer;
    private List<String> colorList;
    private ColorChangeCallback mCallback;
    private int size;
    private int colorIndex;
    /**
     * Position of the next rule to use. It advances on each successful getColorList and is not
     * reset by cancel, so each new changeColor run takes the following rule.
     */
    private int ruleIndex = 0;

    public ColorChangeHelper(PolicyConfigForServer policyConfigForServer) {
        this.policyConfigForServer = policyConfigForServer;
    }

    private static final int CHANGE = 2;
    private static final int PREPARE = 1;
    private static final int END = 3;
    /**
     * Not a message code but the number of colorDec counts a colour needs before END is scheduled.
     */
    private static final int DEC_TOTAL = 5;
    private static final int FINISH = 4;
    private static final long DURATION_PER_COLOR = 500L;
    private static final long END_DELAY = DURATION_PER_COLOR;
    private static final long PREPARE_TIME = 2500L;
    private boolean isColorStart = false;

    private Handler mHandler;

    private void postMessage(int what, long delay) {
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        mHandler.sendMessageDelayed(msg, delay);
    }


    private int decTimes = 0;

    /**
     * Counts only while a colour is showing. The first five calls raise decTimes to 5, and the
     * sixth posts END after 500 ms and stops counting. Later calls do nothing until the next
     * CHANGE restarts the count.
     */
    public void colorDec() {
        if (isColorStart) {
            if (decTimes == DEC_TOTAL) {
                postMessage(END, END_DELAY);
                isColorStart = false;
            } else {
                decTimes++;
            }
        }
    }

    public void changeColor(String verifyToken, ColorChangeCallback callback) {
        cancel();
        this.mCallback = callback;
        colorIndex = 0;
        colorList = getColorList();
        size = colorList.size();
        // The no-argument Handler binds to the calling thread's Looper, so changeColor must run on
        // a thread that has one, and every callback arrives on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PREPARE:
                        mCallback.onPrepareChange();
                        postMessage(CHANGE, DURATION_PER_COLOR);
                        break;
                    case CHANGE:
                        if (colorIndex < size) {
                            // Progress percent using integer division; with 3 colours the steps
                            // are 33, 66 and 100.
                            int step = (colorIndex + 1) * 100 / size;
                            mCallback.onChange(colorList.get(colorIndex), step);
                            isColorStart = true;
                            decTimes = 0;

                        } else {
                            // Also the path for an empty list: with size 0 the first CHANGE comes
                            // straight here, and onCompleted follows.
                            postMessage(FINISH, DURATION_PER_COLOR);
                        }
                        break;
                    case END:
                        if (colorIndex < size) {
                            mCallback.onEnd(colorList.get(colorIndex));
                            colorIndex++;
                            postMessage(CHANGE, 0);
                        }
                        break;
                    case FINISH:
                        isColorStart = false;
                        decTimes = 0;
                        mCallback.onCompleted();
                        break;
                }
            }
        };
        postMessage(PREPARE, PREPARE_TIME);
    }

    /**
     * Falls back to an empty list when there are no rules, every rule has been used, or reading
     * the policy throws.
     */
    private List<String> getColorList() {
        List<String> list = Collections.emptyList();
        try {
            boolean hasSetOption = policyConfigForServer.faceDazzleSdk.config != null
                    && policyConfigForServer.faceDazzleSdk.config.face_dazzle_rules != null
                    && !policyConfigForServer.faceDazzleSdk.config.face_dazzle_rules.isEmpty();
            if (!hasSetOption) {
                return list;
            }
            if (!(ruleIndex < policyConfigForServer.faceDazzleSdk.config.face_dazzle_rules.size())) {
                return list;
            }
            list = policyConfigForServer.faceDazzleSdk.config.face_dazzle_rules.get(ruleIndex).face_dazzle_colours;
            ruleIndex++;
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "getNextColorfulCombination", e);
        }
        return list;
    }

    public void cancel() {
        isColorStart = false;
        decTimes = 0;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public interface ColorChangeCallback {
        void onPrepareChange();

        void onChange(String color, int step);

        void onEnd(String color);

        void onCompleted();
    }

}
