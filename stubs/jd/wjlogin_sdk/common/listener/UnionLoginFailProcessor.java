// Stand-in for the outside WJLogin sign-in SDK (not rebuilt): no server; it answers from the request.
package jd.wjlogin_sdk.common.listener;

/** The refusals of one kind of login; the SDK calls the handlers its callers take up. */
public abstract class UnionLoginFailProcessor extends FailProcessor {
}
