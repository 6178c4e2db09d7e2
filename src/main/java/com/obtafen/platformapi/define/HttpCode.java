/*
 * Integer result codes for requests. They cover success, network failure, verification and account
 * errors, login elsewhere, an expired token and exceeding the feedback limit. The values are not
 * contiguous, so they must be compared by constant, not by range.
 */
package com.obtafen.platformapi.define;

public @interface HttpCode {
    /**
     * HTTP_CODE
     *
     * 成功
     */
    int SUCCESS_CODE = 1000;

    /**
     * HTTP_CODE
     *
     * 网络异常
     */
    int NET_ERROR_CODE = 1001;

    /**
     * 验证码错误
     */
    int VERIFY_CODE_ERROR = 1051;

    /**
     * 账号邮箱格式异常
     */
    int ACCOUNT_FORMAT_ERROR = 1052;

    /**
     * 登录密码异常
     */
    int LOGIN_PASSWD_ERROR = 1053;

    /**
     * 已经注册过账号了
     */
    int ACCOUNT_EXISTED = 1054;

    /**
     * 账号没注册
     */
    int ACCOUNT_NOT_EXISTED = 1055;

    /**
     * 账号在其他地方被登陆了
     */
    int ACCOUNT_LOGINED_OTHER_PLACE = 1056;


    /**
     * token过期失效
     */
    int Token_Expired = 1006;

    /**
     * 反馈条数超过限制
     */
    int Feedbacked_more_msg = 1901;

}
