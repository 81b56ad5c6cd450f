/*
 * Renders each comment as one styled line. The author's nick comes first in a fixed color, then
 * optionally the reply word and the target nick, a colon, and the message with bracketed smiley
 * tokens shown as images. getView builds the text in a SpannableStringBuilder, using appendNick
 * for both nicks. It records where the message begins so that regex matches inside the message map
 * to builder offsets. The comment list is held by reference, so caller changes appear after
 * notifyDataSetChanged.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.OptCommentBean;
import com.jaldania.lyygbuyer.im.utils.ImageUtils;
import com.jaldania.lyygbuyer.im.utils.StringUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 朋友圈动态下的评论列表：“昵称: 内容”或“昵称回复昵称: 内容”，内容中的表情显示为图片
 */
public class CommentAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<OptCommentBean> comments;
    private int size;

    public CommentAdapter(Context context, ArrayList<OptCommentBean> comments) {
        this.mContext = context;
        this.comments = comments;
        // Pixel size used for both the width and the height of every smiley image.
        size = context.getResources().getDimensionPixelSize(R.dimen.smiley_item_min_size);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.reply_item, parent, false);
            vh = new ViewHolder();
            vh.replyContent = (TextView) convertView.findViewById(R.id.replyContent);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        OptCommentBean comment = comments.get(position);
        SpannableStringBuilder ss = new SpannableStringBuilder();
        appendNick(ss, comment.getNick());
        // Only a non-empty target nick adds the reply part; otherwise the line reads nick, colon,
        // message.
        if (!TextUtils.isEmpty(comment.getTonick())) { // 回复某人
            ss.append("回复");
            appendNick(ss, comment.getTonick());
        }
        ss.append(": ");
        // Offset of the message inside the builder. Example: nick "Amy" with no target gives "Amy:
        // ", so start is 5, and a token at message offsets 0 to 3 is spanned over 5 to 8.
        int start = ss.length();
        String message = comment.getMessage() == null ? "" : comment.getMessage();
        ss.append(message);

        // 表情
        Matcher matcher = Pattern.compile("(\\[.*?\\])").matcher(message);
        while (matcher.find()) {
            int id = StringUtils.getSmileyResource(mContext, matcher.group(1));
            // A token with no matching smiley resource returns 0 and stays as plain text.
            if (id == 0)
                continue;
            Drawable drawable = ImageUtils.zoomDrawable(mContext.getResources().getDrawable(id), size, size);
            ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start + matcher.start(), start + matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        vh.replyContent.setText(ss);
        return convertView;
    }

    /**
     * Colors exactly the characters appended here; a null nick appends nothing and leaves an empty
     * span.
     */
    private void appendNick(SpannableStringBuilder ss, String nick) {
        int start = ss.length();
        ss.append(nick == null ? "" : nick);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#7888a9")), start, ss.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    class ViewHolder {
        TextView replyContent;
    }
}
