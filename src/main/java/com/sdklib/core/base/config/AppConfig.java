package com.sdklib.core.base.config;

/**
 * The settings given to TCIOA.init, read by every request.
 */
public class AppConfig {
	public static String appId;
	public static String appKey;
	public static String channelId;
	public static String baseUrl;
	public static boolean debug;
}
