/*
 * Holds the app's custom permission names used by the push components. Each one is built on this
 * application's package name, so it does not clash with permissions declared by other installed
 * apps.
 */
package com.jd2025.xufujidriver;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.jd2025.xufujidriver.permission.MIPUSH_RECEIVE";
    public static final String MESSAGE = "com.jd2025.xufujidriver.push.permission.MESSAGE";
    public static final String C2D_MESSAGE = "com.jd2025.xufujidriver.permission.C2D_MESSAGE";
    public static final String PROCESS_PUSH_MSG = "com.jd2025.xufujidriver.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.jd2025.xufujidriver.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.jd2025.xufujidriver.permission.PUSH_WRITE_PROVIDER";
  }
}
