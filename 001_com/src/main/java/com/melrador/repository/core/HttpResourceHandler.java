/*
 * Runs one network request per instance and turns its HttpResponse into a Resource on a
 * MediatorLiveData. The constructor checks connectivity and, if a network is available, calls the
 * subclass's httpRequest and observes it. Code 1 with a body is saved through saveResource and
 * posted as success; every other outcome is posted as an error with a localized message. Callers
 * read the result through asLiveData.
 */
package com.melrador.repository.core;

import android.os.Build;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.melrador.R;
import com.melrador.app.ContextManager;
import com.melrador.app.ResourcesManager;
import com.melrador.http.core.HttpResponse;
import com.melrador.util.NetworkUtil;
import com.melrador.util.StringUtil;

import java.util.Objects;

public abstract class HttpResourceHandler<ResultType> implements IResourceHander<ResultType, HttpResponse<ResultType>> {

    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<Resource<ResultType>>();

    @MainThread
    public HttpResourceHandler() {
        // The request starts here, before any subclass field initializer or constructor body runs,
        // so httpRequest must not depend on state set there.
        fetchFromNetwork();
    }

    @MainThread
    private void postValue(Resource<ResultType> value) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // Skips a value that equals the current one under Resource's equals method, so
            // repeated identical replies notify observers once.
            if(!Objects.equals(result.getValue(), value))
            {
                result.postValue(value);
            }
        }
    }

    @MainThread
    private void fetchFromNetwork() {
        if (!NetworkUtil.isNetworkAvailabe(ContextManager.getAppContext())) {
            postValue(Resource.error(ResourcesManager.getString(R.string.http_error_network_unavailable),null));
            return;
        }
        LiveData<HttpResponse<ResultType>> apiResponse = httpRequest();
        result.addSource(apiResponse, response -> {
            if(response == null) {
                postValue(Resource.error(ResourcesManager.getString(R.string.http_error_server_exception), null));
            } else if(response.code == 1 && response.obj != null) {
                saveResource(response.obj);
                postValue(Resource.success(response.obj));
            } else if (response.code != 1){
                // A failed code passes the ext message and the default server-error text to
                // StringUtil.getText, and keeps response.obj in the error.
                if (response.getExt() != null) {
                    postValue(Resource.error(StringUtil.getText(response.getExt().getMsg(), ResourcesManager.getString(R.string.http_error_server_exception)), response.obj));
                } else {
                    postValue(Resource.error(ResourcesManager.getString(R.string.http_error_server_exception), response.obj));
                }
            } else {
                // Reached only for code 1 with a null obj.
                postValue(Resource.error(ResourcesManager.getString(R.string.http_error_server_exception), null));
            }
        });
    }

    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }

    @NonNull
    @MainThread
    protected abstract LiveData<HttpResponse<ResultType>> httpRequest();

    @MainThread
    protected void saveResource(@NonNull ResultType item) {
        // do nothing default
    }

}
