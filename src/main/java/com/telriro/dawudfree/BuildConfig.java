package com.telriro.dawudfree;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
