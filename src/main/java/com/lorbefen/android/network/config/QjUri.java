/*
 * Holds relative endpoint paths, host roots for each environment and two routing lists. The static
 * block fills the lists with path constants. QJHttpCreator.selectRetrofit compares a request path
 * against these lists by exact string equality to choose a Retrofit instance, and paths in neither
 * list go to the common one. All develop hosts share one value, read from the qj.develop.host
 * system property once when the class initializes, with a local address as the fallback.
 */
package com.lorbefen.android.network.config;

import java.util.ArrayList;
import java.util.List;

public class QjUri {

    /**
     * Public, mutable and read on every selectRetrofit call, so adding or removing a path here
     * changes which Retrofit serves it. Matching is exact, so an entry must equal the request path
     * character for character, leading slash included.
     */
    public static List<String> userCenterInterList = new ArrayList<>();
    public static List<String> mediaCenterInterList = new ArrayList<>();

    //用户中心接口,用户模块接口
    public static final String ONE_KEY_LOGIN_URL = "/qj/v1/auth/token/onekey";//一键登陆接口
    /**
     * Same path string as LOGOUT_VERIFICATION_URL, so routing cannot tell the two apart.
     */
    public static final String TOKEN_VERIFICATION_URL = "/qj/v1/auth/token/verify";//改变手机号校验
    public static final String TOKEN_SEND_URL = "/qj/v1/auth/token/send";//获取短信验证码
    public static final String TOKEN_REFRESH_URL = "/qj/v1/auth/token/refresh";//刷新token
    public static final String LOGOUT_VERIFICATION_URL = "/qj/v1/auth/token/verify";//注销账号接口
    public static final String MY_PROFILE_URL = "/qj/v1/user/get";//个人信息接口(手机号)
    public static final String NAME_CHANGE_URL = "/qj/v1/user/update";//更新用户信息接口(姓名)


    //资源中心(产品资源),邀约面试接口
    public static final String BUSINESS_PERMIT_URL = "/business-license/business-license";//share
    /**
     * Resource and interview paths are in neither routing list, so the common Retrofit of the
     * current environment serves them.
     */
    public static final String LICENSE_URL = "/business-license/hr-license";//企业行业资质许可, 用于申请应聘者信息
    public static final String URL_BIND_INTERVIEW = "/zm/v1/invitation/bind";//填写邀请码绑定面试
    public static final String URL_LIST_AND_BIND_INTERVIEW = "/zm/v1/interview/myList";//根据名字,手机号获取面试记录,并绑定面试
    public static final String URL_LIST_INTERVIEW_LOGS = "/zm/v1/interview/detail";//根据手机号,查询绑定过的面试列表
    public static final String URL_GET_INTERVIEW_DETAIL = "/zm/v1/job/detail";//获取面试详情
    public static final String URL_GET_INTERVIEW_QUESTION = "/zm/v1/interview/exam/list-and-detail";//获取面试问题列表及详情
    public static final String MY_RESUME_LIST_URL = "/zm/v1/user/list-cv-attachment";//简历列表
    public static final String RESUME_UPLOAD_URL = "/zm/v1/cv/add";//上传简历
    public static final String RESUME_DELETE_URL = "/zm/v1/cv/delete";//删除简历
    public static final String VIDEO_CALL_BACK_URL = "/zm/v1/answer/commitAnswer";//视频回答完成回调

    //音视频媒体中心服务接口，包含文件上传，播放
    public static final String ATTACHMENT_UPLOAD_URL = "/zm/v1/attachment/add";//上传附件信息
    public static final String ATTACHMENT_DELETE_URL = "/zm/v1/attachment/delete";//删除附件信息
    /**
     * Also in mediaCenterInterList, but selectRetrofit tests this path first and sends it to the
     * upload Retrofit instead.
     */
    public static final String FILE_UPLOAD_URL = "/api/obj/v1/upload";//文件上传,通过流
    public static final String UPLOAD_AUTH_URL = "/api/video/v1/preUpload";//获取视频上传凭证
    public static final String URL_GET_VIDEO_PLAY_ADDRESS = "/api/video/v1/getPlayInfo";//获取播放地址
    public static final String PLAYER_TOKEN_REFRESH_URL = "/api/video/v1/getPlaySts";//获取播放凭证

    //隐私协议接口
    public static final String SERVICE_PROTOCOL_URL = "/copy-right/user-service-agreement";//使用协议
    public static final String PRIVACY_PROTOCOL_URL = "/copy-right/privacy-policy";//隐私协议


    //H5模块接口
    //准备阶段,准备就绪页
    public static final String H5_INTERVIEW_READY_PAGE = "/prepare/flow?interviewId="; //面试准备就绪页
    /**
     * Like the ready page path, these end with the interviewId query key, so the id value goes
     * straight after the string; QJHttpCreator.getH5Host supplies the host.
     */
    public static final String H5_INTERVIEW_SORT_PAGE = "/prepare/sort?interviewId=";//题目排序页
    public static final String H5_INTERVIEW_SCRIPT_PAGE = "/prepare/telescript?interviewId=";//题目说明页
    public static final String H5_INTERVIEW_UPLOAD_PAGE = "/prepare/upload?interviewId=";//简历上传页

    //开发环境域名: 由设置 qj.develop.host 指定, 默认本机
    public static final String DEVELOP_HOST = System.getProperty("qj.develop.host", "http://127.0.0.1:8080");
    //用户中心接口域名
    public static final String USER_CENTER_DEVELOP_HOST = DEVELOP_HOST;
    //媒体中心接口域名
    public static final String MEDIA_CENTER_DEVELOP_HOST = DEVELOP_HOST;
    //公共接口域名
    public static final String COMMON_DEVELOP_HOST = DEVELOP_HOST;
    //日志接口域名
    public static final String LOG_API_DEVELOP_HOST = DEVELOP_HOST;
    //H5接口域名
    public static final String H5_API_DEVELOP_HOST = DEVELOP_HOST;


    //test测试环境域名
    //公共接口域名(包含用户接口，资源，绑定面试)
    public static final String COMMON_TEST_HOST = "http://qa-api.service.example";
    //媒体中心接口域名
    public static final String MEDIA_CENTER_TEST_HOST = "http://qa-media.service.example";
    //日志接口域名
    public static final String LOG_API_TEST_HOST = "http://qa-dc.service.example";
    //H5接口域名
    public static final String H5_API_TEST_HOST = "http://qa-c.service.example";

    //produce产生环境域名
    //公共接口域名(包含用户接口，资源，绑定面试)
    public static final String COMMON_PRODUCE_HOST = "https://api.service.example";
    //媒体中心接口域名
    public static final String MEDIA_CENTER_PRODUCE_HOST = "https://media.service.example";
    //日志接口域名
    public static final String LOG_API_PRODUCE_HOST = "https://dc.service.example";
    //H5接口域名
    public static final String H5_API_PRODUCE_HOST = "https://c.service.example";


    /**
     * In neither routing list; QJHttpCreator.getLogHost resolves the log host for the current
     * environment.
     */
    public static final String UPLOAD_LOG_URL = "/dc/v1/event/track";//事件上报埋点


    static {
        // Runs once during class initialization, which the first read of either list triggers, so
        // both lists are filled before selectRetrofit checks them.
        userCenterInterList.add(ONE_KEY_LOGIN_URL);
        userCenterInterList.add(TOKEN_VERIFICATION_URL);
        userCenterInterList.add(TOKEN_SEND_URL);
        userCenterInterList.add(TOKEN_REFRESH_URL);
        // Adds the same string as the TOKEN_VERIFICATION_URL entry; the duplicate does not change
        // what contains() returns.
        userCenterInterList.add(LOGOUT_VERIFICATION_URL);
        userCenterInterList.add(MY_PROFILE_URL);
        userCenterInterList.add(NAME_CHANGE_URL);

        mediaCenterInterList.add(UPLOAD_AUTH_URL);
        mediaCenterInterList.add(FILE_UPLOAD_URL);
        mediaCenterInterList.add(URL_GET_VIDEO_PLAY_ADDRESS);
        mediaCenterInterList.add(PLAYER_TOKEN_REFRESH_URL);
    }
}
