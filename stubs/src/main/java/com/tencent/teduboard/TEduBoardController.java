/*
 * Stand-in for Tencent's interactive whiteboard (TEduBoard): its cloud sync and web renderer can't be
 * had here. It keeps the board pages of the room it was initialised with, the current page, each
 * page's background image, whether drawing is on and the board ratio, and tells its callbacks (on the
 * main thread) when it is ready, a page is added or switched and a background is set. The render view
 * is a plain View; nothing is drawn.
 */
package com.tencent.teduboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TEduBoardController {
    private static final String DEFAULT_BOARD = "#DEFAULT";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<TEduBoardCallback> callbacks = new CopyOnWriteArrayList<>();
    private final View renderView;
    private final List<String> boards = new ArrayList<>();
    private final Map<String, String> backgrounds = new HashMap<>();
    private int current;
    private int roomId;
    private TEduBoardAuthParam authParam;
    private boolean drawEnable = true;
    private String ratio;

    public static class TEduBoardAuthParam {
        public int sdkAppId;
        public String userId;
        public String userSig;

        public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
        }
    }

    public static class TEduBoardInitParam {
    }

    public static class TEduBoardTranscodeFileResult {
    }

    public interface TEduBoardCallback {
        void onTEBInit();

        void onTEBHistroyDataSyncCompleted();

        void onTEBAddImageElement(String url);

        void onTEBImageStatusChanged(String boardId, String url, int status);

        void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration);

        void onTEBRectSelected();

        void onTEBUndoStatusChanged(boolean canUndo);

        void onTEBRedoStatusChanged(boolean canRedo);

        void onTEBGotoStep(int currentStep, int totalStep);

        void onTEBSetBackgroundImage(String url);

        void onTEBRefresh();

        void onTEBWarning(int code, String msg);

        void onTEBError(int code, String msg);

        void onTEBAddBoard(List<String> boardIds, String fileId);

        void onTEBDeleteBoard(List<String> boardIds, String fileId);

        void onTEBGotoBoard(String boardId, String fileId);

        void onTEBSyncData(String data);

        void onTEBBackgroundH5StatusChanged(String boardId, String url, int status);

        void onTEBAddTranscodeFile(String fileId);

        void onTEBAddImagesFile(String fileId);

        void onTEBFileTranscodeProgress(String path, String errorCode, String errorMsg, TEduBoardTranscodeFileResult result);

        void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent);

        void onTEBFileUploadStatus(String path, int status, int errorCode, String errorMsg);

        void onTEBSwitchFile(String fileId);

        void onTEBDeleteFile(String fileId);

        void onTEBH5FileStatusChanged(String fileId, int status);

        void onTEBSnapshot(String path, int code, String msg);
    }

    public TEduBoardController(Context context) {
        renderView = new View(context);
        boards.add(DEFAULT_BOARD);
    }

    public void addCallback(TEduBoardCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(TEduBoardCallback callback) {
        callbacks.remove(callback);
    }

    public void init(TEduBoardAuthParam authParam, int roomId, TEduBoardInitParam initParam) {
        this.authParam = authParam;
        this.roomId = roomId;
        post(TEduBoardCallback::onTEBInit);
    }

    public void setBoardRatio(String ratio) {
        this.ratio = ratio;
    }

    /** Back to one empty default page. */
    public void reset() {
        boards.clear();
        boards.add(DEFAULT_BOARD);
        backgrounds.clear();
        current = 0;
    }

    public View getBoardRenderView() {
        return renderView;
    }

    public void setDrawEnable(boolean enable) {
        drawEnable = enable;
        renderView.setEnabled(enable);
    }

    public void prevBoard() {
        if (current > 0) {
            gotoBoard(current - 1);
        }
    }

    public void nextBoard() {
        if (current + 1 < boards.size()) {
            gotoBoard(current + 1);
        }
    }

    /** Strokes are only made by touches on the rendered board, which isn't here: nothing to undo. */
    public void undo() {
    }

    /** Strokes are only made by touches on the rendered board, which isn't here: nothing to redo. */
    public void redo() {
    }

    /** Clears the page's strokes (none here) and, with clearBackground, its background. */
    public void clear(boolean clearBackground) {
        if (clearBackground) {
            backgrounds.remove(boards.get(current));
        }
    }

    public String addBoard(String boardId) {
        boards.add(current + 1, boardId);
        final List<String> added = Collections.singletonList(boardId);
        post(c -> c.onTEBAddBoard(added, ""));
        gotoBoard(current + 1);
        return boardId;
    }

    public void setBackgroundImage(final String url, int mode) {
        backgrounds.put(boards.get(current), url);
        post(c -> c.onTEBSetBackgroundImage(url));
    }

    private void gotoBoard(int index) {
        current = index;
        final String id = boards.get(index);
        post(c -> c.onTEBGotoBoard(id, ""));
    }

    private interface Call {
        void on(TEduBoardCallback c);
    }

    private void post(final Call call) {
        mainHandler.post(() -> {
            for (TEduBoardCallback c : callbacks) {
                call.on(c);
            }
        });
    }
}
