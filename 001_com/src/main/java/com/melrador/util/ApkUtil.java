/*
 * Reads metadata and the icon from an APK file on disk, checks whether a package is installed, and
 * hands an APK file to the system installer. Each getter calls
 * PackageManager.getPackageArchiveInfo on its own, so reading several fields parses the archive
 * once per call. Each getter points the ApplicationInfo's sourceDir and publicSourceDir at the
 * archive before reading. installApk picks a plain file URI or a FileProvider content URI by API
 * level. On Android 8.0 and later, if the app may not request installs, it opens the
 * unknown-sources settings page instead of installing. A failed parse gives null or 0, not an
 * exception.
 */
package com.melrador.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import java.io.File;

public class ApkUtil {
    /**
     * 根据安装包路径获取应用包名
     */
    public static String getApkPackageName(Context context, String apkPath) {
        PackageManager pManager = context.getPackageManager();
        // getPackageArchiveInfo returns null when the file is missing or cannot be parsed; that
        // case falls through to the final return null.
        PackageInfo packageInfo = pManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;  
            appInfo.sourceDir = apkPath;  
            appInfo.publicSourceDir = apkPath;  
            try {
                // The package name comes from the parsed manifest, so no resources have to be
                // loaded from the archive.
                return appInfo.packageName;
            } catch (OutOfMemoryError e) {
                Log.e("ApkIconLoader", e.toString());
                return null;
            }
        }
        return null;
    }
    /**
     * 根据安装包路径获取应用名称
     */
    public static String getApkName(Context context, String apkPath) {
        PackageManager pManager = context.getPackageManager();
        PackageInfo packageInfo = pManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // loadLabel resolves label resources through these paths; for an archive that is not
            // installed they would not otherwise name this file.
            appInfo.sourceDir = apkPath;  
            appInfo.publicSourceDir = apkPath;  
            try {
                // loadLabel gives the non-localized label, else the label resource, else the
                // package name, so a parsed archive yields some text.
                return appInfo.loadLabel(pManager).toString();
            } catch (OutOfMemoryError e) {
                Log.e("ApkIconLoader", e.toString());
                return null;
            }
        }
        return null;
    }
    /**
     * 根据安装包路径获取versionName
     */
    public static String getApkVersionName(Context context, String apkPath) {
        PackageManager pManager = context.getPackageManager();
        PackageInfo packageInfo = pManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;  
            try {
                String versionName = packageInfo.versionName;
                // A manifest without a versionName gives null here; callers get "0" instead, e.g.
                // an archive that declares only versionCode 5 returns "0".
                if(versionName == null) {
                	versionName = "0";
                }
                return versionName;
            } catch (OutOfMemoryError e) {
                Log.e("ApkIconLoader", e.toString());
                return null;
            }
        }
        return null;
    }
    
    /**
     * 根据安装包路径获取versionCode
     */
    public static int getApkVersionCode(Context context, String apkPath) {
        PackageManager pManager = context.getPackageManager();
        PackageInfo packageInfo = pManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;  
            try {
                // 0 is also returned for an unreadable archive, so callers cannot tell that case
                // from a declared versionCode of 0.
                return packageInfo.versionCode;
            } catch (OutOfMemoryError e) {
                Log.e("ApkIconLoader", e.toString());
                return 0;
            }
        }
        return 0;
    }

    /**
     * 根据安装包路径获取应用图标
     * @param context context
     * @param apkPath 安装包路径
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        PackageManager pManager = context.getPackageManager();
        PackageInfo packageInfo = pManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                // loadIcon decodes the icon from the archive located through the paths set just
                // above.
                return appInfo.loadIcon(pManager);
            } catch (OutOfMemoryError e) {
                // After logging, execution falls through to return null.
                Log.e("ApkIconLoader", e.toString());
            }
        }
        return null;
    }

    /**
     * 判断某个应用是否安装过
     * 
     * @param context
     *            context
     * @param packageName
     *            包名
     * @return true==已安装;false==未安装;
     */
    public static boolean isApkInstalled(Context context, String packageName) {
        // The lookup goes through the application context's PackageManager rather than the context
        // passed in.
        PackageManager pManager = context.getApplicationContext().getPackageManager();// 获得PackageManager对象
        boolean isApkInstalled = false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept, so such
            // a package counts as installed here.
            PackageInfo info = pManager.getPackageInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {// 判断包名是否存在
                isApkInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            isApkInstalled = false;
        }
        return isApkInstalled;
    }

    /**
     * 安装文件
     * @param filePath
     */
    public static void installApk(Context context, String filePath) {
        // A null or empty path returns without starting anything.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (filePath.startsWith("file://")) {
            filePath = filePath.replace("file://", "");
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the installer activity is started from the
        // application context, not from an activity.
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(filePath);
            FileUtils.setPermission(filePath);
            Uri apkUri = FileProvider.getUriForFile(appContext, "com.melrador", file);
            // Without this read grant the installer could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // When the user has not allowed this app to install unknown apps, only the
                // settings page opens and nothing is installed; installApk must be called again
                // after the user grants it.
                boolean canRequestInstalls = appContext.getPackageManager().canRequestPackageInstalls();
                if (!canRequestInstalls) {
                    startInstallPermissionSettingActivity(appContext);
                    return;
                }
            }
        } else {
            // Below 7.0 the installer accepts a plain file URI.
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        }
        appContext.startActivity(intent);
    }

    /**
     * Opens the system unknown-sources page for this app. The package: URI selects this app
     * directly, and the only caller runs it on API 26 or later.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void startInstallPermissionSettingActivity(Context context) {
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        //注意这个是8.0新API
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
