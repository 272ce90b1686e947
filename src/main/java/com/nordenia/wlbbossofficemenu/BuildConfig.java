package com.nordenia.wlbbossofficemenu;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
