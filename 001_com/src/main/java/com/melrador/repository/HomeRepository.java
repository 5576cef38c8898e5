/*
 * Keeps three flags in shared preferences that record whether each home-page project tip has been
 * seen, and wraps the home HTTP endpoints. The plain call methods return the Retrofit Call without
 * running it. The LiveData variants attach the API's LiveData to a MediatorLiveData and repost
 * each emission as an HttpResource success. Every network method goes through mHttpHomeApi, which
 * a constructor sets once.
 */
package com.melrador.repository;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.melrador.app.PreferenceManager;
import com.melrador.http.HttpApiFactory;
import com.melrador.http.api.HttpHomeApi;
import com.melrador.http.core.HttpResource;
import com.melrador.http.json.home.HomePageData;
import com.melrador.http.json.home.HomePageRequest;
import com.melrador.http.json.home.HomePageResponseHttp;
import com.melrador.http.json.home.MarketingActivityRequest;
import com.melrador.http.json.home.MarketingActivityResp;
import com.melrador.http.json.home.UserHouseRequest;
import com.melrador.http.json.home.UserHouseResponse;
import com.melrador.repository.core.BaseRepository;
import com.melrador.repository.user.UserResource;

import java.util.ArrayList;

import retrofit2.Call;

public class HomeRepository extends BaseRepository {
    /**
     * Preference keys for the three tip flags; each key is read by one has... method and written
     * by the matching set... method.
     */
    private final String PREF_HOME_TIPS_PROJECT_DESIGNED = "pref_home_tips_project_designed";
    private final String PREF_HOME_TIPS_PROJECT_DESIGNING = "pref_home_tips_project_designing";
    private final String PREF_HOME_TIPS_PROJECT_NO_DESIGN = "pref_home_tips_project_no_design";

    /**
     * Returns false until the matching setter has stored true, because false is the default for a
     * missing key.
     */
    public boolean hasNoticeProjectDesignd() {
        return PreferenceManager.getPreferenceUtil().getBoolean(PREF_HOME_TIPS_PROJECT_DESIGNED, false);
    }

    public void setProjectDesigndNoticed(boolean isNoticed) {
        PreferenceManager.getPreferenceUtil().put(PREF_HOME_TIPS_PROJECT_DESIGNED, isNoticed);
    }

    public boolean hasNoticeProjectDesigning() {
        return PreferenceManager.getPreferenceUtil().getBoolean(PREF_HOME_TIPS_PROJECT_DESIGNING, false);
    }

    public void setProjectDesigingNoticed(boolean isNoticed) {
        PreferenceManager.getPreferenceUtil().put(PREF_HOME_TIPS_PROJECT_DESIGNING, isNoticed);
    }

    public boolean hasNoticeProjectNoDesign() {
        return PreferenceManager.getPreferenceUtil().getBoolean(PREF_HOME_TIPS_PROJECT_NO_DESIGN, false);
    }

    public void setProjectNoDesignNoticed(boolean isNoticed) {
        PreferenceManager.getPreferenceUtil().put(PREF_HOME_TIPS_PROJECT_NO_DESIGN, isNoticed);
    }

    /**
     * API used by every request method; the no-argument constructor takes it from HttpApiFactory,
     * and the other constructor accepts any implementation.
     */
    HttpHomeApi mHttpHomeApi;
    public HomeRepository() {
        mHttpHomeApi = HttpApiFactory.getHomeApi();
    }

    public HomeRepository(HttpHomeApi httpHomeApi) {
        mHttpHomeApi = httpHomeApi;
    }


    /**
     * Only builds the call; the caller must execute or enqueue it.
     */
    public Call<HomePageResponseHttp> getHomeHomePage(HomePageRequest request) {
        return mHttpHomeApi.getHomeData(request);
    }

    public LiveData<HttpResource<HomePageData>> getHomeHomePage2(HomePageRequest request) {
        MediatorLiveData<HttpResource<HomePageData>> liveData = new MediatorLiveData<>();
        // Each emission of the source is reposted as a success wrapping response.getObj();
        // postValue delivers it later on the main thread.
        liveData.addSource(mHttpHomeApi.getHomeData2(request), response -> {
            liveData.postValue(HttpResource.success(response.getObj()));
        });
        return liveData;
    }


    /*
     * 用户拥有的房子和装修中的房子
     */
    public Call<UserHouseResponse> queryUserHouseList() {
        UserHouseRequest request = new UserHouseRequest();
        // Sends type 2 and the user's access token; a null token is replaced by an empty string,
        // so the field is always set.
        request.setType(2);
        request.setAccessToken(UserResource.getUserInfo().getAccessToken() == null? "" : UserResource.getUserInfo().getAccessToken());
        return mHttpHomeApi.queryUserHouseList(request);
    }

    /**
     * 获取精选活动
     */
    public LiveData<HttpResource<ArrayList<MarketingActivityResp.ObjEntity.MarketingActivityEntity>>> queryEffectiveActivityByAccessTokenAndLocation() {
        // The request is sent with no fields set.
        MarketingActivityRequest request = new MarketingActivityRequest();
        MediatorLiveData<HttpResource<ArrayList<MarketingActivityResp.ObjEntity.MarketingActivityEntity>>> source = new MediatorLiveData<HttpResource<ArrayList<MarketingActivityResp.ObjEntity.MarketingActivityEntity>>>();
        source.addSource(mHttpHomeApi.queryEffectiveActivityByAccessTokenAndLocation(request), new Observer<MarketingActivityResp>() {
            @Override
            public void onChanged(@Nullable MarketingActivityResp data) {
                // Only a non-null response with code 1 is posted; any other code leaves the
                // LiveData without a new value, so observers get no callback for it.
                if (data != null && data.getCode() == 1) {
                    source.postValue(HttpResource.success(data.getObj().getActivities()));
                }
            }
        });
        return source;
    }
}
