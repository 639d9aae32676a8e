package com.brireno.jeweldice;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
