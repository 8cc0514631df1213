/*
 * Collects the server endpoint URLs the app posts to. All but one are a single script address with
 * an act query parameter that selects the server action.
 */
package com.telrevo.app.data;

public class HttpUrl {

    /**
     * Every URL below except URL_sms is this address plus "?act=" and an action name. For example,
     * URL_login is this address followed by "?act=login".
     */
    private static final String HTTP_HEAD = "http://inspection.example/firesecurity/api/firesecurity.php";
    /**
     * Stands apart from the others: it points at a different host and carries its own act value.
     */
    public static final String URL_sms = "http://sms.example/ajax/qrback.php?act=sms";
    public static final String URL_login = HTTP_HEAD + "?act=login";//登录
    public static final String URL_index = HTTP_HEAD + "?act=index";//巡检首页
    public static final String URL_peple_list = HTTP_HEAD + "?act=peple_list";//用户列表
    public static final String URL_create_staff = HTTP_HEAD + "?act=create_staff";//添加用户
    public static final String URL_company_list = HTTP_HEAD + "?act=company_list";//考核列表
    public static final String URL_company_jiandu = HTTP_HEAD + "?act=company_jiandu";//装修企业列表
    public static final String URL_people_index = HTTP_HEAD + "?act=people_index";//人员编制
    public static final String URL_address_list = HTTP_HEAD + "?act=address_list";//人员编制详情列表
    public static final String URL_create_item = HTTP_HEAD + "?act=create_item";//添加科目
    public static final String URL_count = HTTP_HEAD + "?act=count";//报表
    public static final String URL_chg_psw = HTTP_HEAD + "?act=chg_psw";//个人中心修改密码
    public static final String URL_chg_psw_jiandu = HTTP_HEAD + "?act=chg_psw_jiandu";//个人中心修改密码
    public static final String URL_item = HTTP_HEAD + "?act=item";//设备管理
    public static final String URL_item_check = HTTP_HEAD + "?act=item_check";//检录
    public static final String URL_beacon_error = HTTP_HEAD + "?act=beacon_error";
    public static final String URL_post_item = HTTP_HEAD + "?act=post_item";//设备管理隐患上传
    public static final String URL_all_check = HTTP_HEAD + "?act=all_check";//一键检录
    public static final String URL_item_mission = HTTP_HEAD + "?act=item_mission";//设备管理》》》设备巡检
    public static final String URL_mission_check = HTTP_HEAD + "?act=mission_check";//设备巡检》》》巡检
}
