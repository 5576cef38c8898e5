/*
 * Asks for runtime permissions and reports the outcome as one Result on an Observable. request
 * first drops the permissions already granted; if none remain, it emits an empty Result at once.
 * Otherwise it finds or adds a fragment with no view under a fixed tag, gives it a fresh subject
 * and the missing list, and has the fragment ask the system. The fragment's
 * onRequestPermissionsResult sorts each denied permission by whether the system would still show a
 * rationale, then emits the Result. A later request on the same activity replaces the fragment's
 * subject and list.
 */
package com.melrador.util.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * 运行时权限: asks for permissions through a headless fragment of the activity and gives one
 * Result, whose lists are empty when every permission is granted.
 */
public class PermissionHelper {

    private static final String TAG = "PermissionHelper";
    /**
     * The single request code for every request; onRequestPermissionsResult does not check it.
     */
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity mActivity;

    public PermissionHelper(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * Called with no permissions, or only granted ones, it returns an empty Result without asking.
     */
    public Observable<Result> request(final String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(new Result());
        }
        FragmentManager manager = mActivity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitNow attaches the fragment at once, so requestPermissions below runs on an
            // added fragment.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        PublishSubject<Result> subject = PublishSubject.create();
        fragment.mSubject = subject;
        fragment.mRequested = missing;
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        // The answer comes later, after this returns, so a subscriber added straight away receives
        // it; take(1) then completes the stream.
        return subject.take(1);
    }

    /**
     * Opens the app's page in the system settings, where permissions can be switched on.
     */
    public static void startPermissionActivity(Activity activity) {
        // The uri is package:<this app's package name>, which opens that app's details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static class Result {
        private final List<String> mShouldShowRationale = new ArrayList<>();
        private final List<String> mDeniedWithAskNeverAgain = new ArrayList<>();

        /**
         * Denied permissions the system will still ask for.
         */
        public List<String> getShouldShowRequestPermissionRationalePermissions() {
            return mShouldShowRationale;
        }

        /**
         * Denied permissions only the settings page can grant now.
         */
        public List<String> getDeniedWithAskNeverAgainPermissions() {
            return mDeniedWithAskNeverAgain;
        }
    }

    public static class RequestFragment extends Fragment {
        PublishSubject<Result> mSubject;
        List<String> mRequested;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Granted permissions are never added, so when everything was granted both lists stay
            // empty.
            Result result = new Result();
            // An interrupted request answers with no permissions: none was granted, and each can
            // be asked again.
            if (permissions.length == 0 && mRequested != null) {
                result.mShouldShowRationale.addAll(mRequested);
            }
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // After a denial, a false here means the system will not show its dialog
                    // again, so the permission goes to the never-again list.
                    if (shouldShowRequestPermissionRationale(permissions[i])) {
                        result.mShouldShowRationale.add(permissions[i]);
                    } else {
                        result.mDeniedWithAskNeverAgain.add(permissions[i]);
                    }
                }
            }
            // The subject is null when the fragment was recreated without a new request, and then
            // the result is dropped.
            if (mSubject != null) {
                mSubject.onNext(result);
            }
        }
    }
}
