/*
 * Splits its height into one equal band per entry of letters, draws each letter centred in its
 * band and highlights the touched one. Touch events are mapped to a band index. Each time the
 * index changes while the finger is down, the listener gets the letter and the optional TextView
 * shows it. Lifting or cancelling clears the highlight and hides that TextView.
 */
package com.melrador.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条：按下或滑过某个字母时回调该字母，并在提示框中显示它
 */
public class SideBar extends View {
    /**
     * Top-to-bottom order of the bands; the array index is the band index used by drawing and
     * touch.
     */
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the highlighted band, or -1 when no finger is down.
     */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division: a height of 540 gives 540 / 27 = 20 px per band and 16 px text.
        int singleHeight = height / letters.length;
        paint.setAntiAlias(true);
        paint.setTextSize(singleHeight * 0.8f);
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FFED7100") : Color.parseColor("#FF666666"));
            float xPos = width / 2f - paint.measureText(letters[i]) / 2;
            // Baseline at the bottom of band i, so with 20 px bands letter 0 sits at y 20 and "#"
            // at y 540.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch y as a band: y 250 of 540 gives 250 / 540 * 27 = 12.5, cut to 12, which is "M";
        // above or below the view gives an index outside the array.
        int c = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (choose != c && c >= 0 && c < letters.length) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(letters[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            choose = c;
        }
        invalidate();
        // Consumes every event, so the view keeps getting the move and up events of the gesture.
        return true;
    }
}
