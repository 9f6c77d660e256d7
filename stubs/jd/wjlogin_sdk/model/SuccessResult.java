// Stand-in for the outside WJLogin sign-in SDK (not rebuilt): no server; it answers from the request.
package jd.wjlogin_sdk.model;

public class SuccessResult {
    private final int intVal;

    public SuccessResult(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }
}
