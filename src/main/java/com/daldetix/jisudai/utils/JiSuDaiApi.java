/*
 * Builds endpoint address strings as public static constants. Every constant except PARTNER_LOGIN
 * is the base public_url followed by a fixed path. public_url comes from the jisudai.api system
 * property, and PARTNER_LOGIN is read whole from jisudai.partner; each has a built-in default.
 */
package com.daldetix.jisudai.utils;

/**
 * Static fields initialize in textual order, so public_url must stay above every constant that
 * uses it; if moved below them, they would be built from null and begin with "null". SEND_SMS and
 * GETCHECKCODE both end in User/send_sms, so they hold the same address.
 */
public class JiSuDaiApi {
    //    统一接口地址
    public static final String public_url = System.getProperty("jisudai.api", "https://203.0.113.10:8888/api/");
//    用户注册
    public static final String REGISTER = public_url + "User/register";
//    用户登录
    public static final String LOGIN = public_url + "User/login";

    /**
     * Like every address here, it is fixed when the class loads, so setting the system property
     * afterwards does not change it.
     */
    public static final String LOGIN_BY_CODE = public_url + "User/login_by_code";
//    发送短信
    public static final String SEND_SMS = public_url + "User/send_sms";
//    app版本更新
    public static final String CHECKVERSION = public_url + "UserV1/checkUpdate";
    //    获取短信验证码
    public static final String GETCHECKCODE = public_url + "User/send_sms";
    //    获取语音短信验证码
    public static final String GETVOICECHECKCODE = public_url + "Sendmessage/voiceSmsV2";
    //    设置或修改密码
    public static final String SETPASSWORD = public_url + "UserV1/SetPassword";
    //    获取我的信息
    public static final String GETMYINFO = public_url + "UserV1/getMyInfo";
    //    反馈建议
    public static final String FEEDBACK = public_url + "index/addFeedback";
    //贷款数据接口
    public static final String CONFIG_INFO = public_url + "Index/config_info"; //获取基础数据列表
    public static final String LOAN_INDEX = public_url + "Loan/index";//首页数据
    public static final String LOAN_LIST = public_url + "Loan/loan_list";//全部贷款产品列表
    public static final String ADD_LOAN_COMMENT = public_url + "Ucenter/add_loan_comment";//发表评论
    public static final String LOAN_COMMENT_LIST = public_url + "Loan/loan_comment_list";//贷款评论
    public static final String REPAYMENT_TIP = public_url + "Ucenter/repayment_tip";//获取关于还款提醒的文章链接
    public static final String UPDATE_USER_INFO = public_url + "Ucenter/update_user_info";//用户提交个人信息
    public static final String SET_REPAYMENT_TIP = public_url + "Ucenter/set_repayment_tip";//开启和关闭还款提醒
    public static final String APPLY_LOAN = public_url + "Loan/apply_loan";//检查用户信息是否完整
    public static final String UPDATE_USER_LOAN_INFO = public_url + "Ucenter/update_user_loan_info";//完善用户信息
    public static final String SEARCH_LOAN = public_url + "Loan/search_loan";//搜索贷款产品
    public static final String MY_LOAN_LIST = public_url + "Ucenter/my_loan_list";//我的贷款列表
    public static final String SET_APPLY_LOAN_STAUTS = public_url + "Ucenter/set_apply_loan_stauts";//设置我的贷款状态
    public static final String MY_LOAN_DETAIL = public_url + "Ucenter/my_loan_detail";//我的贷款详情
    public static final String USER_INFO = public_url + "Ucenter/user_info";//获取我的信息
    public static final String USER_LOAN_MSG_LIST = public_url + "Ucenter/user_loan_msg_list";//获取贷款提示信息
    public static final String USER_FEEDBACK = public_url + "Ucenter/user_feedback";//意见反馈
    public static final String PUSH_DEVICE = public_url + "Ucenter/push_device";//注册极光device_token
    //    合作方登录取 token
    public static final String PARTNER_LOGIN = System.getProperty("jisudai.partner", "https://auth.xyqb.com/app/login");
}
