package com.norvaVo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
