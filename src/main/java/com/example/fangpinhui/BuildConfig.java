package com.example.fangpinhui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
