/*
 * Gives RatioImageView shaped corners by masking with an antialiased paint instead of clipping.
 * Each draw renders the parent into a fresh RGB_565 bitmap, then composes it over the frame inside
 * a saved layer using SRC_IN. The frame bitmap and mBitmapPaint are shared state:
 * setStartDimension nulls the frame whenever the radii change, and onDraw must build the frame
 * before it uses the paint.
 */
package com.melrador.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.util.StringUtil;

/**
 * Draws the RatioImageView output into an offscreen bitmap and composes it with a shape frame, a
 * rounded rect or a circle, built on the first draw and rebuilt when the size or radii change.
 */
public class UpRoundRatioImageView extends RatioImageView {
	private float mLeftAngle;
	private float mTopAngle;
	private float mRightAngle;
	private float mBottomAngle;
	/**
	 * 0 selects a rounded rect from rids and 1 a circle of mRadius; any other value leaves the
	 * frame empty, so SRC_IN keeps nothing and the view draws blank.
	 */
	private int mCycleOrRound;
	private float mRadius;
	private float []rids;
	private Paint mBitmapPaint;
	private Bitmap bitmapFrame;

    public UpRoundRatioImageView(Context context) {
        this(context, null);
    }

    public UpRoundRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpRoundRatioImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initAttrs(attrs);
    }

	private void initAttrs(AttributeSet attrs){
		TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.UpRoundImageView, 0, 0);
		
		mLeftAngle = ta.getDimension(R.styleable.UpRoundImageView_leftAngle, 0);
		mTopAngle = ta.getDimension(R.styleable.UpRoundImageView_topAngle, 0);
		mRightAngle = ta.getDimension(R.styleable.UpRoundImageView_rightAngle, 0);
		mBottomAngle = ta.getDimension(R.styleable.UpRoundImageView_bottomAngle, 0);
		mCycleOrRound = ta.getInt(R.styleable.UpRoundImageView_cycleOrRound, 0);
		mRadius = ta.getDimension(R.styleable.UpRoundImageView_radius, 0);
		setStartDimension();

		ta.recycle();
	}
	
	private void setStartDimension(){
		//四个角依次为左上角X,左上角Y,右上角X,右上角Y,右下角X,右下角Y,左下角X,左下角Y
		rids = new float[]{mLeftAngle, mLeftAngle, mTopAngle, mTopAngle, mRightAngle, mRightAngle, mBottomAngle, mBottomAngle};
		// Nulling the cache is what makes onDraw rebuild the frame, because rids is only read when
		// a frame is built.
		bitmapFrame = null;
	}

	/**
	 * 设置左上角的半径(单位dp)
	 * @param mLeftAngle
	 */
	public void setLeftAngle(float mLeftAngle) {
		// The argument passes through StringUtil.dip2px before it is stored, whereas XML radii
		// arrive already in pixels from getDimension.
		this.mLeftAngle = StringUtil.dip2px(AiHomeApplication.getInstance().getApplicationContext(), mLeftAngle);
		// Takes effect on the next draw, which rebuilds the frame.
		setStartDimension();
	}
	
	/**
	 * 设置右上角的半径(单位dp)
	 * @param mTopAngle
	 */
	public void setTopAngle(float mTopAngle) {
		this.mTopAngle = StringUtil.dip2px(AiHomeApplication.getInstance().getApplicationContext(), mTopAngle);
		setStartDimension();
	}
	
	/**
	 * 设置右下角的半径(单位dp)
	 * @param mRightAngle
	 */
	public void setRightAngle(float mRightAngle) {
		this.mRightAngle = StringUtil.dip2px(AiHomeApplication.getInstance().getApplicationContext(), mRightAngle);
		setStartDimension();
	}
	
	/**
	 * 设置左下角的半径(单位dp)
	 * @param mBottomAngle
	 */
	public void setBottomAngle(float mBottomAngle) {
		this.mBottomAngle = StringUtil.dip2px(AiHomeApplication.getInstance().getApplicationContext(), mBottomAngle);
		setStartDimension();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = this.getWidth();
		int h = this.getHeight();
        // RGB_565 has no alpha channel, so the parent's output is opaque everywhere and the
        // frame's alpha alone decides what stays visible.
        Bitmap bitmapRatio = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvasRatio = new Canvas(bitmapRatio);
        super.onDraw(canvasRatio);
        // Cached until the size or radii change. This call also creates
        // mBitmapPaint, which the lines below need.
        if (bitmapFrame == null || bitmapFrame.getWidth() != w || bitmapFrame.getHeight() != h) {
            bitmapFrame = makeRoundRectFrame(w,h);
        }
        // The offscreen layer confines SRC_IN to these two bitmaps, so the mask does not erase
        // what is already on the view's canvas.
        int count = canvas.saveLayer(0, 0, this.getWidth(), this.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(bitmapFrame, 0, 0, mBitmapPaint);
        // SRC_IN keeps the image's pixels only where the frame already has alpha; antialiased
        // frame edges have partial alpha, which softens the outline.
        mBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmapRatio, 0, 0, mBitmapPaint);
        // Reset so that the next draw of a cached frame with this same paint uses normal
        // source-over instead of SRC_IN onto the empty layer.
        mBitmapPaint.setXfermode(null);
        canvas.restoreToCount(count);
	}
	
	private Bitmap makeRoundRectFrame(int width, int height){
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas= new Canvas(bitmap);  
        Path mPath = new Path();
        if(mCycleOrRound == 0){
        	mPath.addRoundRect(new RectF(0, 0, width, height), rids, Path.Direction.CW);
        }else if(mCycleOrRound == 1){
        	// The circle is centred at (mRadius, mRadius), so it fits the top-left square of side
        	// 2*mRadius. For example, with mRadius 50px it spans 0 to 100 on both axes, whatever
        	// the view's size.
        	mPath.addCircle(mRadius, mRadius, mRadius, Path.Direction.CW);
        }
		mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The colour only needs to be opaque, because SRC_IN uses the frame's alpha and not its
        // hue.
        mBitmapPaint.setColor(Color.GREEN);  
        canvas.drawPath(mPath, mBitmapPaint);
        return bitmap;
	}
}
