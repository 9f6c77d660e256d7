// Stand-in for the outside upgrade SDK (not rebuilt): no server behind it.
package com.weltetia.sdk.jdupgrade;

public interface UpgradeEventListener {
    void onShowRemindDialog(RemindType remindType, UpgradeType upgradeType);

    void onMessage(String message);

    void onDownloadStart(boolean b);

    void onDownloadFinish(boolean b);

    void onCloseRemindDialog(RemindType remindType, UpgradeType upgradeType);
}
