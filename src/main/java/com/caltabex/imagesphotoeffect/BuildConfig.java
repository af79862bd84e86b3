package com.caltabex.imagesphotoeffect;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
