/*
 * Accepts files whose names begin with "xwud_", case-sensitively, whatever directory they are in.
 */
package com.unicom.xiaowo.login.net;

import java.io.File;
import java.io.FilenameFilter;

final class XwudFileFilter implements FilenameFilter
{

    XwudFileFilter()
    {
    }

    @Override
    public boolean accept(File file, String name)
    {
        return name.startsWith("xwud_");
    }
}
