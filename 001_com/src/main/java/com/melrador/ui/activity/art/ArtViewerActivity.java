/*
 * Displays one remote image that the user can drag with one finger and pinch-zoom with two, over a
 * background picked from a fixed list of drawables. The image size arrives as string extras, is
 * parsed by parseSize, and decides the dimensions passed to the Picasso load. onTouch rebuilds the
 * shared matrix from a savedMatrix snapshot taken at each gesture start and pushes it to the
 * ImageView; center applies a one-time offset to that same matrix. Tapping a list row decodes that
 * drawable and sets it as the root view's background.
 */
package com.melrador.ui.activity.art;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melrador.R;
import com.melrador.ui.activity.BaseActivity;
import com.melrador.ui.adapter.ArtRealAdapter;
import com.melrador.util.BitmapUtil;
import com.melrador.util.FileUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.ArrayList;

public class ArtViewerActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Current image transform, applied to imgView after every touch event.
     */
    Matrix matrix = new Matrix();

    /**
     * Snapshot of matrix taken at the start of a drag or pinch. Each move rebuilds matrix from it,
     * so offsets and scales are not compounded across events.
     */
    Matrix savedMatrix = new Matrix();

    static final int NONE = 0;

    static final int DRAG = 1;

    static final int ZOOM = 2;

    int mode = NONE;

    PointF prev = new PointF();

    PointF mid = new PointF();

    /**
     * Finger spacing when the pinch started; it is the divisor for the zoom scale.
     */
    float dist = 1f;

    ImageView imgView;

    DisplayMetrics displayMetrics;

    private String imgUrl;

    private View mBack;

    private RelativeLayout mRootView;

    private ListView mBackgroudListView;

    private int height = 300;

    private int width = 300;

    /**
     * Makes center apply its screen offset only on its first call.
     */
    private boolean firstIn = true;

    private ArrayList<Integer> mResIdList = new ArrayList<>();
    private ArtRealAdapter mArtRealAdapter;

    /**
     * Seven background drawables, in the order they are appended to the adapter, with art_bg_1
     * last.
     */
    public ArtViewerActivity() {
        mResIdList.add(R.drawable.art_bg_2);
        mResIdList.add(R.drawable.art_bg_3);
        mResIdList.add(R.drawable.art_bg_4);
        mResIdList.add(R.drawable.art_bg_5);
        mResIdList.add(R.drawable.art_bg_6);
        mResIdList.add(R.drawable.art_bg_7);
        mResIdList.add(R.drawable.art_bg_1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_art_viewer);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            imgUrl = intent.getStringExtra("extra_string");
            height = parseSize(intent.getStringExtra("extra_int"));
            width = parseSize(intent.getStringExtra("extra_int_2"));
        }
        mRootView = (RelativeLayout) findViewById(R.id.root_view);
        imgView = (ImageView) findViewById(R.id.imageView1);
        mBackgroudListView = (ListView) findViewById(R.id.lv_backgroud);
        mArtRealAdapter = new ArtRealAdapter(this);
        mBackgroudListView.setAdapter(mArtRealAdapter);
        mBack = findViewById(R.id.iv_back);
        mBack.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mArtRealAdapter.appendList(mResIdList);

        // The last two arguments keep the image's aspect ratio with the longer side at 300,
        // multiplying before dividing so integer division loses less. For width 600 and height
        // 1200 they are 150 and 300. For width 800 and height 400 they are 300 and 150. A width of
        // 0 falls back to 300 and 300.
        if (height > width) {
            PicassoUtilDelegate.loadImage(ArtViewerActivity.this, imgUrl, null, imgView, 300 * width / height, 300);
        } else {
            PicassoUtilDelegate.loadImage(ArtViewerActivity.this, imgUrl, null, imgView, 300, width == 0 ? 300 : 300 * height / width);
        }
        imgView.setOnTouchListener(this);
        // The display metrics must be filled before center runs, because center reads widthPixels.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        center();
        imgView.setImageMatrix(matrix);

        mBackgroudListView.setOnItemClickListener((parent, view, position, id) -> {
            // A failed decode is caught and printed, so the tap only leaves the background
            // unchanged; the click is tracked in every case.
            try {
                Integer resourceId = mArtRealAdapter.getItem(position);
                if (resourceId != null) {
                    Bitmap bmp = BitmapUtil.decodeResourceBitmap(ArtViewerActivity.this, resourceId);
                    int size = bmp.getByteCount();
                    Log.d("Art", "root image size : " + FileUtils.formatSize(size));
                    mRootView.setBackground(new BitmapDrawable(getResources(), bmp));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
    }

    @Override
    protected void initView() {

    }

    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MASK strips the pointer index, so a second finger's down and up events match the
        // POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                prev.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dist = spacing(event);

                // Zoom begins only when the fingers are more than 10 pixels apart, which keeps the
                // scale divisor away from tiny values.
                if (spacing(event) > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            // Lifting any finger ends the gesture. The remaining finger does not resume dragging
            // until a new ACTION_DOWN.
            case MotionEvent.ACTION_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - prev.x, event.getY() - prev.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Scale is relative to the starting spacing and applied about the starting
                        // midpoint. A spacing of 100 growing to 150 gives 1.5.
                        float scale = newDist / dist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }

        imgView.setImageMatrix(matrix);
        return true;
    }

    protected void center() {
        Matrix m = new Matrix();
        m.set(matrix);
        RectF rect = new RectF(0, 0, width, height);// 图片的大小
        // 将原图按matrix变换后获得一个新的
        m.mapRect(rect);
        if (firstIn) {
            // On a screen 1080 pixels wide, this shifts the image 140 right and 150 down.
            matrix.postTranslate((displayMetrics.widthPixels / 2) - 400, 150);
            firstIn = false;
        } else {
            matrix.postTranslate(0, 0);
        }
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /** 详情页以字符串传来的宽高; 没有时仍取 300 */
    private static int parseSize(String size) {
        // Null input throws NullPointerException and text such as "abc" throws
        // NumberFormatException; both are caught as RuntimeException. " 640 " is trimmed and
        // yields 640.
        try {
            return Integer.parseInt(size.trim());
        } catch (RuntimeException e) {
            return 300;
        }
    }
}
