package rca.rc.andriod;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
