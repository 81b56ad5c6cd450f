/*
 * Renders each OptComment as one styled line: the sender's nick, then either a comment marker or a
 * reply marker plus the target's nick, then the message. getView builds a SpannableStringBuilder
 * from the three fields, colors the nick ranges, then scans the message for bracketed tokens. Each
 * token that StringUtils maps to a drawable is covered with an ImageSpan. Every span offset is
 * computed from the nick lengths, so it depends on the prefix layout built at the top of getView.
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
import com.jaldania.lyygbuyer.im.bean.OptComment;
import com.jaldania.lyygbuyer.im.utils.ImageUtils;
import com.jaldania.lyygbuyer.im.utils.StringUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingLunAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<OptComment> list_result = new ArrayList<OptComment>();
	/**
	 * Scratch builder that is rebuilt on every getView call, so no text carries over between rows.
	 */
	private SpannableStringBuilder ss;
	/**
	 * Pixel edge that each emoticon drawable is scaled to; it is read once from resources.
	 */
	private int size;

	public PingLunAdapter(Context context, ArrayList<OptComment> collect) {
		mContext = context;
		// Keeps the caller's list itself, so later changes to that list show up after
		// notifyDataSetChanged.
		this.list_result = collect;
		size = this.mContext.getResources().getDimensionPixelSize(R.dimen.smiley_item_min_size);
	}

	@Override
	public int getCount() {
		return list_result.size();
	}

	@Override
	public Object getItem(int position) {
		return list_result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.reply_item, null);
			vh = new ViewHolder();
			vh.replyContent = (TextView) convertView.findViewById(R.id.replyContent);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		OptComment pingLunModel = list_result.get(position);
		String replyNickName = pingLunModel.getOnick();
		String commentNickName = pingLunModel.getOtonick();
		String replyContentStr = pingLunModel.getOmessage();

		// 如果被评论的人的名字为空或者长度为0，那么就直接评论，否则就显示：xxx回复yyy
		if (commentNickName == null || TextUtils.isEmpty(commentNickName)) {
			ss = new SpannableStringBuilder(replyNickName + "评论:" + replyContentStr);
		} else {
			ss = new SpannableStringBuilder(replyNickName + "回复" + commentNickName + ":" + replyContentStr);
		}

		// The sender's nick occupies the first replyNickName.length() characters in both layouts.
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#7888a9")), 0, replyNickName.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (commentNickName != null) {
			// Skips the two characters of 回复: with nicks "Ann" and "Bo" the text is "Ann回复Bo:..."
			// and this colors 5..7, which is "Bo".
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#7888a9")), replyNickName.length() + 2,
					replyNickName.length() + commentNickName.length() + 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			// This range is empty (start equals end), so no text is colored by this span.
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#7888a9")), replyNickName.length() + 2,
					replyNickName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// A null message was already concatenated as the text "null" above; an empty string here
		// leaves the emoticon scan with nothing to match.
		if(replyContentStr==null)
			replyContentStr="";

		// The match is reluctant, so "[a][b]" yields two tokens rather than one token spanning
		// both.
		Pattern pattern = Pattern.compile("(\\[.*?\\])");
		Matcher matcher = pattern.matcher(replyContentStr);
		while (matcher.find()) {
			String faceText = matcher.group(1);
			int id;
			id = StringUtils.getSmileyResource(mContext, faceText);
			// A token with no resource keeps its plain bracket text.
			if (id == 0)
				continue;
			// This offset is within the message only; the prefix length is added below.
			int start = matcher.start();

			Drawable drawable = mContext.getResources().getDrawable(id);
			// Scaled to size x size so every emoticon has the same square bounds.
			drawable = ImageUtils.zoomDrawable(drawable, size, size);
			ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
			if (commentNickName != null) {
				// The message starts after nick, marker and colon: with "Ann" and "Bo" that is
				// 3+2+2+1=8, so a token at message index 2 covers 10..10+faceText.length().
				ss.setSpan(imageSpan, replyNickName.length() + commentNickName.length() + 3 + start,
						replyNickName.length() + commentNickName.length() + 3 + start + faceText.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				// In the comment layout the marker plus colon is three characters, so the message
				// begins at replyNickName.length()+3.
				ss.setSpan(imageSpan, replyNickName.length() + 3 + start,
						replyNickName.length() + 3 + start + faceText.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		}

		vh.replyContent.setText(ss);

		return convertView;
	}

	class ViewHolder {
		TextView replyContent;
	}

	/**
	 * Swaps in a new list reference and redraws; the old list is left as it was.
	 */
	public void refreshState(ArrayList<OptComment> collect) {
		this.list_result = collect;
		notifyDataSetChanged();
	}

}
