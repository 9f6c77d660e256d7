// Stand-in for the outside upgrade SDK (not rebuilt): no server behind it.
package com.weltetia.sdk.jdupgrade;

public enum RemindType {
    DOWNLOAD_REMIND, INSTALL_REMIND
}
