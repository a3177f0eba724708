package cn.xx.mystock;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
