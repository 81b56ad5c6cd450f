/*
 * Shows friends in a list where the first row of each letter group shows that letter as a header
 * above the nickname. getView calls getSectionForPosition to get the first character of a row's
 * sort letters, then calls getPositionForSection to find the first row with that character; the
 * header is shown only when the two positions are equal. The list given to the constructor is kept
 * as is and shared with the caller, so addData and clearData also change the caller's list. The
 * rows are assumed to be already sorted by sort letters.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.FriendBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter extends BaseAdapter {
    /**
     * The caller's list is used directly and is not copied.
     */
    private ArrayList<FriendBean.FriendDataBean> friendData;
    private LayoutInflater mInflater;
    private Context mContext;

    public FriendAdapter(ArrayList<FriendBean.FriendDataBean> friendData, Context mContext) {
        this.friendData = friendData;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return friendData.size();
    }

    @Override
    public Object getItem(int i) {
        return friendData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Read before the view check because the header logic below needs this row's sort letters.
        FriendBean.FriendDataBean friendDataBean = friendData.get(position);
        FriendHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.frgt_friend_item, viewGroup, false);
            holder = new FriendHolder(view);
            view.setTag(holder);
        } else {
            holder = (FriendHolder) view.getTag();
        }

        // Example: with sort letters A, A, B, the section for row 1 is 'A' (65), whose first row
        // is 0, so row 1 hides its header; row 2 gives 'B' (66), first found at 2, so it shows
        // "B".
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(friendDataBean.getSortLetters());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }

        holder.name.setText(friendDataBean.getNick());
        return view;
    }

    class FriendHolder {
        @ViewInject(R.id.item_logo)
        private ImageView logo;
        @ViewInject(R.id.item_name)
        private TextView name;
        @ViewInject(R.id.catalog)
        private TextView tvLetter;
        @ViewInject(R.id.item_content_layout)
        private LinearLayout layout;

        public FriendHolder(View v) {
            ViewUtils.inject(this, v);
        }
    }

    /**
     * Replaces the contents with dataBeen and stops the refresh spinner. Because getCount() is 0
     * right after clear(), the new items are inserted starting at index 0.
     */
    public void addData(List<FriendBean.FriendDataBean> dataBeen, SwipyRefreshLayout mSwipeRefreshLayout) {
        friendData.clear();
        notifyDataSetChanged();
        friendData.addAll(getCount(), dataBeen);
        mSwipeRefreshLayout.setRefreshing(false);
        notifyDataSetChanged();
    }

    public void clearData() {
        friendData.clear();
        notifyDataSetChanged();
    }

    /**
     * 传递一个位置，返回它所对应的字母
     */
    public int getSectionForPosition(int position) {
        // Returns the first character of the row's sort letters as its char code, for example "B"
        // gives 66. An empty sort string throws StringIndexOutOfBoundsException.
        return friendData.get(position).getSortLetters().charAt(0);
    }

    /**
     * 传入字母，返回它所对应的第一次出现的位置
     */
    public int getPositionForSection(int section) {
        // Scans from the top and upper-cases each row's first character before comparing, so a
        // linear pass runs for each row drawn. It returns -1 if no row starts with that character.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = friendData.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
}
