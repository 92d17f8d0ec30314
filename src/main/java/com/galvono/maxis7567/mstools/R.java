package com.galvono.maxis7567.mstools;

public final class R {
  private R() {}

  public static final class string {
    public static int app_name = 2131886108;

    private string() {}
  }
}
