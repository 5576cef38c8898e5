/*
 * Reports patch events to the server as LogUploadRequest bodies. Each method fills the module code
 * and local version when a module is given, a result code and message from a PatchStatus, and the
 * user info from PatchManager.getInstance(), then builds an HttpPatchApi against
 * PatchConfig.PATCH_SERVER_PATH and enqueues uploadLog so the caller does not wait. A response
 * body is logged as JSON; an exception while building or enqueuing is caught and printed, so none
 * of these methods throws.
 */
package com.melrador.sdk.android.patch;

import com.google.gson.Gson;
import com.melrador.sdk.android.core.http.HttpApiFactory;
import com.melrador.sdk.android.patch.http.BaseResponse;
import com.melrador.sdk.android.patch.http.HttpPatchApi;
import com.melrador.sdk.android.patch.http.LogUploadRequest;
import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.sdk.android.patch.util.PatchLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PatchLogManager {

    /**
     * Fixes the result to PatchStatus.INIT_FAILED and the update flag to 1; moduleInfo may be
     * null, and then the request goes out without module code or version.
     */
    public static void uploadInitExceptionn(ModuleInfo moduleInfo, String stackLog) {
        try {

            LogUploadRequest logUploadRequest = new LogUploadRequest();
            if (moduleInfo != null) {
                logUploadRequest.setModuleCode(moduleInfo.getModuleCode());
                logUploadRequest.setNativeBundleVersionCode(moduleInfo.getVersionCode());
            }

            logUploadRequest.setStackLog(stackLog);
            logUploadRequest.setUpdateFlag(1);
            logUploadRequest.setResultCode(PatchStatus.INIT_FAILED.getCode());
            logUploadRequest.setResultMsg(PatchStatus.INIT_FAILED.getMsg());
            logUploadRequest.setUserInfo(PatchManager.getInstance().getUserInfo());
            // A new API object is made on every call and PATCH_SERVER_PATH is read at that moment,
            // so reassigning it changes where later uploads go.
            HttpPatchApi   patchApi = HttpApiFactory.createBasicApi(PatchConfig.PATCH_SERVER_PATH, HttpPatchApi.class);
            Call<BaseResponse> call = patchApi.uploadLog(logUploadRequest);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // body() is null for an unsuccessful HTTP response, and Gson then logs the
                    // text null.
                    PatchLog.e("PatchSDK",new Gson().toJson(response.body()));
                }

                // Left empty, so a failed upload is neither retried nor logged.
                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like uploadInitExceptionn, but the result comes from status; a null status throws inside the
     * try, so nothing is sent and only the stack trace is printed.
     */
    public static void uploadPatchException(ModuleInfo moduleInfo, PatchStatus status, String stackLog) {

        try {

            LogUploadRequest logUploadRequest = new LogUploadRequest();
            if (moduleInfo != null) {
                logUploadRequest.setModuleCode(moduleInfo.getModuleCode());
                logUploadRequest.setNativeBundleVersionCode(moduleInfo.getVersionCode());
            }

            logUploadRequest.setStackLog(stackLog);
            logUploadRequest.setUpdateFlag(1);
            logUploadRequest.setResultCode(status.getCode());
            logUploadRequest.setResultMsg(status.getMsg());
            logUploadRequest.setUserInfo(PatchManager.getInstance().getUserInfo());
            HttpPatchApi   patchApi = HttpApiFactory.createBasicApi(PatchConfig.PATCH_SERVER_PATH, HttpPatchApi.class);
            Call<BaseResponse> call = patchApi.uploadLog(logUploadRequest);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    PatchLog.e("PatchSDK",new Gson().toJson(response.body()));
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the same fields as the three-argument overload: module, status and stack log, with
     * updateFlag fixed at 1.
     */
    public static void uploadPatchException(ModuleInfo moduleInfo, PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo patchUpdateInfo, PatchStatus status, String stackLog) {

        try {

            LogUploadRequest logUploadRequest = new LogUploadRequest();
            if (moduleInfo != null) {
                logUploadRequest.setModuleCode(moduleInfo.getModuleCode());
                logUploadRequest.setNativeBundleVersionCode(moduleInfo.getVersionCode());
            }

            logUploadRequest.setStackLog(stackLog);
            logUploadRequest.setUpdateFlag(1);
            logUploadRequest.setResultCode(status.getCode());
            logUploadRequest.setResultMsg(status.getMsg());
            logUploadRequest.setUserInfo(PatchManager.getInstance().getUserInfo());
            HttpPatchApi   patchApi = HttpApiFactory.createBasicApi(PatchConfig.PATCH_SERVER_PATH, HttpPatchApi.class);
            Call<BaseResponse> call = patchApi.uploadLog(logUploadRequest);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    PatchLog.e("PatchSDK",new Gson().toJson(response.body()));
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the exception reports, the stack log is empty and both updateFlag and the remote
     * latest version code come from patchUpdateInfo; a null patchUpdateInfo or status throws
     * inside the try, so no upload happens.
     */
    public static void uploadPatchStatus(ModuleInfo moduleInfo, PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo patchUpdateInfo, PatchStatus status) {

        try {
            LogUploadRequest logUploadRequest = new LogUploadRequest();
            if (moduleInfo != null) {
                logUploadRequest.setModuleCode(moduleInfo.getModuleCode());
                logUploadRequest.setNativeBundleVersionCode(moduleInfo.getVersionCode());
            }

            logUploadRequest.setStackLog("");
            logUploadRequest.setUpdateFlag(patchUpdateInfo.getUpdateFlag());
            logUploadRequest.setRemoteBundleVersionCode(patchUpdateInfo.getLatestVersionCode());
            logUploadRequest.setResultCode(status.getCode());
            logUploadRequest.setResultMsg(status.getMsg());
            logUploadRequest.setUserInfo(PatchManager.getInstance().getUserInfo());
            HttpPatchApi   patchApi = HttpApiFactory.createBasicApi(PatchConfig.PATCH_SERVER_PATH, HttpPatchApi.class);
            Call<BaseResponse> call = patchApi.uploadLog(logUploadRequest);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    PatchLog.e("PatchSDK",new Gson().toJson(response.body()));
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
