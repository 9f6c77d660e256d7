// Stand-in for the outside WJLogin sign-in SDK (not rebuilt): no server; it answers from the request.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

/**
 * Hands a refusal to the handler of its reply code; a handler that a processor does not take up,
 * and a code without a handler, go to onCommonHandler.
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

    public void handle0x24(FailResult fail) {
        onCommonHandler(fail);
    }

    public void handle0x6a(FailResult fail) {
        onCommonHandler(fail);
    }

    public void handle0x64(FailResult fail) {
        onCommonHandler(fail);
    }

    public void handle0x8(FailResult fail) {
        onCommonHandler(fail);
    }

    public void handle0x73(FailResult fail) {
        onCommonHandler(fail);
    }

    public void handle0xb4(FailResult fail) {
        onCommonHandler(fail);
    }

    public void handleBetween0x77And0x7a(FailResult fail) {
        onCommonHandler(fail);
    }

    public void handleBetween0x7bAnd0x7e(FailResult fail) {
        onCommonHandler(fail);
    }

    public void accountNotExist(FailResult fail) {
        onCommonHandler(fail);
    }

    public void getBackPassword(FailResult fail) {
        onCommonHandler(fail);
    }

    public void accountLocked(FailResult fail) {
        onCommonHandler(fail);
    }

    public void bindJDAccount(FailResult fail) {
        onCommonHandler(fail);
    }

    public void onSendMsg(FailResult fail) {
        onCommonHandler(fail);
    }

    public void onSendMsgWithoutDialog(FailResult fail) {
        onCommonHandler(fail);
    }

    public void voiceVerification(FailResult fail) {
        onCommonHandler(fail);
    }

    public void toRegister(FailResult fail) {
        onCommonHandler(fail);
    }

    public void dispatch(FailResult fail) {
        byte code = fail.getReplyCode();
        if (code == 0x24) {
            handle0x24(fail);
        } else if (code == 0x6a) {
            handle0x6a(fail);
        } else if (code == 0x64) {
            handle0x64(fail);
        } else if (code == 0x08) {
            handle0x8(fail);
        } else if (code == 0x73) {
            handle0x73(fail);
        } else if (code == (byte) 0xb4) {
            handle0xb4(fail);
        } else if (code >= 0x77 && code <= 0x7a) {
            handleBetween0x77And0x7a(fail);
        } else if (code >= 0x7b && code <= 0x7e) {
            handleBetween0x7bAnd0x7e(fail);
        } else if (code == ACCOUNT_NOT_EXIST) {
            accountNotExist(fail);
        } else if (code == GET_BACK_PASSWORD) {
            getBackPassword(fail);
        } else if (code == ACCOUNT_LOCKED) {
            accountLocked(fail);
        } else if (code == BIND_ACCOUNT) {
            bindJDAccount(fail);
        } else if (code == SEND_MSG) {
            onSendMsg(fail);
        } else if (code == SEND_MSG_WITHOUT_DIALOG) {
            onSendMsgWithoutDialog(fail);
        } else if (code == VOICE_VERIFICATION) {
            voiceVerification(fail);
        } else if (code == TO_REGISTER) {
            toRegister(fail);
        } else {
            onCommonHandler(fail);
        }
    }
}
