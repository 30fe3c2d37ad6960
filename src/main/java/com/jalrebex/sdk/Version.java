/*
 * Constants holding the SDK's numeric code, release day, name and build type.
 */
package com.jalrebex.sdk;

public class Version {
	//版本号
	public static final int VERSIONCODE = 11;
	//版本日期
	public static final String VERSIONDAY = "20150215";
	//版本名称
	public static final String VERSIONNAME = "1.0.1.2";
	
	public static final String VERSION_TYPE = "nologo";
	
}
