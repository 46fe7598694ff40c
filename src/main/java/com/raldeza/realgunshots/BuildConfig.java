package com.raldeza.realgunshots;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
