// Stand-in for the outside WJLogin sign-in SDK (not rebuilt): no server; it answers from the request.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public abstract class PhoneLoginFailProcessor extends FailProcessor {
    public abstract void handle0xb4(FailResult fail);

    public abstract void handle0x73(FailResult fail);

    public abstract void handleBetween0x77And0x7a(FailResult fail);

    public abstract void handleBetween0x7bAnd0x7e(FailResult fail);

    public abstract void onSendMsg(FailResult fail);

    public abstract void onSendMsgWithoutDialog(FailResult fail);

    public abstract void accountNotExist(FailResult fail);

    @Override
    protected boolean handle(FailResult fail) {
        byte code = fail.getReplyCode();
        if (code == (byte) 0xb4) {
            handle0xb4(fail);
            return true;
        }
        if (code == 0x73) {
            handle0x73(fail);
            return true;
        }
        if (between(fail, 0x77, 0x7a)) {
            handleBetween0x77And0x7a(fail);
            return true;
        }
        if (between(fail, 0x7b, 0x7e)) {
            handleBetween0x7bAnd0x7e(fail);
            return true;
        }
        if (code == SEND_MSG) {
            onSendMsg(fail);
            return true;
        }
        if (code == SEND_MSG_WITHOUT_DIALOG) {
            onSendMsgWithoutDialog(fail);
            return true;
        }
        if (code == ACCOUNT_NOT_EXIST) {
            accountNotExist(fail);
            return true;
        }
        return false;
    }
}
