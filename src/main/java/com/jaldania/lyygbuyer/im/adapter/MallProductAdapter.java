/*
 * Shows a list of MallProductDataBean items in a RecyclerView and reports taps to an
 * OnItemClickListener by position. The list is held by reference, so addData, updateData,
 * clearData and removeData change the caller's list and then issue the matching RecyclerView
 * notifications.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.MallProductDataBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MallProductAdapter extends RecyclerView.Adapter<MallProductAdapter.ProductHoler>{
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<MallProductDataBean> productList;
    private OnItemClickListener listener;
    public MallProductAdapter(Context mContext, ArrayList<MallProductDataBean> productList,OnItemClickListener listener) {
        this.mContext = mContext;
        this.productList = productList;
        this.listener = listener;
        mLayoutInflater = LayoutInflater.from(mContext);

    }

    @Override
    public ProductHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductHoler(mLayoutInflater.inflate(R.layout.item_products,parent,false));
    }

    @Override
    public void onBindViewHolder(ProductHoler holder, int position) {
        MallProductDataBean data = productList.get(position);
          // The click handler forwards the position that was bound here, so removeData rebinds the
          // later rows to keep those positions current.
          holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        holder.title.setText(data.getTitle());
        // The price is turned into text by string concatenation, so a numeric value shows in its
        // default form.
        holder.price.setText(data.getPrice()+"");
        holder.ds.setText(data.getDsp());
        PicassoUtils.setImage(mContext,holder.logo,data.getThumb());

    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Appends data at the end, stops the refresh spinner and announces only the new range: with 10
     * items and 5 added, the insert is reported at 10 with a count of 5.
     */
    public void addData(List<MallProductDataBean>data, SwipyRefreshLayout refreshLayout){
        int start = getItemCount();
        productList.addAll(start,data);
        refreshLayout.setRefreshing(false);
        notifyItemRangeInserted(start,data.size());
    }

    public void updateData(int position,MallProductDataBean dataBean){
        productList.set(position,dataBean);
        notifyItemChanged(position);
    }
    public void clearData(){
        productList.clear();
        notifyDataSetChanged();
    }
    /**
     * After the removal, the rows from position to the end are marked changed so they rebind and
     * their click handlers get the shifted positions.
     */
    public void removeData(int position){
        productList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,getItemCount());
    }
    public ArrayList<MallProductDataBean> getProductList(){
        return productList;
    }



    /**
     * Fields are tagged with ViewInject ids for the item_products views; the constructor only
     * passes the item view on to MyViewHoder.
     */
    class ProductHoler extends MyViewHoder {
        @ViewInject(R.id.notes_product_pic)
        ImageView logo;
        @ViewInject(R.id.notes_product_name)
        TextView title;
        @ViewInject(R.id.notes_product_price)
        TextView price;
        @ViewInject(R.id.notes_mall_dis)
        TextView ds;
        public ProductHoler(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
