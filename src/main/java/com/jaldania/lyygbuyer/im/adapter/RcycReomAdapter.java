/*
 * Feeds a RecyclerView of recommended friends, with one fixed header row at position 0 followed by
 * one row per RecomFriendDataBean. getItemViewType picks the header type for position 0,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder maps adapter position p to
 * list index p-1. Clicks go to the OnItemClickListener: the header calls onHeaderClick, and a
 * friend row calls onItemClick with its adapter position.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.RecomFriendBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RcycReomAdapter extends RecyclerView.Adapter<MyViewHoder> {

	/**
	 * View types; onCreateViewHolder inflates a content row for any value other than TYPE_HEADER.
	 */
	private int TYPE_HEADER = 0;
	private int TYPE_CONTENT = 1;

	private ArrayList<RecomFriendBean.RecomFriendDataBean> list = new ArrayList<RecomFriendBean.RecomFriendDataBean>();
	private Context mContext;
	private OnItemClickListener listener;
	private LayoutInflater mLayoutInflater;

	public RcycReomAdapter(Context mContext, OnItemClickListener listener) {
		this.mContext = mContext;
		this.listener = listener;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public MyViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			return new HeaderHolder(mLayoutInflater.inflate(R.layout.recom_friend_item_header, parent, false));
		} else {
			return new ContentHolder(mLayoutInflater.inflate(R.layout.recom_friend_item, parent, false));
		}
	}

	@Override
	public void onBindViewHolder(MyViewHoder holder, final int position) {
		if (holder instanceof HeaderHolder) {
			HeaderHolder headerHolder = (HeaderHolder) holder;
			headerHolder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onHeaderClick();
				}
			});
		} else if (holder instanceof ContentHolder) {
			ContentHolder contentHolder = (ContentHolder) holder;
			// Header offset: adapter position 1 is list index 0.
			RecomFriendBean.RecomFriendDataBean dataBean = list.get(position - 1);
			contentHolder.name.setText(dataBean.getNick());
			PicassoUtils.setTypeGuideImage(mContext, contentHolder.logo, dataBean.getPortrait(),1);
			contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the adapter position captured at bind time, which counts the header,
					// so the listener indexes the list with position-1.
					listener.onItemClick(position);
				}
			});
			// The vip badge shows only when approve is 1; otherwise it is set to GONE so a
			// recycled row does not keep it.
			if (dataBean.getApprove() == 1) {
				contentHolder.vip.setVisibility(View.VISIBLE);
			} else {
				contentHolder.vip.setVisibility(View.GONE);
			}
		}
	}

	public class HeaderHolder extends MyViewHoder {
		/**
		 * The xUtils ViewInject annotation ties this field to a view id in the header layout.
		 */
		@ViewInject(R.id.aty_recom_content)
		private LinearLayout layout;


		public HeaderHolder(View itemView) {
			super(itemView);
		}

	}

	public class ContentHolder extends MyViewHoder {

		@ViewInject(R.id.item_content_layout)
		private LinearLayout layout;

		@ViewInject(R.id.item_logo)
		private ImageView logo;

		@ViewInject(R.id.item_name)
		private TextView name;

		@ViewInject(R.id.item_vip)
		public ImageView vip;

		public ContentHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public int getItemCount() {
		// One extra slot for the header, so the header shows even when the list is empty.
		return list.size() + 1;
	}
	public int getlistCount() {
		return list.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_HEADER;
		} else {
			return TYPE_CONTENT;
		}
	}

	public interface OnItemClickListener {
		void onHeaderClick();

		void onItemClick(int position);
	}

	public void addData(List<RecomFriendBean.RecomFriendDataBean> list_recom, SwipyRefreshLayout refreshability) {
		// The count before the append is the adapter position of the first new row: with 3 friends
		// it is 4, so 2 new rows land at positions 4 and 5 (list indexes 3 and 4).
		int start = getItemCount();
		// Inserting at the list's size appends to the end.
		list.addAll(getlistCount(), list_recom);
		// Stops the refresh indicator on the layout the caller passed in.
		refreshability.setRefreshing(false);
		notifyItemRangeInserted(start, list_recom.size());
	}
	/**清除所有数据*/
	public void clearData(){
		// The header stays, since getItemCount then returns 1.
		list.clear();
		notifyDataSetChanged();
	}
	public ArrayList<RecomFriendBean.RecomFriendDataBean> getList() {
		// Returns the backing list itself; changes made through it skip the notify calls.
		return list;
	}
}
