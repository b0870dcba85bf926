package com.nordarel.smart.city;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
