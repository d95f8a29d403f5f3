package com.dallefen.nekatur;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
