/*
 * Names the app's analytics events as string constants, covering home posts, DNA content,
 * products, Dolly, orders, messages and settings. Each value is its constant name in lower case,
 * except EVENT_DOLLY_DETAIL, whose value begins with action_. These static final String literals
 * are compile-time constants that Java copies into the classes that use them, so a changed value
 * only takes effect in callers that are recompiled.
 */
package com.melrador.service.analytice;

public class AnalyticeConst {
    
    /**
     * Renaming a constant leaves the string that is sent unchanged, but editing a string turns it
     * into a different event name for any receiver.
     */
    public final static String EVENT_SHAJIA_PUBLISH = "event_shajia_publish";//发布晒家
    
    public final static String EVENT_DNA_SHARE = "event_dna_share";//Dna分享 
    
    public final static String EVENT_USER_LOGIN = "event_user_login";
    
    public final static String EVENT_USER_LOGOUT = "event_user_logout";
    
    public final static String EVENT_USER_RREGISTER = "event_user_rregister";
    
    /**
     * Product events run from search through sharing, and all of their values begin with
     * event_product_.
     */
    public final static String EVENT_PRODUCT_SEARCH = "event_product_search";//产品搜索 
    
    public final static String EVENT_PRODUCT_FILTER = "event_product_filter";//筛选
    
    public final static String EVENT_PRODUCT_TYPE_LIST = "event_product_type_list";//产品分类 
    
    public final static String EVENT_PRODUCT_PAY_TYPE = "event_product_pay_type";//产品支付方式 
    
    public final static String EVENT_PRODUCT_USE_AIJIA_COIN = "event_product_use_aijia_coin";//使用爱家币
    
    public final static String EVENT_PRODUCT_ADDCART = "event_product_addcart";//添加购物车 
    
    public final static String EVENT_PRODUCT_SHARE = "event_product_share";//产品分享
    
    public final static String EVENT_DNA_COMMENT = "event_dna_comment";//Dna评论
    
    public final static String EVENT_DNA_DESIGNER = "event_dna_designer";//追设计师
    
    public final static String EVENT_DNA_PLAY_AUDIO = "event_dna_play_audio";//播放DNA
    
    public final static String EVENT_DNA_PRAISE = "event_dna_praise";// Dna点赞
    
    public final static String EVENT_DNA_OPEN_COMMENT = "event_dna_open_comment";// dna开启评论
    
    public final static String EVENT_DNA_SEE_IMAGES_LIST = "event_dna_see_images_list";//DNA看效果图列表
    
    public final static String EVENT_SHAIJIA_PRAISE = "event_shaijia_praise";//晒家点赞
    
    public final static String EVENT_SHAIJIA_COMMENT = "event_shaijia_comment";//晒家评论
    
    public final static String EVENT_SHAIJIA_OPEN_COMMENT = "event_shaijia_open_comment";//晒家开启评论
    
    /**
     * The Dolly block runs to EVENT_DOLLY_DOWNLOAD_IMAGE. All of its values except those of
     * EVENT_HOME_DOLLY_QUERY and EVENT_DOLLY_DETAIL begin with event_dolly_.
     */
    public final static String EVENT_DOLLY_PICK = "event_dolly_pick";//Dolly 换一换
    
    public final static String EVENT_HOME_DOLLY_QUERY = "event_home_dolly_query";//首页 dolly 点击搜索框
    
    /**
     * The value is action_dolly_detail, not event_dolly_detail, so grouping events by the event_
     * prefix does not include it.
     */
    public final static String EVENT_DOLLY_DETAIL = "action_dolly_detail";//Dolly 详情
    
    public final static String EVENT_DOLLY_CUSTOM_CONFIRM = "event_dolly_custom_confirm";//Dolly 选择确定后处理
    
    public final static String EVENT_DOLLY_CUSTOM_DETAIL = "event_dolly_custom_detail";//Dolly 定制详情 
    
    public final static String EVENT_DOLLY_CUSTOM_HARD_DECORATION = "event_dolly_custom_hard_decoration";//Dolly 不用换家具
    
    public final static String EVENT_DOLLY_CUSTOM_REPLACE_FURNITURE = "event_dolly_custom_replace_furniture";//Dolly 换家具 
    
    public final static String EVENT_DOLLY_DOWNLOAD_IMAGE = "event_dolly_download_image";//Dolly 下载图片
    
    public final static String EVENT_ORDER_CHOOSE_DOLLY = "event_order_choose_dolly";//下单页选择DOLLY 方案时候
    
    public final static String EVENT_ORDER_ADVISER = "event_order_adviser";//联系推荐销售 
    
    public final static String EVENT_MESSAGE_CLEAR_ALL = "event_message_clear_all";// 一键清空消息
    
    public final static String EVENT_AIJIA_INTRODUCTION_TEL400 = "event_aijia_introduction_tel400";//顾问拨打电话 
    
    public final static String EVENT_SETTINGS_USER_AVATER = "event_settings_user_avater";//设置用户头像
    
    public final static String EVENT_SETTINGS_CLEAR_CACHE = "event_settings_clear_cache";//清除缓存
}
