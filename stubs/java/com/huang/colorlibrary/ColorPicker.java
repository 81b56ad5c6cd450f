// Stand-in for the com.huang.colorlibrary ColorPicker view, which no registry serves: a preview of old/new colour over rows of colour swatches.
package com.huang.colorlibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 颜色选择：上方左半为原颜色（点击恢复），右半为当前颜色；下方色块点击即选中
 */
public class ColorPicker extends LinearLayout {

    private static final String[] PALETTE = {
            "#005D29", "#E53935", "#FB8C00", "#FDD835", "#43A047", "#00ACC1",
            "#1E88E5", "#3949AB", "#8E24AA", "#D81B60", "#6D4C41", "#757575"
    };
    private static final int COLUMNS = 6;

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final View oldView;
    private final View newView;
    private int oldColor;
    private int color;
    private OnColorSelectedListener onColorSelectedListener;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        int margin = (int) (4 * density);

        LinearLayout preview = new LinearLayout(context);
        oldView = new View(context);
        newView = new View(context);
        preview.addView(oldView, new LayoutParams(0, (int) (40 * density), 1));
        preview.addView(newView, new LayoutParams(0, (int) (40 * density), 1));
        LayoutParams previewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        previewParams.setMargins(margin, margin, margin, margin);
        addView(preview, previewParams);
        oldView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(oldColor);
            }
        });

        LinearLayout row = null;
        for (int i = 0; i < PALETTE.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final int swatchColor = Color.parseColor(PALETTE[i]);
            View swatch = new View(context);
            swatch.setBackgroundColor(swatchColor);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(swatchColor);
                }
            });
            LayoutParams params = new LayoutParams(0, (int) (32 * density), 1);
            params.setMargins(margin, margin, margin, margin);
            row.addView(swatch, params);
        }

        setOldCenterColor(Color.parseColor(PALETTE[0]));
        setColor(Color.parseColor(PALETTE[0]));
    }

    private void select(int selected) {
        setColor(selected);
        if (onColorSelectedListener != null) {
            onColorSelectedListener.onColorSelected(selected);
        }
    }

    public void setOldCenterColor(int color) {
        oldColor = color;
        oldView.setBackgroundColor(color);
    }

    public void setColor(int color) {
        this.color = color;
        newView.setBackgroundColor(color);
    }

    public int getColor() {
        return color;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.onColorSelectedListener = listener;
    }
}
