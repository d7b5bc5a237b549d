package iec.fruitjuiceninja;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
