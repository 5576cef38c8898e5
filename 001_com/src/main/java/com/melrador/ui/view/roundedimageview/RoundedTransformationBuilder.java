/*
 * Collects a corner radius and an oval flag, then builds a Picasso Transformation that redraws the
 * source through a bitmap shader inside a rounded rectangle or an oval, returning a new ARGB_8888
 * bitmap. build copies the current values, so changing the builder later does not affect
 * transformations already built.
 */
package com.melrador.ui.view.roundedimageview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * 生成 Picasso 的圆角（或椭圆）图片变换
 */
public class RoundedTransformationBuilder {
    private float mCornerRadius;
    private boolean mOval;

    public RoundedTransformationBuilder cornerRadiusDp(float radius) {
        // Uses the system display density rather than a view's context; 8 dp at density 2 becomes
        // 16 px.
        mCornerRadius = radius * Resources.getSystem().getDisplayMetrics().density;
        return this;
    }

    public RoundedTransformationBuilder oval(boolean oval) {
        mOval = oval;
        return this;
    }

    public Transformation build() {
        final float radius = mCornerRadius;
        final boolean oval = mOval;
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // With a CLAMP shader the source pixels land at the same coordinates, so the drawn
                // shape acts as a mask and the area outside it stays transparent.
                paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
                Canvas canvas = new Canvas(output);
                if (oval) {
                    canvas.drawOval(rect, paint);
                } else {
                    canvas.drawRoundRect(rect, radius, radius, paint);
                }
                // A new bitmap is always created, so the source is recycled here and must not be
                // used after transform returns.
                if (output != source) {
                    source.recycle();
                }
                return output;
            }

            @Override
            public String key() {
                // Both captured values are in the key, so results for different radii or shapes
                // are cached separately.
                return "rounded(r=" + radius + ", oval=" + oval + ")";
            }
        };
    }
}
