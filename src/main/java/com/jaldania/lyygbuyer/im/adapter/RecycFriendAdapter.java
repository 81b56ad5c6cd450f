/*
 * Shows a friend list in a RecyclerView, with one row per FriendDataBean plus a single footer row
 * that shows the friend count. Rows are bound from the shared friendData list. A row shows its
 * letter header only when it is the first entry whose upper-cased first sort letter matches its
 * own first letter, so the list is expected to be sorted by sort letter. Clicks and long clicks go
 * to the OnItemClickListener with the bound position, and the add, replace and remove methods
 * change the list and then notify the RecyclerView.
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
import com.jaldania.lyygbuyer.im.bean.FriendBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RecycFriendAdapter extends RecyclerView.Adapter<MyViewHoder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Kept by reference, not copied: the caller's list and getFriendData() are the same object, so
     * outside changes need a notify call.
     */
    private ArrayList<FriendBean.FriendDataBean> friendData;
    private OnItemClickListener listener;

    /**
     * These are the view types returned by getItemViewType; any other value makes
     * onCreateViewHolder return null.
     */
    private int CONTENT_TYPE = 1;
    private int BOTTOM_TYPE = 2;

    public RecycFriendAdapter(ArrayList<FriendBean.FriendDataBean> friendData, Context context, OnItemClickListener callBack) {
        this.friendData = friendData;
        this.mContext = context;
        this.listener = callBack;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == CONTENT_TYPE ? new FriendHolder(mInflater.inflate(R.layout.frgt_friend_item, parent, false)) : (viewType == BOTTOM_TYPE ? new BottomHolder(mInflater.inflate(R.layout.frgt_friend_item_bottom, parent, false)) : null);
    }

    @Override
    public void onBindViewHolder(MyViewHoder holder, final int position) {
        if (holder instanceof FriendHolder) {
            final FriendHolder friendHolder = (FriendHolder) holder;
            // Only content positions reach this branch, because the last position is always the
            // footer and is bound as a BottomHolder.
            FriendBean.FriendDataBean friendDataBean = friendData.get(position);

            int section = getSectionForPosition(position);
            // Example: with sort letters A, A, B the sections are 'A', 'A', 'B' and their first
            // positions are 0, 0, 2, so headers show at rows 0 and 2 only.
            if (position == getPositionForSection(section)) {//该首字母分组的第一项，显示分组标题
                friendHolder.catalog_layout.setVisibility(View.VISIBLE);
                friendHolder.tvLetter.setText(friendDataBean.getSortLetters());
            } else {
                friendHolder.catalog_layout.setVisibility(View.GONE);
            }

            PicassoUtils.setTypeGuideImage(mContext, friendHolder.logo, friendDataBean.getPortrait(), 1);
            friendHolder.name.setText(friendDataBean.getNick());
            friendHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is bound, so rows must be rebound after
                    // list changes for clicks to report the right index.
                    listener.onItemClick(position);
                }
            });
            friendHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(position);
                    return true;
                }
            });
            // approve 为 1 时显示 vip 标识
            if (friendDataBean.getApprove()==1) {
                friendHolder.vip.setVisibility(View.VISIBLE);
            } else {
                friendHolder.vip.setVisibility(View.GONE);
            }
        } else if (holder instanceof BottomHolder) {
            BottomHolder bottomHolder = (BottomHolder) holder;
            bottomHolder.num.setText(getFriendDataSize() + "位好友");
        }
    }

    public int getSectionForPosition(int position) {
        // Returns the raw first character without upper-casing it; an empty sort letter string
        // throws from charAt(0).
        return friendData.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan from the start, so each bind costs up to O(n). It returns the first match,
        // or -1 when no entry's upper-cased letter equals section.
        for (int i = 0; i < getFriendData().size(); i++) {
            String sortStr = friendData.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still shows one row.
        return friendData.size() + 1;
    }

    public void addData(List<FriendBean.FriendDataBean> date, SwipyRefreshLayout refreshLayout) {
        // start is the old size, which is the index of the first new row; the footer moves down by
        // date.size().
        int start = getFriendData().size();
        friendData.addAll(getFriendData().size(), date);
        refreshLayout.setRefreshing(false);
        this.notifyItemRangeInserted(start, date.size());
    }

    public void FirstAddData(List<FriendBean.FriendDataBean> date, SwipyRefreshLayout refreshLayout) {
        friendData.clear();
        // Notifies once right after clearing, then again after refilling over 0..getItemCount(), a
        // range that includes the footer.
        this.notifyDataSetChanged();
        friendData.addAll(date);
        refreshLayout.setRefreshing(false);
        this.notifyItemRangeChanged(0, getItemCount());
    }

    public void RemoveData(int position) {
        friendData.remove(position);
        this.notifyItemRemoved(position);
        // Rebinds the rows from position onward so their captured click positions and headers are
        // computed again.
        this.notifyItemRangeChanged(position, getItemCount());
    }

    public ArrayList<FriendBean.FriendDataBean> getFriendData() {
        return friendData;
    }

    public int getFriendDataSize() {
        return friendData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 friends, getItemCount() is 4 and position 3 is the footer.
        return position == getItemCount() - 1 ? BOTTOM_TYPE : CONTENT_TYPE;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public class FriendHolder extends MyViewHoder {
        @ViewInject(R.id.item_content_layout)
        private LinearLayout layout;

        @ViewInject(R.id.item_logo)
        private ImageView logo;

        @ViewInject(R.id.item_name)
        private TextView name;

        @ViewInject(R.id.catalog_layout)
        private LinearLayout catalog_layout;
        @ViewInject(R.id.catalog)
        private TextView tvLetter;
        @ViewInject(R.id.item_vip)
        public ImageView vip;

        public FriendHolder(View view) {
            super(view);
        }
    }

    public class BottomHolder extends MyViewHoder {

        @ViewInject(R.id.item_bottom_num)
        private TextView num;

        public BottomHolder(View view) {
            super(view);
        }
    }
}
