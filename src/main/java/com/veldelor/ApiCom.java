/*
 * Holds the server endpoint URLs as constants, together with the JSON media type. Every URL is the
 * base address plus a fixed path, and the base address is read once, when the class is first
 * loaded.
 */
package com.veldelor;

import okhttp3.MediaType;

public class ApiCom {

    /**
     * The base address comes from the JVM system property "veldelor.base_url", or the default if
     * that property is unset. It is read during class initialization, and each constant below
     * concatenates it at that moment. Setting the property after ApiCom is first touched therefore
     * changes none of the URLs.
     */
    public static final String BASE_URL = System.getProperty("veldelor.base_url", "https://api.stepapp.example");
    /**
     * LauncherActivity.getAccToken posts the anonymous login body here. The JSON reply it reads
     * has a boolean "success" and a string "accessToken", which becomes the Bearer token.
     */
    public static final String ClientLogin = BASE_URL + "/api/ClientLogin";      //登录

    public static final String GetAd = BASE_URL + "/api/Ad/Get";      //获取广告

    /**
     * The content type "application/json; charset=utf-8" parsed once into an OkHttp MediaType, for
     * building JSON request bodies.
     */
    public static final MediaType mMediaType = MediaType.parse("application/json; charset=utf-8");

    public static final String PhoneNumberLogin = BASE_URL + "/api/UserLogin/PhoneNumberLogin";
    public static final String WechatLogin = BASE_URL + "/api/UserLogin/WechatLogin";
    /**
     * Posted to move steps, like the other Mission endpoints that grant or describe rewards.
     */
    public static final String StepTransfer = BASE_URL + "/api/Mission/StepTransfer";

    /**
     * Posted on every launch by LauncherActivity.requestSettings with the device headers; the
     * response is ignored.
     */
    public static final String Startup = BASE_URL + "/api/Startup/Post";


    public static final String Feedback = BASE_URL + "/api/Feedback/PostBody";


    public static final String GetMessageList = BASE_URL + "/api/Message/GetMessageList";
    public static final String GetTransferList = BASE_URL + "/api/Transfer/GetTransferList";

    public static final String ReadAnno = BASE_URL + "/api/Message/ReadAnno";

    public static final String ReadMessage = BASE_URL + "/api/Message/ReadMessage";//已读未读

    public static final String ArticleList = BASE_URL + "/api/Article/GetList";
    public static final String ArticleGetRecom = BASE_URL + "/api/Article/GetRecom";  //推荐文章
    public static final String ArticleShare = BASE_URL + "/api/Article/ArticleShare";
    public static final String GetChannels = BASE_URL + "/api/Article/GetChannels";    //频道
    public static final String ArticleClick = BASE_URL + "/api/Article/ArticleClick";

    public static final String Avatar = BASE_URL + "/api/UserInfo/Avatar";

    public static final String BindWechat = BASE_URL + "/api/UserInfo/BindWechat";     //绑定微信
    public static final String BindPhoneNumber = BASE_URL + "/api/UserInfo/BindPhoneNumber";      //绑定手机

    /**
     * LauncherActivity.requestSettings calls this with GET, sending a "startNum" query parameter.
     * The "result" object in the reply is parsed into SetBean.
     */
    public static final String Setting = BASE_URL + "/api/Setting/Get";    //获取配置

    public static final String GetUserInfo = BASE_URL + "/api/UserInfo/GetUserInfo";       //获取用户信息
    public static final String GetCaptcha = BASE_URL + "/api/UserInfo/GetCaptcha";

    /**
     * The path casing here is lowercase, unlike most paths in this class; it is kept exactly as
     * the server path is written.
     */
    public static final String getTransferLogList = BASE_URL + "/api/transfer/getTransferLogList";

    /**
     * This URL already carries a query string ("?name=transfer"). Any further parameter must be
     * joined with '&' rather than starting a new '?'.
     */
    public static final String TransferDesc = BASE_URL + "/api/setting/getDesc?name=transfer";  //提现说明
    public static final String GetGoldAccountLogList = BASE_URL + "/api/GoldAcount/GetGoldAccountLogList"; //金币流水记录


    /**
     * These three Health endpoints share the Health path. Two post body and step data, and
     * HealthGet reads from GetBody.
     */
    public static final String HealthPostBody = BASE_URL + "/api/Health/PostBody";
    public static final String HealthPostStep = BASE_URL + "/api/Health/PostStep";
    public static final String HealthGet = BASE_URL + "/api/Health/GetBody";


    public static final String AdReward = BASE_URL + "/api/Mission/AdReward";           //观看广告奖励
    public static final String AppVersion = BASE_URL + "/api/AppVersion/Get";             //app版本更新接口
    public static final String GetAnnoList = BASE_URL + "/api/Message/GetAnnoList";             //消息中心公告
    public static final String GetMissionList = BASE_URL + "/api/Mission/GetMissionList";             //任务列表
    public static final String InviteCode = BASE_URL + "/api/Mission/InviteCode";             //邀请码
    public static final String GetStepRewardRule = BASE_URL + "/api/Mission/GetStepRewardRule";             //步数奖励说明
    public static final String GetSignRule = BASE_URL + "/api/Mission/GetSignRule";             //每日签到说明
    public static final String GetRollRule = BASE_URL + "/api/Mission/GetRollRule";             //摇一摇说明
    public static final String RollReward = BASE_URL + "/api/Mission/RollReward";             //摇一摇
    public static final String RollBoxReward = BASE_URL + "/api/Mission/RollBoxReward";             //摇一摇宝箱奖励
    public static final String StepReward = BASE_URL + "/api/Mission/StepReward";             //步数奖励
    public static final String Sign = BASE_URL + "/api/Mission/Sign";             //每日签到
    public static final String ReadReward = BASE_URL + "/api/Mission/ReadReward";             //阅读奖励
    public static final String VideoReward = BASE_URL + "/api/Mission/VideoReward";             //视频奖励

}
