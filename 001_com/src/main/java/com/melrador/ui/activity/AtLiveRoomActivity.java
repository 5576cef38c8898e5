/*
 * Opened by the /user/AJClassroom route, it copies the cached user id and signature and the
 * incoming classroom id and create time into the extras USER_ID, USER_SIG, USER_ROOM and
 * start_time. It also caches the room and start time, then lets the parent create the screen.
 */
package com.melrador.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melrador.livecore.Utils;
import com.melrador.livecore.activity.LiveRoomActivity;

@Route(path = "/user/AJClassroom")
public class AtLiveRoomActivity extends LiveRoomActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        String ROOMID = getIntent().getStringExtra( "classroomId");
        String start_time = getIntent().getStringExtra( "createTime");
        getIntent().putExtra("USER_ID", Utils.resumeFromCache(this, "USER_ID"));
        getIntent().putExtra("USER_SIG", Utils.resumeFromCache(this, "USER_SIG"));
        getIntent().putExtra("USER_ROOM", ROOMID);
        // An empty or missing createTime becomes 0L; a non-numeric one makes Long.parseLong throw
        // NumberFormatException.
        getIntent().putExtra("start_time", TextUtils.isEmpty(start_time) ? 0L : Long.parseLong(start_time));
        Utils.writeToCache(this, "USER_ROOM", ROOMID);
        Utils.writeToCache(this, "start_time", start_time);
        // Runs last, so the parent's onCreate already sees the added extras and cache entries.
        super.onCreate(savedInstanceState);
    }
}
