package com.renrato.ftvApp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
