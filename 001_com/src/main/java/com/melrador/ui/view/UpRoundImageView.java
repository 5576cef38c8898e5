/*
 * An ImageView that clips its drawing to a rectangle with a separate radius for each corner. The
 * radii come from XML dimensions or from the four setters, and each setter rebuilds the rids
 * array. onDraw reads that array on every draw to build the clip path, so changes apply on the
 * next redraw.
 */
package com.melrador.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.util.StringUtil;

public class UpRoundImageView extends ImageView {
	private float mLeftAngle;
	private float mTopAngle;
	private float mRightAngle;
	private float mBottomAngle;
	private float mRadus = StringUtil.dip2px(AiHomeApplication.getInstance().getApplicationContext(), 16);
	/**
	 * Holds eight values, an x and a y radius for each corner, in the order Path.addRoundRect
	 * expects; setDimension keeps each pair equal, so every corner is circular.
	 */
	private float []rids; 

	public UpRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(attrs);
	}

	public UpRoundImageView(Context context) {
		this(context, null);
	}
	
	public UpRoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void initAttrs(AttributeSet attrs){
		TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.UpRoundImageView, 0, 0);
		
		// getDimension resolves units to pixels; an unset corner stays at 0, which gives a square
		// corner.
		mLeftAngle = ta.getDimension(R.styleable.UpRoundImageView_leftAngle, 0);
		mTopAngle = ta.getDimension(R.styleable.UpRoundImageView_topAngle, 0);
		mRightAngle = ta.getDimension(R.styleable.UpRoundImageView_rightAngle, 0);
		mBottomAngle = ta.getDimension(R.styleable.UpRoundImageView_bottomAngle, 0);
		
		setDimension();
		ta.recycle();
	}
	
	private void setDimension(){
		//四个角依次为左上角X,左上角Y,右上角X,右上角Y,右下角X,右下角Y,左下角X,左下角Y
		rids = new float[]{mLeftAngle, mLeftAngle, mTopAngle, mTopAngle, mRightAngle, mRightAngle, mBottomAngle, mBottomAngle};
	}

	/**
	 * 设置左上角的半径(单位px)
	 * @param mLeftAngle
	 */
	public void setLeftAngle(float mLeftAngle) {
		this.mLeftAngle = mLeftAngle;
		setDimension();
	}
	
	/**
	 * 设置右上角的半径(单位px)
	 * @param mTopAngle
	 */
	public void setTopAngle(float mTopAngle) {
		this.mTopAngle = mTopAngle;
		setDimension();
	}
	
	/**
	 * 设置右下角的半径(单位px)
	 * @param mRightAngle
	 */
	public void setRightAngle(float mRightAngle) {
		this.mRightAngle = mRightAngle;
		setDimension();
	}
	
	/**
	 * 设置左下角的半径(单位px)
	 * @param mBottomAngle
	 */
	public void setBottomAngle(float mBottomAngle) {
		this.mBottomAngle = mBottomAngle;
		setDimension();
	}
	
	/**
	 * 获取左上角的半径(单位px)
	 */
	public float getLeftAngle() {
		return mLeftAngle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		int w = this.getWidth();
		int h = this.getHeight();
		path.addRoundRect(new RectF(0, 0, w, h), rids, Path.Direction.CW);
		// Clipping before super.onDraw limits the image to the rounded shape. The clip uses the
		// view's full bounds and ignores padding.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
	
}
