package com.evnerix.lwp.free;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
