/*
 * Builds the server base address once and lists the relative endpoint paths the client calls on
 * it. WEB_ULR is computed during class initialisation: a friend.server JVM system property wins
 * when set, otherwise Constants.SERVICE picks one of two built-in addresses. Later changes to
 * SERVICE or to the property never reach it. Every path is relative with no leading slash, and
 * both built-in addresses end in a slash, so simple concatenation gives exactly one separator; an
 * address passed through the property needs the same trailing slash for that to hold.
 */
package cn.selvolia.com.friend.config;

/**
 * API-请求地址
 */
public class Urls {

    /**
     * 服务器地址：正式版使用正式地址，否则使用测试地址
     */
    public static final String WEB_ULR = System.getProperty("friend.server", Constants.SERVICE ? "https://admin.friend-app.example/" : "https://api.friend-test.example/ansy/");


    /**
     * App 版本信息
     */
    public static final String API_FEEDBACK_VERSION = "api/feedback/version";

    /**
     * 创建反馈意见档
     */
    public static final String API_FEEDBACK_CREATE = "api/feedback/create";

    /**
     * 查询反馈意见
     */
    public static final String API_FEEDBACK = "api/feedback/getFeedback";



// ======================= 用户接口 ================

    /**
     * 用户登录接口
     */
    public static final String API_LOGIN = "api/login";

    /**
     * 文件上传接口
     */
    public static final String API_UPLOAD = "api/upload/upload";

    /**
     * 获取验证码接口
     */
    public static final String API_LOGIN_CAPTCHA = "api/login/captcha";

    /**
     * 用户注册接口
     */
    public static final String API_LOGIN_REGISTER = "api/login/register";

    /**
     * 更改个人信息接口
     */
    public static final String API_MEMBER_UPDATE = "api/member/update";

    /**
     * 更改真实信息接口
     */
    public static final String API_IDENTITY_UPDATE = "api/identity/update";

    /**
     * 匹配新人接口
     */
    public static final String API_LOGIN_FREE = "api/login/free";

    /**
     * 查询个人信息
     */
    public static final String API_MEMBER_DETAIL = "api/member/detail";

    /**
     * 创建聊天接口
     */
    public static final String API_LOGIN_CREATECHAT = "api/login/createChat";

    /**
     * 获取背景图接口
     */
    public static final String API_LOGIN_GETBKGD = "api/login/getBkGd";

    /**
     * 用户登录查询环信昵称接口
     */
    public static final String API_LOGIN_GETNICK = "api/login/getNick";

    /**
     * 语音认证
     */
    public static final String API_LOGIN_MOBILE = "api/login/mobile";


    /**
     * 修改期望值接口
     */
    public static final String API_EXPECT_CHANGE = "api/member/change";

    /**
     * 查询收藏接口
     */
    public static final String API_MEMBER_FOLLOW = "api/follow";

    /**
     * 取消收藏接口
     */
    public static final String API_FOLLOW_CANCEL = "api/follow/cancel";

    /**
     * 收藏接口
     */
    public static final String API_FOLLOW_CREATE = "api/follow/create";

    /**
     * 已有类似人选接口
     */
    public static final String API_MEMBER_SIMILAR = "api/member/similar";

    /**
     * 拉黑用户
     */
    public static final String API_MEMBER_BLACK = "api/member/black";

    /**
     * 查看期望值
     */
    public static final String API_MEMBER_EXPECT = "api/member/expect";

    /**
     * 查看拉黑用户
     */
    public static final String API_MEMBER_GETBLACK = "api/member/getBlack";

    /**
     * 修改头像审核接口
     */
    public static final String API_MEMBER_GETFACE = "api/member/getFace";

    /**
     * 管理套餐期望值值接口
     */
    public static final String API_MEMBER_PACKSTATE = "api/member/packState";

    /**
     * 查询套餐接口
     */
    public static final String API_MEMBER_ORDER = "api/member/order";
    /**
     * Unlike its neighbours, this constant has no API_ prefix, and its path ends in package rather
     * than order, so it is a separate endpoint from API_MEMBER_ORDER just above despite the
     * similar name. All the path fields are compile-time String constants, so Java copies their
     * values into the classes that use them; changing a path means recompiling those users, while
     * WEB_ULR, computed at run time, is not copied.
     */
    public static final String MEMBER_ORDER = "api/member/package";

    /**
     * 启动页广告接口
     */
    public static final String API_LOGIN_DETAIL = "api/login/detail";

    /**
     * 查询所有地区参数接口
     */
    public static final String API_LOGIN_DISTRICT = "api/login/district";

    /**
     * 用户忘记密码接口
     */
    public static final String API_LOGIN_FORGET = "api/login/forget";

    /**
     * 重置接口
     */
    public static final String API_LOGIN_RESET = "api/login/reset";

    /**
     * 完善个人信息接口
     */
    public static final String API_IDENTITY = "api/identity";

    /**
     * 图片上传接口
     */
    public static final String API_PHOTO_CREATE = "api/photo/create";

    /**
     * 查询单张图片接口
     */
    public static final String API_PHOTO = "api/photo";

    /**
     * 图片删除接口
     */
    public static final String API_PHOTO_DELETE = "api/photo/delete";

    /**
     * 称号接口
     */
    public static final String API_MEMBER_TITLE = "api/member/title";

    /**
     * 微信支付
     */
    public static final String API_PAYMENT_WACHAT = "api/payment/wechat";

}
