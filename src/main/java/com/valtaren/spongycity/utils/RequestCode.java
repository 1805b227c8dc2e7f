/*
 * String status codes to match against server replies, plus two integer return codes used by
 * checkLogin.
 */
package com.valtaren.spongycity.utils;

public class RequestCode {
	//登录后得到一个跟标识
	public static final String SUCCESS = "200";		//服务器响应成功
	public static final String ZHANGHAO = "101";	//账号不存在
	public static final String FAILE = "202";
	public static final String SHIBAI = "404";		//网络请求失败
	public static final String LOGIN = "303";		//未登陆或者登陆失效，需要重新登录

	//返回码：用于checkLogin
	public static final int HUI01 = 0x37;	//返回码01
	/**
	 * An integer, unlike the string codes above, so it is compared as a number.
	 */
	public static final int HUI02 = 0x42;	//返回码02
}
