package org.nortador.SVS;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
