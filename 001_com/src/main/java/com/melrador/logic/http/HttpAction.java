/*
 * Named integer codes for request actions, with every value distinct.
 */
package com.melrador.logic.http;

/**
 * 功能描述：定义请求状态
 */
public interface HttpAction {

    //request action

    int CHECK_MOBILE_ACTION = 0;

    int CHECK_LOGIN_NAME_ACTION = 1;

    int SEND_VERIFY_CODE_ACTION = 2;

    int REGISTER_ACTION = 3;

    int LOGIN_ACTION = 4;

    int LOGOUT_ACTION = 5;

    int CHECK_SSO_ACTION = 6;

    int FORGET_PASSWORD_ACTION = 7;

    int RESET_PASSWORD_ACTION = 8;

    int CHECK_VERIFY_CODE_ACTION = 9;


    /**
     * 259 and 121 sit outside the 0–9 and 17–25 runs, so code that loops over the values cannot
     * assume one continuous sequence.
     */
    int REGISTER_VALIDATE_ACTION = 259;


    int GET_COMPOSE_INFO_ACTION = 17;

    int COMPOSE_SUBMIT_ACTION = 18;

    int MORE_SINGLE_ACTION = 19;

    int SINGLE_DETAIL_ACTION = 20;

    int SINGLE_BOOK_ACTION = 21;

    int FAVORITE_ACTION = 22;

    int GET_FAVORITE_ACTION = 23;

    int GET_MULTI_SUIT_ACTION = 24;

    int DELETE_ALIAS_ACTION = 25;

    int ME_INVITE_FRIENDS_ACTION = 121;
}
