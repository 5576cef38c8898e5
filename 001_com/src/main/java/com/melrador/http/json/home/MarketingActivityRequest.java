package com.melrador.http.json.home;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 当前用户和城市的精选活动
 */
public class MarketingActivityRequest extends HttpBaseRequest {
}
