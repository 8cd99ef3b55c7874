package com.valdeza;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
