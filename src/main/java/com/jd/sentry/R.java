package com.jd.sentry;

public final class R {
  private R() {}

  public static final class string {
    public static final int aes_seed = 0x7f0e001f;
    public static final int jdsdk_name = 0x7f0e0067;
    public static final int privateKeyP2 = 0x7f0e0072;
    public static final int privateKeyP21 = 0x7f0e0073;

    private string() {}
  }
}
