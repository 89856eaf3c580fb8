package com.talmedor.mypuppydogs;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
