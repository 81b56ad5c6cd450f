/*
 * Lists label/value rows where every row shows a text label and then either a text value (type 1)
 * or a round image loaded from a file reference (type 2). Rows reuse their views through a holder
 * whose fields xUtils fills from the row layout by id. addData replaces the whole list with the
 * given entries, and updateDate swaps in one entry that matches by id and then redraws.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.MineDateBean;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ContactsAddAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The adapter's own list; the entries passed in are copied into it rather than kept as the
     * caller's list.
     */
    private ArrayList<MineDateBean> date = new ArrayList<>();

    public ContactsAddAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return date.size();
    }

    @Override
    public Object getItem(int i) {
        return date.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Myholder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.aty_contactsmsg_item_layout, viewGroup, false);
            holder = new Myholder(view);
            view.setTag(holder);
        } else {
            holder = (Myholder) view.getTag();
        }

        // Each field is set on every call, because a reused row still holds the values of the
        // entry it showed before.
        MineDateBean bean = date.get(i);
        holder.tv.setText(bean.getText());

        // Type 1 hides the image and shows the text value; type 2 does the reverse.
        switch (bean.getType()) {
            case 1:
                holder.avatar.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                // An empty value or the literal "nil" shows as blank text, so the reused row does
                // not keep an old value.
                if (!TextUtils.isEmpty(bean.getContent()) && !bean.getContent().equals("nil")) {
                    holder.content.setText(bean.getContent());
                } else {
                    holder.content.setText("");
                }
                break;
            case 2:
                holder.avatar.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(bean.getFile())) {
                    PicassoUtils.setTypeImage(mContext, holder.avatar, bean.getFile(), 1);
                } else {
                    // With no file, the image is cleared so the reused row does not keep the
                    // previous entry's avatar.
                    holder.avatar.setImageDrawable(null);
                }
                break;
        }


        return view;
    }

    class Myholder {
        @ViewInject(R.id.item_tv)
        private TextView tv;

        @ViewInject(R.id.item_avatar)
        private CircleImageView avatar;

        @ViewInject(R.id.item_content)
        private TextView content;

        public Myholder(View view) {
            // Fills each @ViewInject field with the child of the given view that has the matching
            // id, so the fields are ready once the constructor returns.
            ViewUtils.inject(this, view);
        }
    }

    /**
     * The adapter's list ends up with exactly the entries in the given list, in the same order;
     * later changes to the argument list do not reach the adapter.
     */
    public void addData(ArrayList<MineDateBean> bean) {
        date.clear();
        notifyDataSetChanged();
        date.addAll(bean);
        notifyDataSetChanged();
    }

    public MineDateBean getDate(int position) {
        return date.get(position);
    }

    public void updateDate(MineDateBean mineDateBean) {
        // Linear search by id that stops at the first match; if no entry matches, the list is
        // unchanged.
        for (int i = 0; i < date.size(); i++) {
            MineDateBean dateBean = date.get(i);
            if (dateBean.getId() == mineDateBean.getId()) {
                date.set(i, mineDateBean);
                break;
            }
        }
        // Runs whether or not a match was found.
        notifyDataSetChanged();
    }
}
