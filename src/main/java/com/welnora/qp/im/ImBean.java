/*
 * Static holders for user and request parameters that IMPlugin fills in, readable anywhere without
 * passing intents.
 */
package com.welnora.qp.im;

public class ImBean {
    /**
     * 参数信息
     */
    //用户信息
    public static String USERID =null;
    public static String APIVERSION =null;
    public static String URL =null;
    public static String USERSESSION =null;
    //请求基础路径
    public static String APP_BASE_URL =null;
    //基础路径
    public static String APP_BASE_URL1 =null;
}
