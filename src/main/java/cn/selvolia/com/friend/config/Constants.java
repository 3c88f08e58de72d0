/*
 * Holds app-wide switches and name strings as static members only. It has two mutable boolean
 * flags, five string markers for closing screens, and a nested group of preference key names.
 * SERVICE is not final, so code reads its current value each time. Urls reads it only once, while
 * Urls initialises its own static fields, so SERVICE must already hold its final value before Urls
 * is first touched.
 */
package cn.selvolia.com.friend.config;

/**
 * API-常量
 */
public class Constants {

     /**
     * true：正式版   false: 测试版
     */
    public static boolean SERVICE = true;

    /**
     * true:开发测试切换
     */
    public static boolean isDebug = true;

    /** 修改关闭标记 */
    public static final String CLOSE_MODIFY_ACTIVITY = "close_modify_activity";

    /** 支付页面关闭标记 */
    public static final String CLOSE_PAY_ACTIVITY = "close_pay_activity";

    /** 完善页面关闭标记 */
    public static final String CLOSE_PERFECT_ACTIVITY = "close_perfect_activity";

    /** 登录注册页面关闭标记 */
    public static final String CLOSE_LOGINORREGISTER_ACTIVITY = "close_loginorregister_activity";

    /** 忘记密码页面关闭标记 */
    public static final String CLOSE_FORGET_ACTIVITY = "close_forget_activity";

    /**
     * Names used with the app's preferences. PREF_NAME names the store itself, and each other
     * constant is the key under which one user attribute is saved, so renaming a key leaves values
     * saved under the old key unread.
     */
    public static final class PreferencesName {

        /** 配置文件名称 */
        public static final String PREF_NAME = "selvolia_project";

        /** 用户ID */
        public static final String USER_ID = "user_id";

        /** 密码 */
        public static final String USER_PASS = "user_pass";

        /** 头像 */
        public static final String USER_PHOTO = "user_photo";

        /** 性别 */
        public static final String USER_SEX = "user_sex";

        /** 昵称 */
        public static final String USER_NICK = "user_nick";

        /** 背景图 */
        public static final String USER_BG = "user_bg";

        /** 用户名 */
        public static final String USER_NAME = "user_name";

        /** 个性签名 */
        public static final String MEMBER_HELLO = "member_hello";

        /** 年龄 */
        public static final String MEMBER_AGE = "member_age";

        /** 居住地 */
        public static final String MEMBER_RESIDENCE = "member_residence";

    }

}
