package com.zallavio.wordsinapic.soccer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
