/*
 * Reply holding selected activities: obj wraps a list of activity entries.
 */
package com.melrador.http.json.home;

import com.melrador.http.json.HttpBaseResponse;
import java.util.ArrayList;

/**
 * 精选活动
 */
public class MarketingActivityResp extends HttpBaseResponse {
    private ObjEntity obj;

    public ObjEntity getObj() {
        return obj;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public static class ObjEntity {
        /**
         * Null when the reply has no activities field, so callers check before looping.
         */
        private ArrayList<MarketingActivityEntity> activities;

        public ArrayList<MarketingActivityEntity> getActivities() {
            return activities;
        }

        public void setActivities(ArrayList<MarketingActivityEntity> activities) {
            this.activities = activities;
        }

        /**
         * Declares no fields, so each entry parsed into it carries no data.
         */
        public static class MarketingActivityEntity {
        }
    }
}
