/*
 * Sends an app version check request and exposes the reply as LiveData of Resource through
 * HttpResourceHandler.
 */
package com.melrador.repository.app;

import androidx.lifecycle.LiveData;

import com.melrador.http.HttpApiFactory;
import com.melrador.http.api.HttpVersionApi;
import com.melrador.http.core.HttpResponse;
import com.melrador.model.upgrade.HttpAppVersionCheckRequest;
import com.melrador.model.version.VersionCheckEntity;
import com.melrador.repository.core.HttpResourceHandler;
import com.melrador.repository.core.Resource;

public class VersionRepository {
    private HttpVersionApi mHttpVersionApi;

    public VersionRepository() {
        mHttpVersionApi = HttpApiFactory.getHttpVersionApi();
    }

    /**
     * Each call creates a new handler and so sends a new request, built from a default-constructed
     * HttpAppVersionCheckRequest; results arrive only through the returned LiveData.
     */
    public LiveData<Resource<VersionCheckEntity>> checkVersion() {
        return new HttpResourceHandler<VersionCheckEntity>() {
            @Override
            protected LiveData<HttpResponse<VersionCheckEntity>> httpRequest() {
                return mHttpVersionApi.checkVersion(new HttpAppVersionCheckRequest());
            }
        }.asLiveData();
    }
}
