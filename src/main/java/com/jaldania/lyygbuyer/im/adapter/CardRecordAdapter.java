package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.RecordBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists record entries in a ListView, each row showing a ranking, a time and a combined points
 * total. Rows reuse their holder through the view tag, and xUtils fills the holder's fields from
 * their ViewInject annotations. addData and clearData change the same list passed to the
 * constructor and then refresh the view.
 */
public class CardRecordAdapter extends BaseAdapter {

    private ArrayList<RecordBean.RecordDataBean> dataBeen;

    private Context mContext;

    private LayoutInflater inflater;

    public CardRecordAdapter(ArrayList<RecordBean.RecordDataBean> dataBeen, Context context) {
        this.dataBeen = dataBeen;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return dataBeen.size();
    }

    @Override
    public Object getItem(int i) {
        return dataBeen.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        RecordBean.RecordDataBean bean = dataBeen.get(i);

        RecordHolder holder;

        if(view == null){

            view = inflater.inflate(R.layout.record_item_layout, viewGroup, false);

            holder = new RecordHolder(view);

            view.setTag(holder);

        }else{

            holder = (RecordHolder)view.getTag();
        }

        // The extra-points section appears only when that value is nonzero.
        if(bean.getExtintegral() != 0){
            holder.num_3_layout.setVisibility(View.VISIBLE);
        }else{
            holder.num_3_layout.setVisibility(View.GONE);
        }
        // Shows the sum of both point values as text, so integral 10 and extintegral 5 show "15".
        holder.num2.setText((bean.getExtintegral() + bean.getIntegral()) +"");
        holder.time.setText(bean.getTime());
        holder.num1.setText(bean.getRanking());

        return view;
    }

    public void addData(List<RecordBean.RecordDataBean> dataBeen){
        // Appends at the end, since getCount equals the list size.
        this.dataBeen.addAll(getCount(),dataBeen);
        notifyDataSetChanged();
    }
    public void clearData(){
        this.dataBeen.clear();
        notifyDataSetChanged();
    }

    class RecordHolder{

        @ViewInject(R.id.record_item_num_1)
        private TextView num1;

        @ViewInject(R.id.record_item_num_2)
        private TextView num2;

        @ViewInject(R.id.record_item_time)
        private TextView time;

        @ViewInject(R.id.record_item_num_3_layout)
        private LinearLayout num_3_layout;

        public RecordHolder(View v){

            // Fills the annotated fields from the row view, and it must run before getView reads
            // them.
            ViewUtils.inject(this, v);
        }
    }
}
