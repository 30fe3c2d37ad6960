/*
 * App-wide constants; logging follows BuildConfig.DEBUG, which is false here.
 */
package jp.co.obnonix.musoublastcnTCI;

public class Defs
{
	public static final String PLAY_STORE_ADDRESS =
		"https://play.google.com/store/apps/details?id=YOUR_APP_ID";
	public static final boolean ENABLE_LOG = BuildConfig.DEBUG;
	public static final boolean ENABLE_SANDBOX = true;
}
