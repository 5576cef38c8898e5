/*
 * Builds JSON request bodies for the product, order and favorites endpoints and hands each one to
 * the inherited sendRequest, together with an action code the caller chooses. When the base class
 * reports a response, onSuccess uses getAction() to pick the model class for the payload. It then
 * fills a ResponseData with the code, message and typed data, and passes it to the listener given
 * at construction. Errors go to the same listener's onError. A result whose action matches no case
 * in the switch arrives without typed data.
 */
package com.melrador.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrador.logic.http.CallBackListener;
import com.melrador.logic.http.HttpAction;
import com.melrador.logic.http.HttpManager;
import com.melrador.logic.http.ResponseData;
import com.melrador.model.product.HttpCompositeDetailResponse;
import com.melrador.model.product.HttpProductFavoritesResponse;
import com.melrador.model.product.HttpProductHomeResponse;
import com.melrador.model.product.HttpProductMoreInformationRsponse;
import com.melrador.model.product.HttpProductMoreSingleResponse;
import com.melrador.model.product.HttpSubmitOrderResponse;
import com.melrador.model.product.HttpUserFavoritesResponse;
import com.melrador.model.product.MultiSuitResponse;
import com.melrador.model.product.ProductOrder;

import java.util.List;

public class ProductManager extends HttpManager{
	private static final String TAG = ProductManager.class.getSimpleName();
	
	/**
	 * Receives every result and error. onSuccess and onError call it without a null check, so the
	 * constructor must be given a non-null listener.
	 */
	private CallBackListener mListener = null;
	
	public ProductManager(CallBackListener listener) {
		mListener = listener;
	}
	
	
	
	/**
	 * 首页更多内容
	 */
	public void getHomeInfo(int action){
		// The home request sends an empty body, so only the action and URL set it apart.
		JSONObject jo = new JSONObject();
		sendRequest(action, "https://api.shop.example/product/home110", jo);
	}

	/**
	 * 获取特卖套系信息
	 * 
	 * @param action
	 * @param composeId
	 */ 
	public void getComposeProductInfo(int action, long composeId) {
		JSONObject jo = new JSONObject();
		// composeId is a long, so the body carries it as a JSON number.
		jo.put("compositeProductId", composeId); 
		sendRequest(action, "https://api.shop.example/product/composite/detail110", jo);
	}
	
	/**
	 * 获取改造方案函套信息
	 * 
	 * @param action
	 * @param   houseId 房屋id
	 */
	public void getMultiSuitInfo(int action, long houseId) {
		JSONObject jo = new JSONObject();
		jo.put("houseId", houseId); 
		sendRequest(action, "https://api.shop.example/product/house/composite", jo);
	}
	
	/**
	 * 套系特卖提交订单
	 * 
	 * @param action
	 * @param composeId
	 * @param user
	 * @param mobile
	 * @param accessToken
	 * @param list
	 */
	public void submitComposeOrder(int action, long composeId, String user, String mobile, String accessToken, List<ProductOrder> list) {
		JSONObject jo = new JSONObject();
		jo.put("compositeProductId", composeId);
		jo.put("user", user);
		jo.put("mobile", mobile);
		jo.put("accessToken", accessToken);
		// The list of ProductOrder objects is put into the body as it is; turning it into JSON is
		// left to sendRequest and fastjson.
		jo.put("orderList", list);
		sendRequest(action, "https://api.shop.example/order/composite", jo);
	}
	
	/**
	 * 更多单品
	 * 
	 * @param action
	 * @param pageSize
	 * @param pageNo
	 */
	public void getMoreSingleProduct(int action, int pageSize, int pageNo) {
		JSONObject jo = new JSONObject();
		// The caller chooses the paging; nothing here checks that pageSize or pageNo are positive.
		jo.put("pageSize", pageSize);
		jo.put("pageNo", pageNo);
		sendRequest(action, "https://api.shop.example/product/moreSingle", jo);
	}
	
	/**
	 * 单品详情接口
	 * 
	 * @param action
	 * @param productId 商品id
	 * @param accessToken 令牌
	 */
	public void getSingleDetail(int action, long productId, String accessToken) {
		JSONObject jo = new JSONObject();
		jo.put("productId", productId);
		jo.put("accessToken", accessToken);
		sendRequest(action, "https://api.shop.example/product/singleDetails", jo);
	}
	
	/**
	 * 单品详情页的预定
	 * @param action
	 * @param user  用户名
	 * @param mobile 电话
	 * @param accessToken 
	 * @param productOrder 商品订单信息
	 */
	public void singleBook(int action, String user, String mobile, String accessToken, ProductOrder productOrder) {
		JSONObject jo = new JSONObject();
		jo.put("user", user);
		jo.put("mobile", mobile);
		jo.put("accessToken", accessToken);
		jo.put("productOrder", productOrder);
		sendRequest(action, "https://api.shop.example/order/single", jo);
	}
	
	/**
	 * 添加收藏接口
	 * @param action
	 * @param productId 商品id
	 * @param accessToken 
	 * @param status  收藏状态
	 */
	public void addFavorite(int action, long productId, String accessToken, long status) {
		JSONObject jo = new JSONObject();
		jo.put("productId", productId);
		jo.put("accessToken", accessToken);
		// status is sent as given and is not interpreted here.
		jo.put("status", status);
		sendRequest(action, "https://api.shop.example/product/favorites", jo);
	}
	
	/**
	 * 我的收藏接口
	 * 
	 * @param action
	 * @param accessToken
	 */
	public void getAllFavorite(int action, String accessToken) {
		JSONObject jo = new JSONObject();
		jo.put("accessToken", accessToken);
		sendRequest(action, "https://api.shop.example/my/favorites", jo);
	}
	
	@Override
	public void onSuccess(JSONObject response) {
		// A new ResponseData is built for each response, so no result object is shared between
		// calls.
		ResponseData data = new ResponseData();
		// The message and code are read for every action, even when the payload is absent or the
		// action is unknown.
		String message = parseMessage(response); 
		data.code = parseResponseCode(response);
		// When this returns null, no case sets data.data, but the listener still receives the code
		// and message.
		JSONObject json = parseResponseJson(response);
		// Each case turns the payload back into a JSON string and parses it into the model class
		// for that action. That round trip maps the untyped JSONObject onto a typed bean.
		switch (getAction()) {
     	case 16:
     		if(json != null) 
				data.data = JSON.parseObject(json.toJSONString(), HttpProductHomeResponse.class);
     		break;
     		
     	case HttpAction.GET_COMPOSE_INFO_ACTION:
     		if(json != null) 
				data.data = JSON.parseObject(json.toJSONString(), HttpCompositeDetailResponse.class);
     		break;
     		
     	// Both order submissions share one response model, so a listener can tell them apart only
     	// by the action code it receives.
     	case HttpAction.COMPOSE_SUBMIT_ACTION:
    	case HttpAction.SINGLE_BOOK_ACTION:
     		if(json != null) 
				data.data = JSON.parseObject(json.toJSONString(), HttpSubmitOrderResponse.class);
     		break;
     		
     	case HttpAction.MORE_SINGLE_ACTION:
     		if(json != null) 
				data.data = JSON.parseObject(json.toJSONString(), HttpProductMoreSingleResponse.class);
     		break;
     		
     	case HttpAction.SINGLE_DETAIL_ACTION:
     		if(json != null) 
				data.data = JSON.parseObject(json.toJSONString(), HttpProductMoreInformationRsponse.class);
     		break;
     		
     	case HttpAction.FAVORITE_ACTION:
     		if(json != null) 
				data.data = JSON.parseObject(json.toJSONString(), HttpProductFavoritesResponse.class);
     		break;
     		
     	case HttpAction.GET_FAVORITE_ACTION:
     		if(json != null) 
				data.data = JSON.parseObject(json.toJSONString(), HttpUserFavoritesResponse.class);
     		break;
     		
     	case HttpAction.GET_MULTI_SUIT_ACTION:
     		if(json != null) 
				data.data = JSON.parseObject(json.toJSONString(), MultiSuitResponse.class);
     		break;
     		
     	// An unmatched action falls through with data.data left unset.
     	default:
     		break;
		}
		data.message = message;
		// getAction() is passed on so that one listener serving several requests can tell which
		// call this result belongs to.
		mListener.onResult(getAction(), data);
	}

	@Override
	public void onError() {
		// No error detail is passed on, so listeners cannot tell a timeout from a server error.
		mListener.onError();
	}

}
