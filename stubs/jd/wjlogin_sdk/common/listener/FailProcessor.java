// Stand-in for the outside WJLogin sign-in SDK (not rebuilt): no server; it answers from the request.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

/**
 * Hands a refusal to the handler of its reply code; codes without one go to onCommonHandler.
 */
public abstract class FailProcessor {
    public static final byte ACCOUNT_NOT_EXIST = 0x16;
    public static final byte GET_BACK_PASSWORD = 0x1a;
    public static final byte ACCOUNT_LOCKED = 0x1b;
    public static final byte BIND_ACCOUNT = 0x1c;
    public static final byte SEND_MSG = 0x1d;
    public static final byte SEND_MSG_WITHOUT_DIALOG = 0x1e;
    public static final byte VOICE_VERIFICATION = 0x1f;
    public static final byte TO_REGISTER = 0x20;

    public abstract void onCommonHandler(FailResult fail);

    /** Returns false where this processor has no handler of its own for the code. */
    protected boolean handle(FailResult fail) {
        return false;
    }

    public void dispatch(FailResult fail) {
        if (!handle(fail)) onCommonHandler(fail);
    }

    static boolean between(FailResult fail, int from, int to) {
        return fail.getReplyCode() >= from && fail.getReplyCode() <= to;
    }
}
