/*
 * Draws a vertical index strip of a star, A–Z and "#" in equal-height rows, and maps the finger's
 * vertical position to one of those rows. While a touch is down, the strip gets a faint grey
 * background and the touched letter is drawn blue and bold. The listener hears each new letter
 * once, and the optional TextView shows it. Lifting or cancelling clears all of that. The choose
 * field links the two halves: dispatchTouchEvent sets it and invalidates, and onDraw reads it to
 * highlight a row.
 */
package com.jaldania.lyygbuyer.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引栏：★(星标)、A-Z、#
 */
public class SideBar extends View {
    /**
     * Row order on screen; touch handling and drawing both index this array, so its length sets
     * the row count for both.
     */
    public static String[] b = {"★", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private int choose = -1;// 选中的字母
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 converted with scaledDensity, so the letters follow the user's font-size setting like
        // sp text.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 触摸时显示当前字母的TextView
     */
    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Integer division: 28 entries on a 700 px view give 25 px rows, while a 710 px view also
        // gives 25 and leaves 10 px empty at the bottom.
        int singleHeight = getHeight() / b.length;
        for (int i = 0; i < b.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3F8CF2") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            float xPos = width / 2 - paint.measureText(b[i]) / 2;
            // Baseline is the row top plus half of (row height + text size); row 2 with 25 px rows
            // and 12 px text gives 50 + 18.5 = 68.5.
            float yPos = singleHeight * i + (singleHeight + paint.getTextSize()) / 2;
            canvas.drawText(b[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Float fraction of the height times 28, truncated: y = 350 on a 700 px view gives 14,
        // which is "N". More than a row above the view gives a negative index, and at or below the
        // bottom gives 28 or more.
        int c = (int) (event.getY() / getHeight() * b.length);// 点击的字母序号
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundColor(0x22000000);
                // The callback fires only when the row changes and the index is in range, so
                // dragging within one letter does not repeat it.
                if (choose != c && c >= 0 && c < b.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(b[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Returning true for every action keeps this view receiving the rest of a drag after the
        // down event.
        return true;
    }
}
