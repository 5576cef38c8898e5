/*
 * Wraps one TEduBoardController for a live room. The constructor builds it from the application
 * context and attaches an internal callback. create adds the room's own callback, initialises the
 * board with the app id, the user's id and signature and the room id, and sets the ratio. destroy
 * detaches that room callback and can reset the board. The order is constructor, then create, then
 * destroy with the same RoomOption.
 */
package com.melrador.livecore;

import android.content.Context;

import com.melrador.livecore.config.LiveOptions;
import com.melrador.livecore.config.LogTools;
import com.melrador.livecore.config.RoomOption;
import com.melrador.livecore.config.UserInfo;
import com.tencent.teduboard.TEduBoardController;

import java.util.List;
import java.util.Objects;

public class Board {
    private static final String TAG = "Board";
    private TEduBoardController mBoard;
    private BoardCallback mBoardCallback;

    /**
     * Supplies the app id string that create parses into an integer.
     */
    private final LiveOptions liveOptions = LiveOptions.newInstance();

    public TEduBoardController getBoardController() {
        return mBoard;
    }


    public Board(Context context) {
        if (mBoard == null) {
            // Using the application context keeps the controller from holding a shorter-lived
            // context such as an Activity.
            mBoard = new TEduBoardController(context.getApplicationContext());
            mBoardCallback = new BoardCallback();
            mBoard.addCallback(mBoardCallback);
        }
    }

    public void create(UserInfo userInfo, RoomOption roomOption) {
        // The app id must be a decimal string in int range. "1400123456" parses, but "3000000000"
        // exceeds 2147483647 and throws NumberFormatException before anything is attached.
        int appID = Integer.parseInt(liveOptions.getAppId());
        if (roomOption != null && roomOption.boardCallback != null) {
            // Registering before init puts the room's callback in place when init starts.
            mBoard.addCallback(roomOption.boardCallback);
        }
        TEduBoardController.TEduBoardAuthParam param = new TEduBoardController.TEduBoardAuthParam
                (appID, userInfo.getUserId(),
                userInfo.getUserSig());
        // A null roomOption skips the callback step above, then fails here with
        // NullPointerException before init runs.
        mBoard.init(param,
                Objects.requireNonNull(roomOption).getRoomId(),
                roomOption.boardInitPara);

        // Applied after init on every create, fixing the board at a square 1:1 ratio.
        mBoard.setBoardRatio("1:1");
    }


    /**
     * When reset is true the board is also reset; otherwise only the room callback is detached.
     */
    public void destroy(RoomOption roomOption, boolean reset) {
        // The internal BoardCallback stays registered. Only the room's callback is removed, so
        // destroy must get the same RoomOption that create received.
        if (mBoard != null) {
            if (roomOption != null && roomOption.boardCallback != null) {
                mBoard.removeCallback(roomOption.boardCallback);
            }
            if (reset) {
                mBoard.reset();
            }
        }
    }

    /**
     * Inner class holding an app id. Its package-private constructor limits creation to this
     * package, and each instance needs an enclosing Board.
     */
    public class Manager {
        private int mAppId;

        Manager(int appId) {
            mAppId = appId;
        }
    }

    /**
     * Listener attached in the constructor. Only the image status, background image and H5
     * background status handlers log; the others ignore their events.
     */
    class BoardCallback implements TEduBoardController.TEduBoardCallback {

        @Override
        public void onTEBInit() {

        }

        @Override
        public void onTEBHistroyDataSyncCompleted() {

        }

        @Override
        public void onTEBAddImageElement(String s) {

        }

        @Override
        public void onTEBImageStatusChanged(String s, String s1, int i) {
            // The parts are joined without spaces: element "a", url "b" and status 2 log
            // "onTEBImageStatusChanged :aurl:bstatus:2".
            LogTools.d(TAG, "onTEBImageStatusChanged :" + s + "url:" + s1 + "status:" + i);
        }

        @Override
        public void onTEBVideoStatusChanged(String s, int i, float v, float v1) {

        }

        @Override
        public void onTEBRectSelected() {

        }

        @Override
        public void onTEBUndoStatusChanged(boolean b) {

        }

        @Override
        public void onTEBRedoStatusChanged(boolean b) {

        }

        @Override
        public void onTEBGotoStep(int i, int i1) {

        }

        @Override
        public void onTEBSetBackgroundImage(String s) {
            LogTools.d(TAG, "onTEBSetBackgroundImage :" + s);
        }

        @Override
        public void onTEBRefresh() {

        }

        @Override
        public void onTEBWarning(int i, String s) {

        }

        @Override
        public void onTEBError(int i, String s) {

        }

        @Override
        public void onTEBAddBoard(List<String> list, String s) {

        }

        @Override
        public void onTEBDeleteBoard(List<String> list, String s) {

        }

        @Override
        public void onTEBGotoBoard(String s, String s1) {

        }

        @Override
        public void onTEBSyncData(String s) {

        }

        @Override
        public void onTEBBackgroundH5StatusChanged(String s, String s1, int i) {
            LogTools.d(TAG, "onTEBBackgroundH5StatusChanged :" + s + "url:" + s1 + "status:" + i);
        }

        @Override
        public void onTEBAddTranscodeFile(String s) {

        }

        @Override
        public void onTEBAddImagesFile(String s) {

        }

        @Override
        public void onTEBFileTranscodeProgress(String s, String s1, String s2, TEduBoardController.TEduBoardTranscodeFileResult teduBoardTranscodeFileResult) {

        }

        @Override
        public void onTEBFileUploadProgress(String s, int i, int i1, int i2, float v) {

        }

        @Override
        public void onTEBFileUploadStatus(String s, int i, int i1, String s1) {

        }

        @Override
        public void onTEBSwitchFile(String s) {

        }

        @Override
        public void onTEBDeleteFile(String s) {

        }

        @Override
        public void onTEBH5FileStatusChanged(String s, int i) {

        }

        @Override
        public void onTEBSnapshot(String s, int i, String s1) {

        }
    }

    /**
     * Listener with two no-argument methods, loading and finish.
     */
    public interface ImageBackgroundListener {
        void loading();

        void finish();
    }
}
