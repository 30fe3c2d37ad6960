package jp.co.obnonix.musoublastcnTCI;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
