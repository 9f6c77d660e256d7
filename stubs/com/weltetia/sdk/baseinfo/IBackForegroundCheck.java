// Stand-in for an outside device SDK (not rebuilt): it answers from the device as Android gives it.
package com.weltetia.sdk.baseinfo;

public interface IBackForegroundCheck {
    boolean isAppForeground();
}
