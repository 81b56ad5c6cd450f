/*
 * Shows a list of NoteTableBean labels as rows of two kinds. A row whose label matches the last
 * item's is a color swatch with its label, and every other row is a checkable item. Checking a
 * row, directly or by tapping it, writes the state back into its bean, so the list from getDate
 * carries the user's choices. Tapping the swatch row reports its position to onItemCallBack.
 * addData replaces the list and updateData swaps one entry.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.NoteTableBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class RecycNoteTableAdapter extends RecyclerView.Adapter<RecycNoteTableAdapter.MyTableHolder> {
    /**
     * Backing list, returned as-is by getDate, so bean states read from it reflect the checkboxes.
     */
    private ArrayList<NoteTableBean> date = new ArrayList<>();
    private LayoutInflater mInflater;
    private onItemCallBack callBack;
    private Context mContext;

    public RecycNoteTableAdapter(Context mContext, onItemCallBack callBack) {
        this.mContext = mContext;
        this.callBack = callBack;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public MyTableHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyTableHolder(mInflater.inflate(R.layout.aty_notetable_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return date.size();
    }

    @Override
    public void onBindViewHolder(final MyTableHolder holder, final int position) {
        final NoteTableBean bean = date.get(position);
        // The swatch layout is chosen by comparing labels with the last item, not by position, so
        // any earlier item with an equal label is drawn as a swatch too; getLabel must be
        // non-null. The list is non-empty whenever a row is bound, so size - 1 is a valid index.
        if (bean.getLabel().equals(date.get(date.size() - 1).getLabel())) {
            holder.layout1.setVisibility(View.GONE);
            holder.layout2.setVisibility(View.VISIBLE);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse; the
            // catch shows a message and falls back to a fixed color.
            try {
                holder.color.setBackgroundColor(Color.parseColor(bean.getBackground()));
            } catch (Exception e) {
                e.printStackTrace();
                CommonIntentUtils.displayMsg("颜色修改失败，请重新尝试");
                holder.color.setBackgroundColor(Color.parseColor("#005D29"));
            }
            holder.content2.setText(bean.getLabel());
            holder.layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBack.onCallBack(position);
                }
            });
        } else {
            holder.layout2.setVisibility(View.GONE);
            holder.layout1.setVisibility(View.VISIBLE);
            // 复用的holder可能还带着上一个bean的监听，先移除
            holder.check.setOnCheckedChangeListener(null);
            // The checked state is set before the new listener is attached, so binding alone
            // writes into no bean.
            holder.check.setChecked(bean.isState());
            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    bean.setState(b);
                }
            });
            // Tapping anywhere on the row flips the checkbox, which fires the listener above and
            // updates the bean's state.
            holder.layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.check.isChecked()) {
                        holder.check.setChecked(false);
                    } else {
                        holder.check.setChecked(true);
                    }
                }
            });
            holder.content.setText(bean.getLabel());
        }
    }

    public void addData(List<NoteTableBean> dataBeen) {
        date.clear();
        notifyDataSetChanged();
        // After the clear getItemCount is 0, so this inserts at the start; all rows are then
        // rebound.
        date.addAll(getItemCount(), dataBeen);
        notifyItemRangeChanged(0, getItemCount());
    }

    public void updateData(int position, NoteTableBean data) {
        // ArrayList.set throws IndexOutOfBoundsException for a position outside the list; only
        // that row is rebound.
        this.date.set(position, data);
        notifyItemChanged(position);
    }

    public ArrayList<NoteTableBean> getDate() {
        return this.date;
    }

    class MyTableHolder extends MyViewHoder {
        @ViewInject(R.id.item_layout1)
        private LinearLayout layout1;

        @ViewInject(R.id.item_content)
        private TextView content;

        @ViewInject(R.id.item_check)
        private CheckBox check;

        @ViewInject(R.id.item_layout2)
        private LinearLayout layout2;

        @ViewInject(R.id.item_content2)
        private TextView content2;

        @ViewInject(R.id.item_color)
        private View color;


        public MyTableHolder(View itemView) {
            super(itemView);
        }
    }

    public interface onItemCallBack {
        void onCallBack(int position);
    }
}
