package com.melrador.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melrador.reactnative.library.utils.IHomeRouteUtil;
import com.melrador.ui.activity.art.ArtCategoryActivity;
import com.melrador.ui.activity.common.video.VideoPlayActivity;
import com.melrador.ui.activity.container.ReactNativeActivity;

public class RouteUtils {

    /**
     * Hands the URL to the React Native side's router and does not run the scheme dispatch below.
     */
    public static void push(String url) {
        IHomeRouteUtil.push(url);
    }

    public static void startActivity(Context context, String url) {
        startActivityImpl(context, url);
    }

    /**
     * Skips the launch when the activity is null or already finishing.
     */
    public static void startActivity(Activity activity, String url) {
        if(activity == null || activity.isFinishing()){
            return;
        }

        startActivityImpl(activity, url);
    }

    /**
     * Null, empty or unrecognized schemes do nothing.
     */
    private static void startActivityImpl(Context context, String url) {
        if(!TextUtils.isEmpty(url)) {
            if (url.startsWith("native://")) {
                parseActivity(context, url);
            } else if (url.startsWith("rn://")) {
                Intent intent = new Intent();
                intent.setClass(context, ReactNativeActivity.class);
                intent.putExtra("intent_rn_module_name", getModuleName(url));
                intent.putExtra("extra_int_rn", 100);
                intent.putExtra("rn_uri", url);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else if (url.startsWith("https://") || url.startsWith("http://")) {
                if (url.endsWith(".mp4")) {
                    Intent intent1 = new Intent(context, VideoPlayActivity.class);
                    intent1.putExtra("intent_video_path", url);
                    // The player is given a fixed display name here, since a plain video URL
                    // carries none.
                    intent1.putExtra("intent_video_name", "示例应用");
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                } else {
                    AppUtils.startWebViewActivity(context, url, null, 0);
                }


            }
        }
    }

    public static String getModuleName(String rnUri) {
        String moduleName = "home";

        if (rnUri.startsWith("rn://decoration") ||
                rnUri.startsWith("rn://sale_service") ||
                rnUri.startsWith("rn://dna_case") ||
                rnUri.startsWith("rn://order") ||
                rnUri.startsWith("rn://house") ||
                rnUri.startsWith("rn://activity") ||
                rnUri.startsWith("rn://loan") ||
                rnUri.startsWith("rn://rights") ) {
            moduleName = "decoration";
        } else if (rnUri.startsWith("rn://inspiration") ||
                   rnUri.startsWith("rn://life") ) {
            moduleName = "life";
        } else if (rnUri.startsWith("rn://screen")) {
            moduleName = "screen";
        } else if (rnUri.startsWith("rn://user")) {
            moduleName = "user";
        } else if (rnUri.startsWith("rn://mall")) {
            moduleName = "mall";
        } else if(rnUri.startsWith("rn://im")) {
            moduleName = "im";
        }

        return moduleName;
    }

    private static void parseActivity(Context context, String url) {
        try {
            String temp = url.split("page_id=")[1];
            int activityId;
            String extra;

            if (temp.contains("?")) {
                activityId = Integer.parseInt(temp.split("[?]")[0]);
                extra = temp.split("[?]")[1];
            } else {
                activityId = Integer.parseInt(temp);
                extra = "";
            }
            switch (activityId) {
                case 1:
                    if (!TextUtils.isEmpty(extra)) {
                        String[] params = extra.split("\\&");
                        // Page 1 expects the video name first and the video URL second.
                        String videoName = params[0].split("=")[1];
                        String videoUrl = params[1].split("=")[1];

                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("intent_video_path", videoUrl);
                        intent.putExtra("intent_video_name", videoName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(extra)) {
                        String[] params = extra.split("\\&");
                        // Page 2 expects the category name first and a numeric category id second;
                        // for "name=Oil&id=7" that is "Oil" and 7.
                        String artCategoryName = params[0].split("=")[1];
                        String artCategoryId = params[1].split("=")[1];

                        Intent intent = new Intent(context, ArtCategoryActivity.class);
                        intent.putExtra("extra_int", Integer.parseInt(artCategoryId));
                        intent.putExtra("extra_string", artCategoryName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts targetClass with the given extras; a null context or a finishing activity means no
     * launch, and any non-Activity context gets FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startActivity(Context context, Class targetClass, Bundle extras) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtras(extras);
        intent.setClass(context, targetClass);
        context.startActivity(intent);
    }
}
