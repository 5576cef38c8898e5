/*
 * String constants shared across modules: module names, a chat suffix, keys for user and room
 * values, and event names for leaving the room, window orientation, and board, camera and audio
 * controls. Interface fields are implicitly public static final, so implementing classes can use
 * them unqualified.
 */
package com.melrador.livecore;

public interface Const {
    String MODULE_TIC_SDK = "ticsdk";
    String MODULE_IM_SDK = "imsdk";
    String COMPAT_SAAS_CHAT = "_chat";
    String USER_ID = "USER_ID";
    String USER_SIG = "USER_SIG";
    String USER_ROOM = "USER_ROOM";

    String USER_ROLE = "USER_ROLE";
    String USER_SUB_ID = "USER_SUB_ID";
    String ROOM_TITLE = "ROOM_TITLE";
    /**
     * Unlike the keys around it, this value ends with an underscore, so anything appended to it
     * follows that separator.
     */
    String ROOM_ACTIVITY_OPTIONS = "ROOM_ACTIVITY_OPTIONS_";
    /**
     * Lowercase, unlike the uppercase key values above, so a lookup must use exactly "start_time".
     */
    String ROOM_START_TIME = "start_time";

    /**
     * Each event value is its constant's name in lowercase; for example, EVENT_BOARD_UNDO is
     * "event_board_undo".
     */
    String EVENT_LIVE_ROOM_QUIT = "event_live_room_quit";
    String EVENT_LIVE_ROOM_DESTROY_FAILURE = "event_live_room_destroy_failure";
    String EVENT_LIVE_ROOM_DESTROY = "event_live_room_destroy";
    String EVENT_LIVE_ROOM_QUIT_FAILURE = "event_live_room_quit_failure";
    String EVENT_LIVE_ROOM_QUIT_CANCEL = "event_live_room_quit_cancel";

    String EVENT_OPEN_LIVE_WINDOW = "event_open_live_window";
    String EVENT_SCREEN_ORIENTATION_LANDSCAPE = "event_screen_orientation_landscape";
    String EVENT_SCREEN_ORIENTATION_PORTRAIT = "event_screen_orientation_portrait";

    String EVENT_OPEN_PAINT = "event_open_paint";
    String EVENT_OPEN_CAMERA = "event_open_camera";
    String EVENT_CLOSE_PAINT = "event_close_paint";
    String EVENT_CLOSE_CAMERA = "event_close_camera";
    String EVENT_OPEN_SOUND = "event_open_sound";
    String EVENT_CLOSE_SOUND = "event_close_sound";
    String EVENT_OPEN_AUDIO = "event_open_audio";
    String EVENT_CLOSE_AUDIO = "event_close_audio";
    String EVENT_BOARD_UNDO = "event_board_undo";
    String EVENT_BOARD_REDO = "event_board_redo";
    String EVENT_BOARD_NEXT = "event_board_next";
    String EVENT_BOARD_PREV = "event_board_prev";
    String EVENT_BOARD_OPEN_PICTURE = "event_board_open_picture";
    String EVENT_BOARD_CLEAR_BACKGROUND = "event_board_clear_background";
    String EVENT_BOARD_CLEAR_PAINT = "event_board_clear_paint";
    String EVENT_BOARD_CLEAR_ALL = "event_board_clear_all";
    String EVENT_BOARD_BACKGROUND_UPLOAD_SUCCESS = "event_board_background_upload_success";
    String EVENT_BOARD_BACKGROUND_UPLOAD_CANCEL = "event_board_background_upload_cancel";
}
