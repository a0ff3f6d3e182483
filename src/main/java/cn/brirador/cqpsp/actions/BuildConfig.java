package cn.brirador.cqpsp.actions;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
