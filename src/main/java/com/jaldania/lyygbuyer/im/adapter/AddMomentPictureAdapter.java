/*
 * Feeds a grid of picked image file paths plus a trailing add-photo cell, and caps the grid at
 * nine cells. getView decodes each path into a downscaled bitmap through compressImage. It also
 * wires a delete icon whose tag holds the row position. onClick reads that tag, reports the path
 * to the DeleListener, and then removes the path from the list and refreshes. The list passed to
 * the constructor is used directly, so removals here change the caller's list, and getImageList
 * returns that same object.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;

import java.util.List;

public class  AddMomentPictureAdapter extends BaseAdapter implements View.OnClickListener

{
    private List<String> imageList;//数据源

    /**
     * Stored and returned through the accessors only; getView does not read it.
     */
    private int selectedPosition = -1;// 选中的位置
    private Context context;
    private DeleListener listener;
    private int index;

    public AddMomentPictureAdapter(List<String> list, DeleListener listener) {
        this.imageList = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // One extra cell is added for the add-photo tile while fewer than nine paths exist, so 3
        // paths give a count of 4. At nine paths the grid shows just the nine images.
        return imageList.size() != 9  ? imageList.size() + 1 : 9;
    }

    @Override
    public Object getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int i) {
        this.selectedPosition = i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Taken from the parent on each call because the constructor receives no context, and the
        // add-photo decode needs its resources.
        context = parent.getContext();
        LayoutInflater myInflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.item_add_moment_picture_list, parent,
                    false);
            holder = new ViewHolder();
            holder.show = (ImageView) convertView.findViewById(R.id.item_add_moment_picture_list_show_iv);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_add_moment_picture_list_progress_pb);
            holder.delete = (ImageView) convertView.findViewById(R.id.item_add_moment_picture_list_delete_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cell just past the last path is the add-photo tile. It shows the placeholder
        // stretched to fill the cell and gets no delete icon.
        if (position == imageList.size()) {
            holder.show.setImageBitmap(BitmapFactory.decodeResource(
                    context.getResources(), R.mipmap.addphoto));
            if (position == 9) {
                holder.show.setVisibility(View.GONE);
            }
            holder.show.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            holder.show.setImageBitmap(compressImage(imageList.get(position), 300));
        }
        if (position != imageList.size()) {
            holder.delete.setVisibility(View.VISIBLE);
            // The position tag lets the shared click handler know which path to delete.
            holder.delete.setTag(position);
            holder.delete.setOnClickListener(this);
        } else {
            holder.delete.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_add_moment_picture_list_delete_iv:
                // The list is changed only after the listener call, so the listener still sees the
                // path being removed.
                index = (int) v.getTag();
                if (listener != null) {
                    ToastUtil.showSystem("要删除的地址和坐标：" + imageList.get(index) + "-----" + index);
                    listener.onDeleItem(imageList.get(index));
                }
                imageList.remove(index);
                notifyDataSetChanged();
                break;
        }
    }

    public class ViewHolder {
        ImageView show;
        ProgressBar progressBar;
        ImageView delete;
    }

    public interface DeleListener{
        void onDeleItem(String url);
    }

    public List<String> getImageList() {
        return imageList;
    }
    /**
     * Reads only the image bounds first, then decodes with an integer sample size: the longer side
     * divided by maxLength. For a 1200x800 file and 300 that gives 4, while an image within
     * maxLength on both sides keeps a ratio of 1.
     */
    private Bitmap compressImage(String sPath, int maxLength) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(sPath, opts);
        int srcWidth = opts.outWidth,
                srcHeight = opts.outHeight,
                ratio = 1;
        if (srcWidth >= srcHeight && srcWidth > maxLength) {
            ratio = srcWidth / maxLength;
        } else if (srcHeight > srcWidth && srcHeight > maxLength) {
            ratio = srcHeight / maxLength;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = ratio;
        Bitmap bmp = BitmapFactory.decodeFile(sPath, opts);
        return bmp;
    }
}
