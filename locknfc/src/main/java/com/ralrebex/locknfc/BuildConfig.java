package com.ralrebex.locknfc;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
