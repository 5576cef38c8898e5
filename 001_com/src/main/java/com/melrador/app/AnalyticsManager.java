/*
 * A static fan-out that forwards activity lifecycle, click and page events to every registered
 * Analyser. The String-properties overloads parse a JSON object into a string map and delegate to
 * the Map overloads. An empty or null string goes to the two-argument overloads, which pass null
 * properties instead. Analysers live for the whole process once added, because nothing removes
 * them from the set.
 */
package com.melrador.app;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melrador.service.analytice.Analyser;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AnalyticsManager {
        /**
         * A HashSet, so adding an equal analyser twice keeps one entry, and the order in which
         * analysers are called is unspecified.
         */
        private static Set<Analyser> mAnalysers = new HashSet<>();

        public static void addAnalyser(Analyser analyser){
            mAnalysers.add(analyser);
        }

        public static void onActivityResume(Activity activity) {
            for (Analyser analyser : mAnalysers) {
                analyser.onActivityResume(activity);
            }
        }

        public static void onActivityPause(Activity activity) {
            for (Analyser analyser : mAnalysers) {
                analyser.onActivityPause(activity);
            }
        }
        public static void onClickEvent(String pageName, String event_id,Map properties) {
            for (Analyser analyser : mAnalysers) {
                analyser.onClickEvent(pageName, event_id, properties);
            }
        }

        public static void onClickEvent(String pageName, String event_id, String properties) {
            if (TextUtils.isEmpty(properties)) {
                onClickEvent(pageName, event_id);
                return;
            }
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.enableComplexMapKeySerialization().create();
            // Example: "{\"from\":\"home\"}" becomes the map {from=home}. Malformed JSON makes
            // Gson throw here, so no analyser receives the event.
            Map<String, String> propertiesMap = gson.fromJson(properties, new TypeToken<Map<String, String>>() {}.getType());
            onClickEvent(pageName, event_id, propertiesMap);
        }

        public static void onClickEvent(String pageName, String event_id) {
            for (Analyser analyser : mAnalysers) {
                // Analysers must accept null properties from this overload.
                analyser.onClickEvent(pageName, event_id, null);
            }
        }


        public static void onPageEvent(String pageName, String query,Map properties) {
            for (Analyser analyser : mAnalysers) {
                analyser.onPageEvent(pageName, query, properties);
            }
        }

        public static void onPageEvent(String pageName, String queryId, String properties) {
            if (TextUtils.isEmpty(properties)) {
                onPageEvent(pageName, queryId);
                return;
            }
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.enableComplexMapKeySerialization().create();
            // Same parse-then-delegate path as the click overload, ending in the three-argument
            // Map version.
            Map<String, String> propertiesMap = gson.fromJson(properties, new TypeToken<Map<String, String>>() {}.getType());
            onPageEvent(pageName, queryId, propertiesMap);
        }



        public static void onPageEvent(String pageName, String query) {
            for (Analyser analyser : mAnalysers) {
                analyser.onPageEvent(pageName, query,null);
            }
        }

        /**
         * 更新所有页面事件的附加属性
         */
        public static void updatePageProperties(Map<String, String> properties) {
            for (Analyser analyser : mAnalysers) {
                // The map is passed as-is to each analyser, and each one decides how to merge it.
                analyser.updatePageProperties(properties);
            }
        }

}
