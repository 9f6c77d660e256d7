package com.jd.push.lib;

public final class R {
  private R() {}

  public static final class string {
    public static final int aes_seed = 0x7f0e001f;
    public static final int app_name = 0x7f0e0021;
    public static final int privateKeyP2 = 0x7f0e0072;

    private string() {}
  }
}
