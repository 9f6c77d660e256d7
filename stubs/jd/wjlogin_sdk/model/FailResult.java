// Stand-in for the outside WJLogin sign-in SDK (not rebuilt): no server; it answers from the request.
package jd.wjlogin_sdk.model;

/** The server's refusal: its reply code, message, values and the page to go through, if any. */
public class FailResult {
    private final byte replyCode;
    private final String message;
    private String strVal;
    private int intVal;
    private JumpResult jumpResult;

    public FailResult(byte replyCode, String message) {
        this.replyCode = replyCode;
        this.message = message;
    }

    public FailResult setStrVal(String strVal) {
        this.strVal = strVal;
        return this;
    }

    public FailResult setIntVal(int intVal) {
        this.intVal = intVal;
        return this;
    }

    public FailResult setJumpResult(JumpResult jumpResult) {
        this.jumpResult = jumpResult;
        return this;
    }

    public byte getReplyCode() {
        return replyCode;
    }

    public String getMessage() {
        return message;
    }

    public String getStrVal() {
        return strVal;
    }

    public int getIntVal() {
        return intVal;
    }

    public JumpResult getJumpResult() {
        return jumpResult;
    }
}
