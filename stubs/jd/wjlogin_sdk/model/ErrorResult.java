// Stand-in for the outside WJLogin sign-in SDK (not rebuilt): no server; it answers from the request.
package jd.wjlogin_sdk.model;

/** A request that could not be made (bad input, no network). */
public class ErrorResult {
    private final String errorMsg;

    public ErrorResult(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
