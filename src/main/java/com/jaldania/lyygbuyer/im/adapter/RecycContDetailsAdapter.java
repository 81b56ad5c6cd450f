/*
 * Lists the records of one contact in a shared item layout, where the content type of each row
 * picks its sections: 0 shows an image grid, 1 shows voice, 3 shows visible text, and anything
 * else shows text with its panel hidden. The adapter owns its list, which starts empty. Its
 * methods replace, append, update, remove or clear rows, each followed by the matching
 * RecyclerView notification. Voice rows without a local file start a ContactsManager download
 * whose result is written back through updateData. Row clicks go to onClickListener with the
 * position captured at bind time.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.RecordDetailsBean;
import com.jaldania.lyygbuyer.im.manager.ContactsManager;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;
import com.jaldania.lyygbuyer.im.view.MultiImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RecycContDetailsAdapter extends RecyclerView.Adapter<RecycContDetailsAdapter.MyHolder> {
	/**
	 * Starts empty, so getItemCount is 0 until cleanAndAddDate or addData fills it.
	 */
	private ArrayList<RecordDetailsBean.DataBean> data = new ArrayList<>();
	private LayoutInflater mInflater;
	private Context mContext;
	private onClickListener listener;
	private ContactsManager contactsManager;
	public RecycContDetailsAdapter(Context mContext, onClickListener listener,ContactsManager contactsManager) {
		this.mContext = mContext;
		this.listener = listener;
		this.contactsManager=contactsManager;
		mInflater = LayoutInflater.from(mContext);
	}
	@Override
	public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyHolder(mInflater.inflate(R.layout.aty_contdetails_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final MyHolder holder, final int position) {
		final RecordDetailsBean.DataBean dataBean = data.get(position);

		/** 不论什么类型，时间和删除按钮都必然存在 **/
		if (TextUtils.isEmpty(dataBean.getTitle()) || dataBean.getTitle().equals("nil"))
			holder.title.setVisibility(View.GONE);
		else { // 标题
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(dataBean.getTitle());
		}
		holder.date.setText(TimeUtils.getStringTimeDisplay(dataBean.getTime())); // 创建时间
		holder.time_day.setText(TimeUtils.FormatTimeString(dataBean.getTime(), 3));
		holder.time_months.setText(TimeUtils.FormatTimeString(dataBean.getTime(), 1));
		// The delete listener reports the position from this bind, which stays current after a
		// removal because removeData makes the later rows rebind.
		holder.dele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDeleListener(position);
			}
		});
		// Every branch sets audio_layout, content_layout and fig_and_text_layout, because a
		// recycled holder may still show the sections of another content type.
		switch (dataBean.getConttype()) {
			case 0: //图片
				holder.audio_layout.setVisibility(View.GONE); // 隐藏背景
				holder.content_layout.setVisibility(View.GONE); // 隐藏文字内容
				final ArrayList<String> cont = dataBean.getConts();// 获取这个对话中的图片集合
				holder.fig_and_text.setVisibility(View.GONE);
				// An empty image list hides the image-and-text block. Otherwise a tap reports the
				// row position and the image index posi.
				if (cont.size() == 0) {
					holder.fig_and_text_layout.setVisibility(View.GONE);// 没有就隐藏图文布局
				} else { //图文布局显示，设置值
					holder.fig_and_text_layout.setVisibility(View.VISIBLE);// 显示图文布局
					holder.fig.setList(cont);
					holder.fig.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
						@Override
						public void onItemClick(View view, int posi) {
							listener.onMultiImageViewclick(position, posi);
						}
					});
				}
				break;
			case 1: //语音
				holder.title.setVisibility(View.VISIBLE);
				holder.audio_layout.setVisibility(View.VISIBLE); // 显示背景
				holder.content_layout.setVisibility(View.GONE); // 隐藏文字内容
				holder.fig_and_text_layout.setVisibility(View.GONE);// 隐藏图文布局
				// While audio_file is empty, each bind shows the spinner and calls dowloadAudio,
				// so a row rebound before its download returns calls it again.
				if (TextUtils.isEmpty(dataBean.getAudio_file())) {
					holder.progress.setVisibility(View.VISIBLE);
					dowloadAudio(position, dataBean);//下载音频文件
				} else { //说明本地已有录音，只有进入详情页面的第一次会从服务器上下载录音，以后都是从本地取录音文件进行播放
					holder.progress.setVisibility(View.GONE);
				}
				holder.audio_play_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passing the holder gives the listener its public voice view.
						listener.onAudioClickListener(position, holder);
					}
				});
				break;
			case 3:
				// Type 3 shows the text panel, while the default branch hides it but still fills
				// content.
				holder.content_layout.setVisibility(View.VISIBLE); // 显示文字内容
				setContent(holder, dataBean);
				break;
			default: //文本
				holder.content_layout.setVisibility(View.GONE); // 隐藏文字内容
				setContent(holder, dataBean);
				break;
		}
	}
	private void dowloadAudio(final int position, RecordDetailsBean.DataBean bean) {
		// On success the record goes to updateData at the position captured when the download
		// began, not the poition the callback receives.
		contactsManager.dowloadAudioToServer(bean, position, new ContactsManager.onDowlaodCallBack() {
			@Override
			public void onSuccessListener(RecordDetailsBean.DataBean dataBean,int poition) {
				updateData(position,dataBean);
			}
			@Override
			public void onErrorListener() {

			}
		});
	}
	/**
	 * Forces the title visible, which overrides the empty or "nil" title check made earlier in
	 * onBindViewHolder.
	 */
	private void setContent(MyHolder holder, RecordDetailsBean.DataBean dataBean) {
		holder.title.setVisibility(View.VISIBLE);
		holder.audio_layout.setVisibility(View.GONE);
		holder.fig_and_text_layout.setVisibility(View.GONE);
		holder.content.setText(dataBean.getCont());
	}

	/**
	 * Only voice is public, so a listener outside this adapter that receives the holder can reach
	 * just that view.
	 */
	public class MyHolder extends MyViewHoder {

		@ViewInject(R.id.aty_contdetails_item_date_content)
		private TextView date;
		@ViewInject(R.id.aty_contdetails_item_date_dele)
		private TextView dele;
		@ViewInject(R.id.aty_contdetails_item_time_day)
		private TextView time_day;
		@ViewInject(R.id.aty_contdetails_item_time_months)
		private TextView time_months;
		@ViewInject(R.id.item_moment_content_title)
		private TextView title;
		@ViewInject(R.id.aty_contdetails_item_content_layout)
		private LinearLayout content_layout;
		@ViewInject(R.id.aty_contdetails_item_content)
		private TextView content;
		@ViewInject(R.id.aty_contdetails_item_audio)
		private LinearLayout audio_layout;
		@ViewInject(R.id.touch_play_layout)
		private FrameLayout audio_play_layout;// 语音触摸按键
		@ViewInject(R.id.iv_voice_anim)
		public ImageView voice;
		@ViewInject(R.id.aty_contdetails_item_fig_and_text)
		private LinearLayout fig_and_text_layout;
		@ViewInject(R.id.item_moment_content_title_tv)
		private TextView fig_and_text;
		@ViewInject(R.id.aty_contdetails_item_fig)
		private MultiImageView fig;
		@ViewInject(R.id.aty_contdetails_item_progress)
		private ProgressBar progress;
		public MyHolder(View itemView) {
			super(itemView);
		}

	}
	/**
	 * Unlike the record adapter that shows linked names, this listener has no name callback, since
	 * these rows never wire one.
	 */
	public interface onClickListener{
		void onMultiImageViewclick(int position,int posi);
		void onDeleListener(int position);
		void onAudioClickListener(int positon,MyHolder holder);
	}
	/**
	 * Replaces all rows: clear plus notifyDataSetChanged empties the view, then the new list is
	 * copied in and reported as inserted from 0. With 8 records that is notifyItemRangeInserted(0,
	 * 8). The refresh spinner is stopped here, so callers need not stop it.
	 */
	public void cleanAndAddDate(List<RecordDetailsBean.DataBean> data, SwipyRefreshLayout refreshLayout){
		this.data.clear();
		notifyDataSetChanged();
		this.data.addAll(data);
		refreshLayout.setRefreshing(false);
		notifyItemRangeInserted(0,getItemCount());
	}
	/**
	 * Replaces the record in place and rebinds only that row. If its audio_file is now set, the
	 * voice branch hides the spinner instead of starting another download. ArrayList.set throws
	 * when position is outside the current list.
	 */
	public void updateData(int position,RecordDetailsBean.DataBean data){
		this.data.set(position,data);
		notifyItemChanged(position);
	}
	/**
	 * Removes one row and rebinds every row from poition onward, so their click listeners capture
	 * the shifted positions. For example, removing row 2 of 5 moves the old rows 3 and 4 to
	 * positions 2 and 3.
	 */
	public void removeData(int poition){
		data.remove(poition);
		notifyItemRemoved(poition);
		notifyItemRangeChanged(poition,getItemCount());
	}
	public void clearData(){
		data.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so changes made through it bypass the notifications above.
	 */
	public ArrayList<RecordDetailsBean.DataBean> getData() {
		return data;
	}
	/**
	 * start is read before addAll, so with 10 rows and 5 new records, rows 10 to 14 are reported
	 * as inserted. The parameter data shadows the field, which is why the field is reached as
	 * this.data and data.size() is the size of the new batch.
	 */
	public void addData(List<RecordDetailsBean.DataBean> data, SwipyRefreshLayout refreshLayout){
		int start = getItemCount();
		this.data.addAll(start,data);
		refreshLayout.setRefreshing(false);
		notifyItemRangeInserted(start,data.size());
	}
	@Override
	public int getItemCount() {
		return data.size();
	}
}
