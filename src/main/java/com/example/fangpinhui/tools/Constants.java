/*
 * Process-wide static fields that screens share as common state: the logged-in user, the selected
 * building, city and device, server addresses, screen-size defaults and flow flags. It also holds
 * nested groups for a developer flag and server method names. Most fields are non-final, so any
 * class can overwrite them. Nothing here persists them, so they return to these defaults when the
 * process restarts.
 */
package com.example.fangpinhui.tools;

public class Constants {

    /**
     * Stays -1 until a user id is assigned.
     */
    public static int USERID =-1;//用户id
    public static String USER_UUID = "";//用户UUID
    public static String BUILDING_NAME ="";//楼盘名称
    public static String BUILDING_AVERAGEPRICE ="";//楼盘均价
    public static String BUILDING_AREA ="";//楼盘面积
    public static String BUILDING_COMMISSION ="";//楼盘佣金
    public static String BUILDING_ID ="";//楼盘id
    public static String BUILDING_IMAGEURI ="";//楼盘图片地址
    public static String EQUIPMENT_NUMBER ="";//设备号
    public static String personalAdress;
    /**
     * Base request address ending in an open query parameter, so text appended to it becomes that
     * parameter's value.
     */
    public static String URL = "http://www.sample-host.example/index.php?g=home&m=applocal&a=";
    public static boolean ISONCE = true;//退出登录标识符
    public static boolean ISFIRST = true;//判断楼盘模块第一次进入
    public static boolean isHaveLoadFregmentMy = false; //是否加载完成
    /**
     * Server host and port are both kept as strings, so the port must be parsed before numeric
     * use.
     */
    public static String IP = "192.168.1.115";//socket服务器ip
    public static String PORT = "9991";//socket服务器端口
    /**
     * Null until assigned, unlike most other string fields here, which default to empty.
     */
    public static String TOKEN = null;
    public static String CMD_STOP_SERVICE = "cmd_stop_service";
    public static String KEFU_TEL = "";
    public static String CITY_NAME = "";
    public static String CITY_ID = "";
    /**
     * Screen size defaults of 720 by 1280, which stay in effect until something overwrites them.
     */
    public static int PHONE_WIDTH = 720;
    public static int PHONE_HIGHT = 1280;
    public static boolean isOKLogin = false;

    public static class Config {

        /**
         * Compile-time constant, so any check on it is resolved when compiling.
         */
        public final static boolean DEVELOPER_MODE = false;
    }

    /**
     * Inner class of String constants used as method names. They are compile-time constants, so
     * Constants.MenthodName.LOGIN can be read without any instance.
     */
    public final class MenthodName{

        public final static String LOGIN = "login";//登录
        public final static String REGISTER = "register";//注册
        public final static String PERSONAL_CENTER = "personal_center";//个人中心
        public final static String PERSONAL_DETAIL = "personal_detail";//个人中心资料
        public final static String PERSONAL_EDITOR = "personal_editor";//个人资料编辑
        public final static String ADD_STORES = "add_stores";//最近浏览
        public final static String ME_STORES = "me_stores";//我的收藏
        public final static String AGREEMENT = "agreement";//用户协议
        public final static String CITY_LIST = "city_list";//开通城市
        public final static String CITY_PID = "city_pid";//开通城市
        public final static String PRINGLES = "pringles";//品客吧列表
        public final static String PRINGLES_DETAIL = "pringles_detail";//品客吧详情
        public final static String NEW_STORES = "new_stores";//推荐新楼盘
        public final static String COOPERATION_BUILDING = "cooperation_building";//合作楼盘列表
        public final static String COOPERATION_BUILDING_DETAIL = "cooperation_building_detail";//合作楼盘详情
        public final static String DOOR_MODEL_DETAIL = "door_model_detail";//户型详情
        public final static String LIST_COMPANY = "list_company";//我的团队
        public final static String GET_MOBILE_CODE= "get_mobile_code";//获取短信验证码
        public final static String NEW_REGISTER= "new_register";
        public final static String PROPERTY= "property";
        public final static String ACTIVITY_DETAIL= "activity_detail";
        public final static String LIST_STORES= "list_stores";
        public final static String COLLECTION= "collection";
        public final static String CANCEL_COLLECTION= "cancel_collection";
        public final static String MY_MONEY= "my_money";
        public final static String COMMISSION= "commission";
        public final static String SELECT_CITY= "select_city";
        public final static String MY_BUILDING= "my_building";
        public final static String SELECT_COMPANY= "select_company";
        public final static String CLIENT_DETAIL= "client_detail";
        public final static String MY_CLIENT= "my_client";
        public final static String STATISTICAL= "statistical";
        public final static String AUTHENTICATION= "authentication";//权限认证
        public final static String FORGOT_PASSWORD= "forgot_password";//忘记密码
        public final static String REPORTE= "reporte";
    }

}
