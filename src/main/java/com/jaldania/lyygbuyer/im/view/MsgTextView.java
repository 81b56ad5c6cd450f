/*
 * Shows chat text with bracketed smiley names drawn as images. Each of the three setters turns
 * null into an empty string and finds each lazy bracket pair. It asks
 * StringUtils.getSmileyResource for a drawable id and covers the matched characters with a scaled
 * ImageSpan. The underlying text is left unchanged, so names with no resource show as typed.
 */
package com.jaldania.lyygbuyer.im.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.utils.ImageUtils;
import com.jaldania.lyygbuyer.im.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本显示
 **/
public class MsgTextView extends TextView {
    private Context context;
    /**
     * Icon edge in pixels, read from R.dimen.smiley_item_size in each constructor. The two
     * setMessageText methods scale to size×size, and setSmileyMessageText scales 24 pixels
     * smaller.
     */
    private int size;

    public MsgTextView(Context context) {
        super(context);
        this.context = context;
        size = context.getResources().getDimensionPixelSize(R.dimen.smiley_item_size);
    }

    public MsgTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        size = context.getResources().getDimensionPixelSize(R.dimen.smiley_item_size);
    }

    public MsgTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        size = context.getResources().getDimensionPixelSize(R.dimen.smiley_item_size);
    }

    //设置文本内容+实现文本中表情显示
    public void setMessageText(String txt) {
        // Null becomes an empty string, which yields no matches and just clears the view.
        if (txt == null) {
            txt = "";
        }
        SpannableString spanString = new SpannableString(txt);
        // 正则表达式比配字符串里是否含有表情，如： 我好[微笑]啊
        String zhengze = "(\\[.*?\\])";
        //通过传入的正则表达式来生成一个pattern
        Pattern sinaPatten = Pattern.compile(zhengze);
        //相匹配
        Matcher matcher = sinaPatten.matcher(spanString.toString());
        // The lazy .*? stops at the first closing bracket, so "[a][b]" gives two matches, "[a]"
        // and "[b]", not one spanning both.
        while (matcher.find()) {
            //获取匹配到的具体字符
            String name = matcher.group(1);
            //通过匹配到的字符查找对应的图片资源
            int res = StringUtils.getSmileyResource(context, name);
            // An id of 0 means no smiley by that name, so the text stays plain. Otherwise group(1)
            // is the whole match with brackets, so start + name.length() equals matcher.end(). For
            // "我好[微笑]啊" the span runs from 2 to 6.
            if (res != 0) {
                //匹配的起始位置
                int start = matcher.start();
                Drawable drawable = context.getResources().getDrawable(res);
                drawable = ImageUtils.zoomDrawable(drawable, size, size);
                //通过获取到的图片创建一个新的ImageSpan来替换前面的内容
                ImageSpan span = new ImageSpan(drawable,
                        ImageSpan.ALIGN_BOTTOM);
                //将创建的ImageSpan显示在TextView上
                spanString.setSpan(span, start, start + name.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        // Passing the SpannableString itself to setText keeps the ImageSpans in the displayed
        // text.
        setText(spanString);

    }

    //设置文本内容+实现文本中表情显示
    public void setMessageText(String txt, boolean isIm) {
        // Matching, lookup, span ranges and icon size here are the same as in the one-argument
        // setMessageText.
        if (txt == null) {
            txt = "";
        }
        SpannableString spanString = new SpannableString(txt);
        // 正则表达式比配字符串里是否含有表情，如： 我好[微笑]啊
        String zhengze = "(\\[.*?\\])";
        //通过传入的正则表达式来生成一个pattern
        Pattern sinaPatten = Pattern.compile(zhengze);
        //相匹配
        Matcher matcher = sinaPatten.matcher(spanString.toString());
        while (matcher.find()) {
            //获取匹配到的具体字符
            String name = matcher.group(1);
            //通过匹配到的字符查找对应的图片资源
            int res = StringUtils.getSmileyResource(context, name);
            if (res != 0) {
                //匹配的起始位置
                int start = matcher.start();
                Drawable drawable = context.getResources().getDrawable(res);
                drawable = ImageUtils.zoomDrawable(drawable, size, size);
                //通过获取到的图片创建一个新的ImageSpan来替换前面的内容
                ImageSpan span = new ImageSpan(drawable,
                        ImageSpan.ALIGN_BOTTOM);
                //将创建的ImageSpan显示在TextView上
                spanString.setSpan(span, start, start + name.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        setText(spanString);

    }

    /**
     * Parses like setMessageText but scales each icon to size - 24 pixels square; a 72-pixel size
     * gives 48×48 icons.
     */
    public void setSmileyMessageText(String txt) {
        if (txt == null) {
            txt = "";
        }
        SpannableString spanString = new SpannableString(txt);
        // 正则表达式比配字符串里是否含有表情，如： 我好[微笑]啊
        String zhengze = "(\\[.*?\\])";
        //通过传入的正则表达式来生成一个pattern
        Pattern sinaPatten = Pattern.compile(zhengze);
        //相匹配
        Matcher matcher = sinaPatten.matcher(spanString.toString());
        while (matcher.find()) {
            //获取匹配到的具体字符
            String name = matcher.group(1);
            //通过匹配到的字符查找对应的图片资源
            int res = StringUtils.getSmileyResource(context, name);
            if (res != 0) {
                //匹配的起始位置
                int start = matcher.start();
                Drawable drawable = context.getResources().getDrawable(res);
                drawable = ImageUtils.zoomDrawable(drawable, size - 24, size - 24);
                //通过获取到的图片创建一个新的ImageSpan来替换前面的内容
                ImageSpan span = new ImageSpan(drawable,
                        ImageSpan.ALIGN_BOTTOM);
                //将创建的ImageSpan显示在TextView上
                spanString.setSpan(span, start, start + name.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        setText(spanString);

    }
}
