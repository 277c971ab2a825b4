package com.jaltania;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
