package com.obbetor.cly.microgramlifes;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
