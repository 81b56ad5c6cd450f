package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.PictureAlbum;
import com.jaldania.lyygbuyer.im.utils.ImageUtils;

import java.util.ArrayList;

/**
 * Shows a RecyclerView list of picture albums, each with a cover thumbnail, a name, a picture
 * count and a selected or unselected mark taken from the album. The adapter holds only data and
 * shared state: the inflater, the thumbnail size and the click listener. The nested holder's
 * static methods do the inflating and binding, reading those fields directly. Clicks reach the
 * listener as the bound position. The list given to the constructor is used as is, so callers
 * change it and then notify the adapter.
 */
public class AlbumPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<PictureAlbum> mPictureAlbums;
    Context mContext;
    LayoutInflater mInflator;
    OnItemClickListener mOnItemClickListener;
    private int mImageSize;

    public AlbumPickAdapter(Context context, ArrayList<PictureAlbum> pictureAlbums) {
        this.mContext = context;
        this.mInflator = LayoutInflater.from(context);
        this.mPictureAlbums = pictureAlbums;
        // Resolved to pixels once and used as both the width and the height requested for every
        // cover thumbnail.
        this.mImageSize = context.getResources().getDimensionPixelSize(R.dimen.size_80dp);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return AlbumPickItemViewHolder.getRecyclerViewHolder(this, viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumPickItemViewHolder.bindViewHolder(this, holder, position);
    }

    @Override
    public int getItemCount() {
        // A null album list counts as empty rather than failing.
        return mPictureAlbums == null ? 0 : mPictureAlbums.size();
    }

    /**
     * Returns a plain Object, so bindViewHolder casts it back to PictureAlbum.
     */
    public Object getItem(int position) {
        return mPictureAlbums.get(position);
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    static class AlbumPickItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView album_img;
        public TextView album_title;
        public ImageView selected;
        public TextView album_size;

        public AlbumPickItemViewHolder(View contentView) {
            super(contentView);
            album_img = (ImageView) contentView.findViewById(R.id.album_img);
            album_title = (TextView) contentView.findViewById(R.id.album_title);
            selected = (ImageView) contentView.findViewById(R.id.selected);
            album_size = (TextView) contentView.findViewById(R.id.album_size);
        }

        public static RecyclerView.ViewHolder getRecyclerViewHolder(final AlbumPickAdapter adapter, ViewGroup viewGroup) {
            View itemView = adapter.mInflator.inflate(R.layout.album_select_item, viewGroup, false);
            return new AlbumPickItemViewHolder(itemView);
        }

        /**
         * Runs from onBindViewHolder for every row, so each view is reset whenever a recycled
         * holder gets new data.
         */
        public static void bindViewHolder(final AlbumPickAdapter adapter, RecyclerView.ViewHolder viewHolder, final int position) {
            AlbumPickItemViewHolder albumPickItemViewHolder = (AlbumPickItemViewHolder) viewHolder;
            PictureAlbum pictureItem = (PictureAlbum) adapter.getItem(position);
            albumPickItemViewHolder.album_title.setText(pictureItem.getAlbumName() + "");
            // Loads the cover at the adapter's thumbnail size, passing a default picture resource
            // as the last argument.
            ImageUtils.setImageViewBitmap(pictureItem.getCoverUri(), albumPickItemViewHolder.album_img, adapter.mImageSize, adapter.mImageSize, R.mipmap.icon_photo_default);
            albumPickItemViewHolder.album_img.setBackgroundResource(R.drawable.bg_album);
            albumPickItemViewHolder.selected.setImageResource(pictureItem.isSelected() ?
                    R.mipmap.icon_img_select : R.mipmap.icon_img_unselect);
            // The listener field is read at click time, so a listener set after binding still
            // receives clicks. The position passed is the one captured when the row was bound.
            albumPickItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.mOnItemClickListener != null) {
                        adapter.mOnItemClickListener.onItemClickListener(position);
                    }
                }
            });
            // The count is the size of the album's picture list shown in parentheses, so an album
            // of 12 pictures shows "(12张)".
            albumPickItemViewHolder.album_size.setText("(" + pictureItem.getPictureItems().size() + "张)");
        }
    }
}
