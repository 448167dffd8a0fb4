/*
 * Compile-time constants: an app id and key as strings, and integer codes that label mobile
 * carriers.
 */
package com.hj.pay;

public final class BubblePayConfig {
	public static final String APPID = "YOUR_APP_ID";
	public static final String APPKEY = "YOUR_APP_KEY";

	public static final int P_UNKNOWN = 0;//未知运营商
	public static final int P_MOBILE = 1;//移动运营商
	public static final int P_UNICOM = 2;//联通运营商
	public static final int P_EGAME = 3;//电信运营商

}
