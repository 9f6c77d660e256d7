// Stand-in for the outside WJLogin sign-in SDK (not rebuilt): no server; it answers from the request.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public abstract class UnionLoginFailProcessor extends FailProcessor {
    public abstract void handle0x24(FailResult fail);

    public abstract void handleBetween0x77And0x7a(FailResult fail);

    public abstract void handle0x6a(FailResult fail);

    public abstract void handle0x64(FailResult fail);

    public abstract void handleBetween0x7bAnd0x7e(FailResult fail);

    public abstract void handle0x8(FailResult fail);

    public abstract void bindJDAccount(FailResult fail);

    public abstract void onSendMsg(FailResult fail);

    public abstract void onSendMsgWithoutDialog(FailResult fail);

    @Override
    protected boolean handle(FailResult fail) {
        byte code = fail.getReplyCode();
        if (code == 0x24) {
            handle0x24(fail);
            return true;
        }
        if (between(fail, 0x77, 0x7a)) {
            handleBetween0x77And0x7a(fail);
            return true;
        }
        if (code == 0x6a) {
            handle0x6a(fail);
            return true;
        }
        if (code == 0x64) {
            handle0x64(fail);
            return true;
        }
        if (between(fail, 0x7b, 0x7e)) {
            handleBetween0x7bAnd0x7e(fail);
            return true;
        }
        if (code == 0x08) {
            handle0x8(fail);
            return true;
        }
        if (code == BIND_ACCOUNT) {
            bindJDAccount(fail);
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
        return false;
    }
}
