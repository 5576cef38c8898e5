package com.melrador.logic.http;

import com.melrador.constant.Config;

/**
 * 功能描述:与后台交互的接口URL配置
 */
public class HttpConfig extends Config {

    /**
     * 关于我们H5页面
     */
    public static final String ABOUT_URL = M_URL + "app/about?fromApp=1";
    /**
     * 猜你喜欢下装修 H5的地址
     */
    public static final String ZHUANGXIU_URL = M_URL + "design?fromApp=1";
    /**
     * 邀请详情
     */
    public static final String MY_INVITATION_URL = M_URL + "invite/myInvitedUsers?accessToken=";
    /**
     * 我的钱包
     */
    public static final String MY_WALLET_URL = M_URL + "invite/myWallet?fromApp=1&accessToken=";
    /**
     * 套装材质描述页
     */
    public static final String PRODUCT_DETAIL = M_URL + "productTextgraph/";
    /**
     * 套装砍价活动页
     */
    public static final String CANJIA_URL = M_URL + "topic/bargain?";
    /**
     * 订单列表跳转
     */
    public static final String MY_ORDER_URL = M_URL + "my/order?fromApp=1&accessToken=";
    /**
     * 订单详情跳转
     */
    public static final String MY_ORDER_DETAIL = M_URL + "my/orderDetails_version2_2?fromApp=1&orderId=";

    /**
     * 银联开户页面
     */
    public static final String PAY_UNION = M_URL + "order/goUnionPay?accessToken=";

    /**
     * 攻略详情URL
     */
    public static final String STRATEGY_DETAIL = M_URL + "strategyDetail/";

    /**
     * 案例详情URL
     */
    public static final String CASE_DETAIL = M_URL + "caseDetail/";

    /**
     * 案例详情参数URL
     */
    public static final String PRODUCT_PARAM = M_URL + "productParam/";
}
