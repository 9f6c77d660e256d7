// Stand-in for the outside WJLogin sign-in SDK (not rebuilt): no server; it answers from the request.
package jd.wjlogin_sdk.model;

public class ReqJumpTokenResp extends JumpResult {
    public ReqJumpTokenResp(String url, String token) {
        super(url, token);
    }
}
