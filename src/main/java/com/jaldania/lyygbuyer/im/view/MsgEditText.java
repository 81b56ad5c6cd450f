/*
 * Lets the user put smileys into an EditText: addSmiley appends the given name as text and draws a
 * scaled image over it, so the field's string keeps the name while the screen shows the icon.
 */
package com.jaldania.lyygbuyer.im.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.utils.ImageUtils;

/**
 * 控制EditText表情
 **/

public class MsgEditText extends EditText {
    /**
     * Icon edge in pixels, read from R.dimen.smiley_item_size by every constructor before
     * addSmiley can use it.
     */
    private int size;
    Context context;

    public MsgEditText(Context context) {
        super(context);
        this.context = context;
        size = context.getResources().getDimensionPixelSize(R.dimen.smiley_item_size);
    }

    public MsgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        size = context.getResources().getDimensionPixelSize(R.dimen.smiley_item_size);
    }

    public MsgEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        size = context.getResources().getDimensionPixelSize(R.dimen.smiley_item_size);
    }

    //添加表情
    public void addSmiley(int resid, String resourceName) {
        Drawable drawable = context.getResources().getDrawable(resid);
        // The icon becomes a size×size square. The span covers every character of resourceName,
        // and append adds it after the existing text, not at the cursor. With INCLUSIVE_EXCLUSIVE,
        // text typed right after the smiley stays outside the span.
        drawable = ImageUtils.zoomDrawable(drawable, size, size);
        SpannableString spanString = new SpannableString(resourceName);
        ImageSpan span = new ImageSpan(drawable,
                ImageSpan.ALIGN_BOTTOM);
        spanString.setSpan(span, 0, resourceName.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        append(spanString);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        super.setOnLongClickListener(l);
    }
}
