/*
 * Shows the pictures of one album in a RecyclerView grid of square cells. Each PictureItem's type
 * decides whether its cell is a take-photo button or a picture with a selection mark. The album
 * list and the index of the shown album are static, so every instance shares them and they are
 * reset whenever a new adapter is built. showTargetAlbum swaps the item list to another album. The
 * two static holder classes create and bind the views and report clicks through the three optional
 * listeners set by the setters.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.PictureAlbum;
import com.jaldania.lyygbuyer.im.bean.PictureItem;
import com.jaldania.lyygbuyer.im.utils.DeviceParameter;
import com.jaldania.lyygbuyer.im.utils.PhotoUtils;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;

import java.util.ArrayList;

/**
 * 选择图片的适配器
 */

public class PicturePickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Item types returned by PictureItem.getType; only these two values get a holder.
     */
    private static final int IMAGE_ITEM = 2;
    private static final int TAKE_PHOTO = 1;
    Context mContext;
    Activity mActivity;
    LayoutInflater mInflator;
    OnImageSelectListener mOnImageSelectListener;
    OnImageAboveListener mOnImageAboveListener;
    OnTakePhotoListener mOnTakePhotoListener;

    private static int currentAlbum = 0;//当前显示的图片系列

    private int mImageSize;

    ArrayList<PictureItem> mPictureItem;//当前相册下的图片列表
    private static ArrayList<PictureAlbum> mPictureAlbums;


    /**
     * mList must hold at least one album, because album 0 is read at once; an empty list makes
     * ArrayList.get throw.
     */
    public PicturePickAdapter(Context cxt, ArrayList<PictureAlbum> mList, Activity activity) {
        this.mContext = cxt;
        mActivity = activity;
        this.mInflator = LayoutInflater.from(cxt);
        mPictureAlbums = mList;
        currentAlbum = 0; // 默认显示第一个目录下的图片
        mPictureItem = mPictureAlbums.get(currentAlbum).getPictureItems();
        // Each cell is a quarter of the screen width: on a 1080-pixel-wide screen, 270 by 270.
        mImageSize = DeviceParameter.getPhysicalWidth(cxt) / 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder recyclerViewHolder = null;
        if (viewType == TAKE_PHOTO) {
            recyclerViewHolder = TakePhotoViewHolder.getRecyclerViewHolder(this, viewGroup);
        } else if (viewType == IMAGE_ITEM) { // 选择图片的item
            recyclerViewHolder = NormalImageViewHolder.getRecyclerViewHolder(this, viewGroup);
        }
        // Sizing is skipped when the type matched neither constant and no holder was made.
        if (recyclerViewHolder != null) {
            recyclerViewHolder.itemView.getLayoutParams().width = mImageSize;
            recyclerViewHolder.itemView.getLayoutParams().height = mImageSize;
        }
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int position) {
        int itemType = getItemViewType(position);

        if (itemType == TAKE_PHOTO) {

            TakePhotoViewHolder.bindViewHolder(this, recyclerViewHolder, position);

        } else if (itemType == IMAGE_ITEM) {

            NormalImageViewHolder.bindViewHolder(mContext, this, recyclerViewHolder, position);

        }

    }

    @Override
    public int getItemCount() {
        // A null item list counts as empty.
        return mPictureItem == null ? 0 : mPictureItem.size();
    }

    public Object getItem(int position) {
        return mPictureItem.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is read from the item itself, so a take-photo entry may sit at any
        // position in the album's list.
        PictureItem pi = (PictureItem) getItem(position);
        return pi.getType();
    }

    public void showTargetAlbum(int target) {
        // An out-of-range target keeps the current album but still refreshes the grid.
        if (target < 0 || target >= mPictureAlbums.size()) {
            notifyDataSetChanged();
            return;
        }
        currentAlbum = target;
        mPictureItem = mPictureAlbums.get(currentAlbum).getPictureItems();
        notifyDataSetChanged();
    }

    static class TakePhotoViewHolder extends RecyclerView.ViewHolder {
        public TakePhotoViewHolder(View view) {
            super(view);
        }

        public static RecyclerView.ViewHolder getRecyclerViewHolder(final PicturePickAdapter adapter, ViewGroup viewGroup) {
            View contentView = adapter.mInflator.inflate(R.layout.take_photo_item, viewGroup, false);
            TakePhotoViewHolder holder = new TakePhotoViewHolder(contentView);
            return holder;
        }

        public static void bindViewHolder(final PicturePickAdapter adapter, RecyclerView.ViewHolder recyclerViewHolder, int position) {
            final TakePhotoViewHolder holder = (TakePhotoViewHolder) recyclerViewHolder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a take-photo listener the tap is ignored.
                    if (adapter.mOnTakePhotoListener != null) {
                        adapter.mOnTakePhotoListener.onTakePhoto();
                    }
                }
            });
        }

    }

    static class NormalImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView album_img, selected;

        public NormalImageViewHolder(View view) {
            super(view);
            album_img = (ImageView) view.findViewById(R.id.album_img);
            selected = (ImageView) view.findViewById(R.id.selected);
        }

        public static RecyclerView.ViewHolder getRecyclerViewHolder(final PicturePickAdapter adapter, ViewGroup viewGroup) {
            View contentView = adapter.mInflator.inflate(R.layout.picture_select_item, viewGroup, false);
            NormalImageViewHolder holder = new NormalImageViewHolder(contentView);
            return holder;
        }

        public static void bindViewHolder(Context context, final PicturePickAdapter adapter, RecyclerView.ViewHolder recyclerViewHolder, final int position) {
            final NormalImageViewHolder holder = (NormalImageViewHolder) recyclerViewHolder;
            final PictureItem pictureItem = (PictureItem) adapter.getItem(position);

            PicassoUtils.setGuideImage(context, holder.album_img, "file://" + pictureItem.getImagePath());
            holder.selected.setImageResource(pictureItem.isSelected() ? R.mipmap.icon_img_select : R.mipmap.icon_img_unselect);

            holder.selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 检查图片文件是否损坏
                    if (PhotoUtils.isDamage(pictureItem.getImagePath())) {
                        // The toggle happens only when PhotoUtils.isDamage returns true for the
                        // path. The icon is updated directly on this holder without a notify call,
                        // and then the listener is told.
                        pictureItem.setSelected(!pictureItem.isSelected());
                        holder.selected.setImageResource(pictureItem.isSelected() ? R.mipmap.icon_img_select : R.mipmap.icon_img_unselect);

                        if (adapter.mOnImageSelectListener != null) {
                            adapter.mOnImageSelectListener.onPictureClicked(holder.itemView, pictureItem, position);
                        }
                    }
                }
            });

            holder.album_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 检查图片文件是否损坏
                    if (PhotoUtils.isDamage(pictureItem.getImagePath()) && adapter.mOnImageAboveListener != null) {
                        adapter.mOnImageAboveListener.onPictureClicked(pictureItem, position);
                    }
                }
            });
        }

    }

    /**
     * Listeners are read at click time, so a listener set after binding still takes effect.
     */
    public void setOnImageSelectListener(OnImageSelectListener listener) {
        mOnImageSelectListener = listener;
    }

    public void setOnImageAboveListener(OnImageAboveListener listener) {
        mOnImageAboveListener = listener;
    }

    public void setOnTakePhotoListener(OnTakePhotoListener listener) {
        mOnTakePhotoListener = listener;
    }

    public interface OnImageSelectListener {
        public void onPictureClicked(View v, PictureItem pictureItem, int position);
    }

    public interface OnImageAboveListener {
        public void onPictureClicked(PictureItem pictureItem, int position);
    }

    public interface OnTakePhotoListener {
        void onTakePhoto();
    }
}
