/*
 * Defines the catalogue of server endpoints as shared constant objects. Each public static final
 * instance pairs a full address (HttpConfig.API_URL with a relative path appended) with an integer
 * method code, a timeout and a cache flag. All instances are built once during class
 * initialization. Their constructor chains all end in the four-argument constructor, which is the
 * only one that assigns fields. Request code reads the values back through getBaseUrl,
 * getHttpMethod and canFromCache, and toString gives a one-line text summary.
 */
package com.melrador.logic.http;

/**
 * 网络请求配置
 *
 */
public class HttpRequestURL
{
    /**
     * Method codes are plain ints rather than an enum. The value stored in mHttpMethod and
     * returned by getHttpMethod is whatever int the constructor received, for example 1 for the
     * POST entries below.
     */
    public static final int GET = 0;
    
    public static final int POST = 1;
    
    /**
     * Timeout used by the one-argument, two-argument and boolean three-argument constructors. Like
     * GET and POST it is a compile-time constant, so the static instances below see 15000 during
     * class initialization and not a default of 0.
     */
    private static final int DEFAULT_TIME_OUT = 15000;
    
    /**
     * Each instance is created once, when the class initializes, and its address is not recomputed
     * afterwards. Here the address is the HttpConfig.API_URL prefix followed by
     * account/feedback/add. The two-argument constructor gives it POST, DEFAULT_TIME_OUT and
     * fromCache false, as it does for most entries.
     */
    public static final HttpRequestURL ADD_FEEDBACK = new HttpRequestURL(HttpConfig.API_URL+"account/feedback/add", POST);
    
    public static final HttpRequestURL CHECK_UPGRADE = new HttpRequestURL(HttpConfig.API_URL+"media/app/version", POST);
    
    public static final HttpRequestURL SAVE_MONEY = new HttpRequestURL(HttpConfig.API_URL+"general/queryActivityByCondition", POST);
    
    public static final HttpRequestURL SEND_SMS = new HttpRequestURL(HttpConfig.API_URL+"general/sendSMS", POST);
    
    /**
     * The only entry in this list created with GET; every other constant passes POST.
     */
    public static final HttpRequestURL GET_QINIU_TOKEN = new HttpRequestURL(HttpConfig.API_URL+"media/qiniutoken", GET);
    
    public static final HttpRequestURL EXP_SHOP = new HttpRequestURL(HttpConfig.API_URL+"experstore/experstores260", POST);
    
    public static final HttpRequestURL MORE_SINGLE_150 = new HttpRequestURL(HttpConfig.API_URL+"product/moreSingle150", POST);

    /**
     * The only entry that passes true for fromCache, through the boolean three-argument
     * constructor, so canFromCache returns true for it alone among these constants. Its timeout
     * still falls back to DEFAULT_TIME_OUT.
     */
    public static final HttpRequestURL HOME_260 = new HttpRequestURL(HttpConfig.API_URL + "product/home260", POST,true);
    
    public static final HttpRequestURL WEIXIN_STAT = new HttpRequestURL(HttpConfig.API_URL+"article/addRead", POST);

    public static final HttpRequestURL CHOOSE_CITY = new HttpRequestURL(HttpConfig.API_URL+"city/getCityList", POST);

    public static final HttpRequestURL CHECK_ACCESSTOKEN = new HttpRequestURL(HttpConfig.API_URL+"account/checkAccessToken", POST);

    public static final HttpRequestURL CART_LIST_SUBMIT = new HttpRequestURL(HttpConfig.API_URL+"order/submitOrder", POST);
    
    public static final HttpRequestURL QUERY_ADDRESS = new HttpRequestURL(HttpConfig.API_URL+"address/queryAddress", POST);
    
    public static final HttpRequestURL SAVE_ADDRESS = new HttpRequestURL(HttpConfig.API_URL+"address/saveAddress", POST);
    
    public static final HttpRequestURL SUBMIT_QUERY_ADDRESS = new HttpRequestURL(HttpConfig.API_URL+"address/selAddress", POST);
    
    public static final HttpRequestURL COMPOSE_SUBMIT_URL = new HttpRequestURL(HttpConfig.API_URL+"order/composite170", POST);
    
    public static final HttpRequestURL SPACE_SUBMIT_URL = new HttpRequestURL(HttpConfig.API_URL+"order/createRoomOrder", POST);

    /**
     * This entry and its three mapi/general/ neighbours put an extra mapi/ segment after the
     * API_URL prefix. The art share entry that follows them does not.
     */
    public static final HttpRequestURL GET_SUIT_SHARE_MODEL = new HttpRequestURL(HttpConfig.API_URL+"mapi/general/getCompositeShareModel", POST);

    public static final HttpRequestURL GET_PRODUCT_SHARE_MODEL = new HttpRequestURL(HttpConfig.API_URL+"mapi/general/getProductShareModel", POST);

    public static final HttpRequestURL GET_EXP_SHARE_MODEL = new HttpRequestURL(HttpConfig.API_URL+"mapi/general/getExperStoreShareModel", POST);

    public static final HttpRequestURL GET_ART_SHARE_MODEL = new HttpRequestURL(HttpConfig.API_URL+"art/shareArtwork", POST);

    public static final HttpRequestURL GET_ARTICLE_SHARE_MODEL = new HttpRequestURL(HttpConfig.API_URL+"mapi/general/getArticleShareModel", POST);
    
    public static final HttpRequestURL PAY_WEIXIN_INFO = new HttpRequestURL(HttpConfig.API_URL+"order/getWeChatPrepayId", POST);
    
    public static final HttpRequestURL FAVORITE = new HttpRequestURL(HttpConfig.API_URL+"product/favorites", POST);
    
    public static final HttpRequestURL MY_CONFIG = new HttpRequestURL(HttpConfig.API_URL+"my/config", POST);
    
    public static final HttpRequestURL BIND_CUSTOMER = new HttpRequestURL(HttpConfig.API_URL+"sales/bind", POST);
    
    public static final HttpRequestURL CUSTOMER_LIST = new HttpRequestURL(HttpConfig.API_URL+"sales/home", POST);
    
    public static final HttpRequestURL SEND_VERIFYCODE = new HttpRequestURL(HttpConfig.API_URL+"account/sendlogsms", POST);
    
    public static final HttpRequestURL VALIDATE_NEW = new HttpRequestURL(HttpConfig.API_URL+"account/newvalidelogsms", POST);
    
    public static final HttpRequestURL SET_PASSWORD = new HttpRequestURL(HttpConfig.API_URL+"account/setsmspass", POST);
    
    public static final HttpRequestURL GET_COMMENT_LIST = new HttpRequestURL(HttpConfig.API_URL+"product/moreComment", POST);
    
    public static final HttpRequestURL GET_ALL_COLLECTION = new HttpRequestURL(HttpConfig.API_URL+"my/moreUserFavorites", POST);

    /**
     * Although marked deprecated, the instance is still constructed at class initialization and
     * can be used. The annotation only makes the compiler warn where it is referenced.
     */
    @Deprecated
    public static final HttpRequestURL GET_CASHCOUPON_LIST = new HttpRequestURL(HttpConfig.API_URL+"cashCoupon/queryCashCoupon", POST);

    /**
     * Shares the cashCoupon/ path prefix with the deprecated entry above, but is not itself marked
     * deprecated.
     */
    public static final HttpRequestURL GET_CASHCOUPON_REMAIN_MONEY = new HttpRequestURL(HttpConfig.API_URL+"cashCoupon/queryAccountMoney", POST);
    
    public static final HttpRequestURL GET_MY_ACCOUNT_INFO = new HttpRequestURL(HttpConfig.API_URL+"my/accountinfo", POST);
    
    public static final HttpRequestURL READ_COUPON = new HttpRequestURL(HttpConfig.API_URL+"cashCoupon/updateIsRead", POST);
    
    /**
     * This order/ path and the artorder/ path on the next entry end in the same queryOrderPay
     * segment. Picking the wrong constant sends the request to the other order family.
     */
    public static final HttpRequestURL GET_PAY_MONEY = new HttpRequestURL(HttpConfig.API_URL+"order/queryOrderPay", POST);
    
    public static final HttpRequestURL GET_ART_PAY_MONEY = new HttpRequestURL(HttpConfig.API_URL+"artorder/queryOrderPay", POST);
    
    public static final HttpRequestURL ADD_PRODUCT_CONSULT = new HttpRequestURL(HttpConfig.API_URL+"product/addUserConsult", POST);
    
    public static final HttpRequestURL INSPIRATION_MAIN = new HttpRequestURL(HttpConfig.API_URL+"inspiration/home", POST);
    
    public static final HttpRequestURL GET_ALL_STRATEGY = new HttpRequestURL(HttpConfig.API_URL+"inspiration/moreStrategy", POST);
    
    public static final HttpRequestURL GET_ALL_CASE = new HttpRequestURL(HttpConfig.API_URL+"inspiration/moreCase", POST);
    
    public static final HttpRequestURL GET_ALL_PICTURE = new HttpRequestURL(HttpConfig.API_URL+"inspiration/pictureAlbumList", POST);
    
    /**
     * The four order/ entries here each have an artorder/ counterpart just below with the same
     * trailing segment: createSubOrderPay, getSubOrderforAlipay, getSubOrderforWechat and
     * querySubOrderPay.
     */
    public static final HttpRequestURL GET_SPLIT_BASE_INFO = new HttpRequestURL(HttpConfig.API_URL+"order/createSubOrderPay", POST);
    
    public static final HttpRequestURL GET_ALI_SUB_PAY_INFO = new HttpRequestURL(HttpConfig.API_URL+"order/getSubOrderforAlipay", POST);
    
    public static final HttpRequestURL GET_WX_SUB_PAY_INFO = new HttpRequestURL(HttpConfig.API_URL+"order/getSubOrderforWechat", POST);
    
    public static final HttpRequestURL GET_PAY_RECORD = new HttpRequestURL(HttpConfig.API_URL+"order/querySubOrderPay", POST);
    public static final HttpRequestURL GET_ART_SPLIT_BASE_INFO = new HttpRequestURL(HttpConfig.API_URL+"artorder/createSubOrderPay", POST);
    
    public static final HttpRequestURL GET_ART_ALI_SUB_PAY_INFO = new HttpRequestURL(HttpConfig.API_URL+"artorder/getSubOrderforAlipay", POST);
    
    public static final HttpRequestURL GET_ART_WX_SUB_PAY_INFO = new HttpRequestURL(HttpConfig.API_URL+"artorder/getSubOrderforWechat", POST);
    
    public static final HttpRequestURL GET_ART_PAY_RECORD = new HttpRequestURL(HttpConfig.API_URL+"artorder/querySubOrderPay", POST);
    
    public static final HttpRequestURL GET_SUIT_PRODUCT_LIST = new HttpRequestURL(HttpConfig.API_URL+"suit/getProductsInfo", POST);

    public static final HttpRequestURL GET_SPACE_PRODUCT_LIST = new HttpRequestURL(HttpConfig.API_URL+"room/productList", POST);
    
    public static final HttpRequestURL GET_ALL_VOUCHER_LIST = new HttpRequestURL(HttpConfig.API_URL+"voucher/getAllVoucherList", POST);
    
    public static final HttpRequestURL GET_CASH_HELP = new HttpRequestURL(HttpConfig.API_URL+"dic/getAjbHelpDesc", POST);
    
    public static final HttpRequestURL CHANGE_NICK = new HttpRequestURL(HttpConfig.API_URL+"account/changeNick", POST);
    
    public static final HttpRequestURL SUBMIT_DIY = new HttpRequestURL(HttpConfig.API_URL+"shoppingcart/submitdiy", POST);
    
    public static final HttpRequestURL GET_CENTER_COUPON = new HttpRequestURL(HttpConfig.API_URL+"cashCoupon/couponList", POST);
    
    public static final HttpRequestURL RECEIVE_COUPON = new HttpRequestURL(HttpConfig.API_URL+"cashCoupon/receiveCoupon", POST);
    
    /**
     * These commentList270 and comment270 paths are separate from the inspiration/comment and
     * inspiration/moreComment entries further down. Each constant reaches only its own path.
     */
    public static final HttpRequestURL GET_ARTICLE_DISCUSS_LIST = new HttpRequestURL(HttpConfig.API_URL+"inspiration/commentList270", POST);

    public static final HttpRequestURL SUBMIT_ARTICLE_COMMENT = new HttpRequestURL(HttpConfig.API_URL+"inspiration/comment270", POST);
    
    public static final HttpRequestURL GET_START_PAGE = new HttpRequestURL(HttpConfig.API_URL+"ad/getStartPage", POST);
    
    public static final HttpRequestURL GET_ART_LIST = new HttpRequestURL(HttpConfig.API_URL+"art/list", POST);
    
    public static final HttpRequestURL GET_ART_DETAIL = new HttpRequestURL(HttpConfig.API_URL+"art/detail", POST);
    
    public static final HttpRequestURL GET_ARTIST_HOME_PAGE = new HttpRequestURL(HttpConfig.API_URL+"art/artistHome", POST);
    
    /**
     * Creating and querying this order use the art/ prefix, not the artorder/ prefix used by the
     * payment entries above.
     */
    public static final HttpRequestURL CREAT_ART_ORDER = new HttpRequestURL(HttpConfig.API_URL+"art/createArtworkOrder290", POST);
    
    public static final HttpRequestURL MY_AIJIA_COIN = new HttpRequestURL(HttpConfig.API_URL+"my/ajb", POST);
    
    public static final HttpRequestURL GET_ART_ORDER_INFO = new HttpRequestURL(HttpConfig.API_URL+"art/artworkOrder290", POST);
    
    public static final HttpRequestURL GET_LECHENG_DEVICE_INFO = new HttpRequestURL(HttpConfig.API_URL+"lechange/deviceInfo", POST);
    
    public static final HttpRequestURL GET_LECHENG_TOKEN = new HttpRequestURL(HttpConfig.API_URL+"lechange/getToken", POST);
    
    public static final HttpRequestURL GET_ART_SEARCH_RESULT = new HttpRequestURL(HttpConfig.API_URL+"art/listWithParam", POST);
    
    public static final HttpRequestURL GET_ART_TRAVEL_DETAIL = new HttpRequestURL(HttpConfig.API_URL+"culture/detail", POST);
    
    public static final HttpRequestURL GET_ART_TRAVEL_INFO = new HttpRequestURL(HttpConfig.API_URL+"culture/confirmOrder", POST);
    
    public static final HttpRequestURL CREAT_ART_TRAVEL_ORDER = new HttpRequestURL(HttpConfig.API_URL+"culture/createOrder", POST);
    
    public static final HttpRequestURL GET_ART_TRAVEL_CODE = new HttpRequestURL(HttpConfig.API_URL+"cultureOrder/getGenerateCode", POST);
    
    /**
     * Uses the cultureOrder/ prefix and ends with the same getSubOrderforWechat segment as the
     * order/ and artorder/ entries.
     */
    public static final HttpRequestURL GET_ART_WX_SUB_PAY_TRAVEl_INFO = new HttpRequestURL(HttpConfig.API_URL+"cultureOrder/getSubOrderforWechat", POST);
    
    public static final HttpRequestURL CHANGE_USER_AVATAR = new HttpRequestURL(HttpConfig.API_URL+"account/changeavatar", POST);
    
    public static final HttpRequestURL GET_ART_FILTERINFO = new HttpRequestURL(HttpConfig.API_URL+"art/filterInfo", POST);
    
    public static final HttpRequestURL GET_ART_WORK_LIST_INFO = new HttpRequestURL(HttpConfig.API_URL+"art/getArtworkListWithFilter", POST);
    
    public static final HttpRequestURL GET_ARTIST_HOME = new HttpRequestURL(HttpConfig.API_URL+"art/shareArtist", POST);
    
    public static final HttpRequestURL GET_CHECK_INFO = new HttpRequestURL(HttpConfig.API_URL+"account/checkUserInfo", POST);

    /**
     * The userCart/ group runs through SETTLE_ACCOUNT. It is a different path family from the
     * shoppingcart/ entries near the end, so the two groups are not interchangeable.
     */
    public static final HttpRequestURL GET_SHOPPING_CART_COUNT = new HttpRequestURL(HttpConfig.API_URL+"userCart/goodsAmount", POST);

    public static final HttpRequestURL GET_SHOPPING_CART_LIST = new HttpRequestURL(HttpConfig.API_URL+"userCart/getShoppingCartList", POST);

    public static final HttpRequestURL GET_AIJIABI_COUNT = new HttpRequestURL(HttpConfig.API_URL+"userCart/ajbInfo", POST);

    public static final HttpRequestURL ADD_SHOPPING_CART = new HttpRequestURL(HttpConfig.API_URL+"userCart/addGoods", POST);

    public static final HttpRequestURL ADD_CART_COUNT = new HttpRequestURL(HttpConfig.API_URL+"userCart/incGoodsAmount", POST);

    public static final HttpRequestURL SUBTRACT_CRT_COUNT = new HttpRequestURL(HttpConfig.API_URL+"userCart/decGoodsAmount", POST);

    public static final HttpRequestURL REMOVE_CRT_COUNT = new HttpRequestURL(HttpConfig.API_URL+"userCart/removeGoods", POST);

    public static final HttpRequestURL SETTLE_ACCOUNT = new HttpRequestURL(HttpConfig.API_URL+"userCart/settleAccounts", POST);
    
    /**
     * Pull and update are two separate POST endpoints under push/. They share no state in this
     * class.
     */
    public static final HttpRequestURL PULL_UNREAD_MSG = new HttpRequestURL(HttpConfig.API_URL+"push/pullPersonalMessageList", POST);
    
    public static final HttpRequestURL UPDATE_UNREAD_MSG = new HttpRequestURL(HttpConfig.API_URL+"push/updatePersonalMessageList", POST);
    
    public static final HttpRequestURL GET_KEY_WORD_LIST = new HttpRequestURL(HttpConfig.API_URL+"art/getArtKeywordList", POST);
    
    public static final HttpRequestURL GET_ART_COMMENT_LIST = new HttpRequestURL(HttpConfig.API_URL+"artComment/listArtComment", POST);
    
    /**
     * The homeCard/ entries run through GET_DNA_DETAIL. The dna/collect and dna/cancelCollect
     * entries below use a different prefix from ADD_DNA_LIKE here.
     */
    public static final HttpRequestURL GET_HOME_RECOMMEND = new HttpRequestURL(HttpConfig.API_URL+"homeCard/getRecommendBoard", POST);
    
    public static final HttpRequestURL GET_HOME_FILTER_INFO = new HttpRequestURL(HttpConfig.API_URL+"homeCard/getProductFilterInfo", POST);
    
    public static final HttpRequestURL GET_HOME_PRODUCT_INFO = new HttpRequestURL(HttpConfig.API_URL+"homeCard/getProductBoard", POST);
    
    public static final HttpRequestURL GET_HOME_VIDEO_INFO = new HttpRequestURL(HttpConfig.API_URL+"homeCard/getVideoBoard", POST);

    public static final HttpRequestURL IS_Like_FLAG = new HttpRequestURL(HttpConfig.API_URL+"homeCard/queryUserFavoriteFlagByDnaId", POST);

    public static final HttpRequestURL ADD_DNA_LIKE = new HttpRequestURL(HttpConfig.API_URL+"homeCard/setDnaFavorite", POST);

    public static final HttpRequestURL LOOK_ALL_COMMENT = new HttpRequestURL(HttpConfig.API_URL+"homeCard/queryDnaCommentListByDnaId", POST);

    public static final HttpRequestURL GET_DNA_DETAIL = new HttpRequestURL(HttpConfig.API_URL+"homeCard/shareDna", POST);
    
    public static final HttpRequestURL ART_CATEGORY_List = new HttpRequestURL(HttpConfig.API_URL+"art/getCategoryArtListForHome", POST);
    
    public static final HttpRequestURL ART_SUBJECT_List = new HttpRequestURL(HttpConfig.API_URL+"art/getArtSubjectList", POST);
    
    /**
     * Despite its name, this is an endpoint address like the others, pointing at
     * programOrder/cancelPaymentRecord. The numeric response codes are declared in ResponseCode.
     */
    public static final HttpRequestURL RESULT_CODE = new HttpRequestURL(HttpConfig.API_URL+"programOrder/cancelPaymentRecord", POST);
    
    public static final HttpRequestURL REGISTER_RESULT = new HttpRequestURL(HttpConfig.API_URL+"account/judgeUserIsRegister", POST);
    
    public static final HttpRequestURL PROJECTR_CASE = new HttpRequestURL(HttpConfig.API_URL+"productprogram/judgeAdviserQualification", POST);

    public static final HttpRequestURL SET_USER_IDCARD = new HttpRequestURL(HttpConfig.API_URL+"account/setUserIdCard", POST);
    
    public static final HttpRequestURL SET_PROMOTION_INFO = new HttpRequestURL(HttpConfig.API_URL+"promotion/getPromotionEffective", POST);//提额信息回显

    public static final HttpRequestURL LOG_ADD_OPERATION_LOG = new HttpRequestURL(HttpConfig.API_URL+"log/addOperationLog", POST);//添加用户操作行为

    public static final HttpRequestURL GET_ORDER_INFO_FOR_GARLEVEL = new HttpRequestURL(HttpConfig.API_URL+"garlevel/getOrderInfoForGarlevel", POST);//查询连连支付订单信息

    public static final HttpRequestURL BUNDLE_UPDATE_ERROR_LOG = new HttpRequestURL(HttpConfig.API_URL+"bundle/errorLog", POST);//差量升级错误日志

    public static final HttpRequestURL SET_COLLECTION_STATE = new HttpRequestURL(HttpConfig.API_URL+"dna/collect", POST);

    public static final HttpRequestURL SET_UN_COLLECTION_STATE = new HttpRequestURL(HttpConfig.API_URL+"dna/cancelCollect", POST);

    /**
     * This entry and the next put an owner/v5/ segment in the path.
     */
    public static final HttpRequestURL GET_UNHANDLED_TIMECHANGE = new HttpRequestURL(HttpConfig.API_URL+"owner/v5/getUnhandledTimeChange", POST);

    public static final HttpRequestURL CONFIRM_TIME_CHANGE = new HttpRequestURL(HttpConfig.API_URL+"owner/v5/confirmTimeChange", POST);

    /**
     * Unlike HOME_260 it uses the two-argument constructor, so canFromCache returns false for it.
     */
    public static final HttpRequestURL HOME_170 = new HttpRequestURL(HttpConfig.API_URL+"product/home170", POST);

    public static final HttpRequestURL SINGLE_DETAIL = new HttpRequestURL(HttpConfig.API_URL+"product/singleDetails", POST);

    public static final HttpRequestURL SUIT_DETAIL = new HttpRequestURL(HttpConfig.API_URL+"product/composite/detail", POST);

    public static final HttpRequestURL MULTI_SUIT = new HttpRequestURL(HttpConfig.API_URL+"product/multiSuit", POST);

    public static final HttpRequestURL MULTI_SUIT_150 = new HttpRequestURL(HttpConfig.API_URL+"product/multiSuit150", POST);

    public static final HttpRequestURL GET_RECOMMEND_SUIT = new HttpRequestURL(HttpConfig.API_URL+"product/recommendSuit", POST);

    public static final HttpRequestURL GET_RECOMMEND_SPACE = new HttpRequestURL(HttpConfig.API_URL+"product/recommendSpace", POST);

    public static final HttpRequestURL GET_USERCONSULT = new HttpRequestURL(HttpConfig.API_URL+"product/userConsult", POST);

    public static final HttpRequestURL GET_SPACE_LIST = new HttpRequestURL(HttpConfig.API_URL+"room/spaceList", POST);

    public static final HttpRequestURL GET_SEARCH_WORDS = new HttpRequestURL(HttpConfig.API_URL+"search/hotWords", POST);

    public static final HttpRequestURL GET_SEARCH_RESULT = new HttpRequestURL(HttpConfig.API_URL+"search/result", POST);

    public static final HttpRequestURL GET_SEARCH_RESULT_SUIT = new HttpRequestURL(HttpConfig.API_URL+"search/suit", POST);

    public static final HttpRequestURL GET_SEARCH_RESULT_SINGLE = new HttpRequestURL(HttpConfig.API_URL+"search/single", POST);

    public static final HttpRequestURL GET_COLLECTION = new HttpRequestURL(HttpConfig.API_URL+"my/favorites", POST);

    public static final HttpRequestURL CLEAR_FAVORITES = new HttpRequestURL(HttpConfig.API_URL+"my/clearFavorites", POST);

    public static final HttpRequestURL GET_SPACE_HISTORY = new HttpRequestURL(HttpConfig.API_URL+"history/space", POST);

    public static final HttpRequestURL SINGLE_PRODUCT_HISTORY_URL = new HttpRequestURL(HttpConfig.API_URL+"history/single", POST);

    public static final HttpRequestURL SUIT_HISTORY_URL = new HttpRequestURL(HttpConfig.API_URL+"history/suit", POST);

    public static final HttpRequestURL GET_CASE_DETAIL = new HttpRequestURL(HttpConfig.API_URL+"inspiration/caseDetail", POST);

    public static final HttpRequestURL GET_STRATEGY_DETAIL = new HttpRequestURL(HttpConfig.API_URL+"inspiration/strategyDetail", POST);

    public static final HttpRequestURL SUBMIT_COMMENT = new HttpRequestURL(HttpConfig.API_URL+"inspiration/comment", POST);

    public static final HttpRequestURL MORE_COMMENT = new HttpRequestURL(HttpConfig.API_URL+"inspiration/moreComment", POST);

    public static final HttpRequestURL ADD_TO_CART = new HttpRequestURL(HttpConfig.API_URL+"shoppingcart/add", POST);

    public static final HttpRequestURL CART_LIST = new HttpRequestURL(HttpConfig.API_URL+"shoppingcart/list", POST);

    public static final HttpRequestURL CLEAR_OFF_SLAVE_LIST = new HttpRequestURL(HttpConfig.API_URL+"shoppingcart/clearOffSlave", POST);

    /**
     * Shares the experstore/ prefix with EXP_SHOP near the top of the list.
     */
    public static final HttpRequestURL EXP_SHOP_DETAIL = new HttpRequestURL(HttpConfig.API_URL+"experstore/detail", POST);

    public static final HttpRequestURL GET_APPOINT_TIME = new HttpRequestURL(HttpConfig.API_URL+"experstore/appointTime", POST);

    public static final HttpRequestURL SAVE_APPOINT_TIME = new HttpRequestURL(HttpConfig.API_URL+"experstore/saveAppointTime", POST);

    public static final HttpRequestURL ORDER_NAME = new HttpRequestURL(HttpConfig.API_URL+"order/consignee", POST);

    public static final HttpRequestURL ORDER_INFO = new HttpRequestURL(HttpConfig.API_URL+"order/orderInfo", POST);

    /**
     * Points at account/validelogsms, a different path from VALIDATE_NEW's
     * account/newvalidelogsms.
     */
    public static final HttpRequestURL LOGIN_VALIDATE = new HttpRequestURL(HttpConfig.API_URL+"account/validelogsms", POST);

    /**
     * Holds the complete address including the API_URL prefix. getBaseUrl returns it as given, and
     * nothing in this class adds or removes a prefix.
     */
    private String mBaseUrl;
    
    /**
     * Every constructor path sets this to null. toString prints "empty" in its place while it is
     * null.
     */
    private String mUrl;
    
    /**
     * Accepts any int; nothing checks it against GET or POST.
     */
    private int mHttpMethod;
    
    private int mTimeout;

    /**
     * The initializer false is always overwritten, because every constructor ends in the
     * four-argument one that assigns the flag from its argument.
     */
    private boolean fromCache = false;
    /**
     * The only constructor that assigns fields; all others delegate here. The arguments are stored
     * without validation, so a null address or a negative timeout is kept as given.
     */
    public HttpRequestURL(String baseUrl, int httpMethod, int timeout, boolean fromCache)
    {
        mBaseUrl = baseUrl;
        mHttpMethod = httpMethod;
        mTimeout = timeout;
        mUrl = null;
        this.fromCache = fromCache;
    }
    
    /**
     * Chains through the int three-argument constructor and then the four-argument one. For
     * example (url, POST) becomes (url, 1, 15000) and then (url, 1, 15000, false).
     */
    public HttpRequestURL(String baseUrl, int httpMethod)
    {
        this(baseUrl, httpMethod, DEFAULT_TIME_OUT);
    }
    
    /**
     * Defaults to GET, unlike most constants here. (url) becomes (url, 0, 15000) and then (url, 0,
     * 15000, false).
     */
    public HttpRequestURL(String baseUrl)
    {
        this(baseUrl, GET, DEFAULT_TIME_OUT);
    }
    
    /**
     * Keeps the caller's timeout but always fixes fromCache to false.
     */
    public HttpRequestURL(String baseUrl, int httpMethod, int timeout)
    {
        this(baseUrl, httpMethod, timeout, false);
    }

    /**
     * Keeps DEFAULT_TIME_OUT and passes the caller's cache flag through. Of the constants above,
     * only HOME_260 is built this way.
     */
    public HttpRequestURL(String baseUrl, int httpMethod, boolean fromCache)
    {
        this(baseUrl, httpMethod, DEFAULT_TIME_OUT, fromCache);
    }
    
    /**
     * Returns the full address exactly as passed to the constructor.
     */
    public String getBaseUrl()
    {
        return mBaseUrl;
    }
    
    /**
     * For the constants in this class the result is 0 (GET) or 1 (POST).
     */
    public int getHttpMethod()
    {
        return mHttpMethod;
    }

    /**
     * Returns the flag fixed at construction. Among the constants here it is true only for
     * HOME_260.
     */
    public boolean canFromCache(){
        return fromCache;
    }
    
    /**
     * Reports four fields and leaves out fromCache. For ADD_FEEDBACK it yields mRelativePath:
     * followed by the prefix and account/feedback/add, then
     * ,mHttpMethod:1,mUrl:empty,mTimeout:15000.
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // The label mRelativePath prints mBaseUrl, which is the full address. A null mUrl is
        // written as "empty", so the text never contains the word null for that field.
        sb.append("mRelativePath:" + mBaseUrl).append(",mHttpMethod:" + mHttpMethod).append(",mUrl:" +
                (mUrl == null ? "empty" : mUrl)).append(",mTimeout:" + mTimeout);
        return sb.toString();
    }
}
