/*
 * String keys grouped under a payment-parameters heading: player id, screen orientation, returned
 * token, HTTP app id, user name and order id, and the pay subject, body and total fee.
 */
package jp.co.obnonix.musoublastcnTCI;

public class TciKeys {    
	//支付参数
	public static final String KEY_PLAYERID 	= "playerid";	
	public static final String KEY_SCREEN_ORIENTATION 	= "screenOrientation";	
	public static final String KEY_RETURN_TOKEN = "Token";		
    public static final String KEY_HTTP_APPID = "appid";
    public static final String KEY_HTTP_USERNAME = "uname";
    public static final String KEY_HTTP_ORDERID = "orderid";
	public static final String KEY_PAY_SUBJECT = "subject";
	public static final String KEY_PAY_BODY = "body";
	public static final String KEY_PAY_TOTAL_FEE = "total_fee";    
}
