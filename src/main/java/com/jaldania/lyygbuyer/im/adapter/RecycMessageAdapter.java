/*
 * Shows headline messages in four layouts chosen by each item's view_type: text only (0), one
 * image (1), three images (2) and a video thumbnail (3). onCreateViewHolder inflates the layout
 * for the type. onBindViewHolder passes the type, holder and bean to HeadLinesManager to fill the
 * shared fields, then loads this adapter's images through PicassoUtils. Items come from the datas
 * list of BaseRecycAdapter, and taps go to ItemClickListener with the row's position.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.MessageBean;
import com.jaldania.lyygbuyer.im.manager.HeadLinesManager;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.ScreenUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RecycMessageAdapter extends BaseRecycAdapter<MessageBean.MessageDataBean, MyViewHoder> {

    private Context mContext;
    private ItemClickListener listener;
    private LayoutInflater mLayoutInflater;

    public RecycMessageAdapter(Context mContext, ItemClickListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public MyViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHoder hoder = null;
        // The case numbers must match the view_type values that getItemViewType returns.
        switch (viewType) {
            case 0: // 纯文本
                hoder = new TextHolder(mLayoutInflater.inflate(R.layout.headlines_text, parent, false));
                break;
            case 1: // 一张图
                hoder = new SinglePhotoHolder(mLayoutInflater.inflate(R.layout.headlines_single_photo, parent, false));
                break;
            case 2: // 多图
                hoder = new MorePhotoHolder(mLayoutInflater.inflate(R.layout.headlines_more_photo, parent, false));
                break;
            case 3: // 视频
                hoder = new VideoHolder(mLayoutInflater.inflate(R.layout.headlines_video, parent, false));
                break;
        }
        return hoder;
    }

    @Override
    public void onBindViewHolder(MyViewHoder holder, final int position) {
        MessageBean.MessageDataBean dataBean = datas.get(position);
        // HeadLinesManager gets the same view type that picked the holder class, so it can treat
        // the holder as the matching type. The images are loaded below.
        HeadLinesManager.getInstance().setData(getItemViewType(position),holder,dataBean);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClickListener(position);
            }
        });

        // The holder's class, not the view type, picks which images to load. Text holders load
        // none.
        if (holder instanceof TextHolder) {
            //纯文本
        } else if (holder instanceof SinglePhotoHolder) {
            //一张图
            SinglePhotoHolder photoHolder = (SinglePhotoHolder) holder;
            // One-image items need at least one entry in view_list, or get(0) throws.
            PicassoUtils.setTypeImagePlace(mContext,photoHolder.photo,dataBean.getView_list().get(0), R.color.line,1);
        } else if (holder instanceof MorePhotoHolder) {
            //多图
            MorePhotoHolder photoHolder = (MorePhotoHolder) holder;
            // Three-image items need at least three entries in view_list. With fewer, get(2)
            // throws IndexOutOfBoundsException.
            PicassoUtils.setTypeImagePlace(mContext,photoHolder.photo_1,dataBean.getView_list().get(0),R.color.line,1);
            PicassoUtils.setTypeImagePlace(mContext,photoHolder.photo_2,dataBean.getView_list().get(1),R.color.line,1);
            PicassoUtils.setTypeImagePlace(mContext,photoHolder.photo_3,dataBean.getView_list().get(2),R.color.line,1);
        } else if (holder instanceof VideoHolder) {
            //视频
            VideoHolder videoHolder = (VideoHolder) holder;
            // Video rows take their picture from thumb, not from view_list.
            PicassoUtils.setTypeImagePlace(mContext,videoHolder.photo,dataBean. getThumb(),R.color.line,1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        MessageBean.MessageDataBean bean = datas.get(position);
        // The bean's view_type is returned unchanged, so it decides both the layout inflated and
        // the holder class bound.
        return bean.getView_type();
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * The holders and their fields are public so code outside this adapter can fill them.
     */
    public class TextHolder extends MyViewHoder {
        @ViewInject(R.id.item_name)
        public TextView name;
        @ViewInject(R.id.item_time)
        public TextView time;
        @ViewInject(R.id.item_title)
        public TextView title;
        @ViewInject(R.id.item_read_num)
        public TextView read_num;

        public TextHolder(View itemView) {
            super(itemView);
        }
    }

    public class SinglePhotoHolder extends MyViewHoder {
        @ViewInject(R.id.item_name)
        public TextView name;
        @ViewInject(R.id.item_time)
        public TextView time;
        @ViewInject(R.id.item_title)
        public TextView title;
        @ViewInject(R.id.item_read_num)
        public TextView read_num;
        @ViewInject(R.id.item_photo)
        public ImageView photo;

        public SinglePhotoHolder(View itemView) {
            super(itemView);
            // 图片宽度取屏幕宽度的三分之一
            photo.post(new Runnable() {
                @Override
                public void run() {
                    // Runs later on the view's message queue. photo must already be set by the
                    // super call, since post is called on it straight after.
                    ViewGroup.LayoutParams params = photo.getLayoutParams();
                    // Integer division gives a third of the screen width minus 20. A width of 1080
                    // gives 360 - 20 = 340, and 1081 also gives 340.
                    params.width = ScreenUtils.getScreenWidth(mContext) / 3  - 20;
                    photo.setLayoutParams(params);
                }
            });
        }
    }

    public class MorePhotoHolder extends MyViewHoder {
        @ViewInject(R.id.item_name)
        public TextView name;
        @ViewInject(R.id.item_time)
        public TextView time;
        @ViewInject(R.id.item_title)
        public TextView title;
        @ViewInject(R.id.item_read_num)
        public TextView read_num;
        @ViewInject(R.id.item_photo_1)
        public ImageView photo_1;
        @ViewInject(R.id.item_photo_2)
        public ImageView photo_2;
        @ViewInject(R.id.item_photo_3)
        public ImageView photo_3;

        public MorePhotoHolder(View itemView) {
            super(itemView);
        }
    }

    public class VideoHolder extends MyViewHoder {
        @ViewInject(R.id.item_name)
        public TextView name;
        @ViewInject(R.id.item_time)
        public TextView time;
        @ViewInject(R.id.item_title)
        public TextView title;
        @ViewInject(R.id.item_read_num)
        public TextView read_num;
        @ViewInject(R.id.item_photo)
        public ImageView photo;

        public VideoHolder(View itemView) {
            super(itemView);
        }
    }


}
