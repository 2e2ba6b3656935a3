package gameengine.jvhe.unifyplatform.ndk.yidong;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
