/*
 * Holds the server host and the basic endpoint path as shared string constants.
 */
package com.telrevo.app.constants;

public class ApiConstants {
    //后台服务器地址
    public static final String SERVER_HOST = "";

    //基本接口
    public final static String API_BASIC = "r_a.basic.php";
}
