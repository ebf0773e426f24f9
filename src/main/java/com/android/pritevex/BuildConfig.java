package com.android.pritevex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
