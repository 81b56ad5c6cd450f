/*
 * Serves a list of image URLs to a grid-style AdapterView as cells sized from the parent's
 * dimensions, and opens MomentImagePreviewActivity on the full list at the tapped index. Each URL
 * has its query string removed before loading, and addData appends more URLs and redraws.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.ui.MomentImagePreviewActivity;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.ScreenUtils;

import java.util.ArrayList;

public class MorePhotoAdapter extends BaseAdapter
{
    private Context mContext;
    private ArrayList<String> url = new ArrayList<String>();

    /**
     * The given list replaces the default empty list, and addData later appends to that same
     * object.
     */
    public MorePhotoAdapter(ArrayList<String> url) {
        this.url = url;
    }

    @Override
    public int getCount()
    {
        return url.size();
    }

    @Override
    public Object getItem(int i)
    {
        return url.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    public void addData(ArrayList<String> url)
    {
        this.url.addAll(url);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView( final int position,  View view, final ViewGroup viewGroup)
    {
        // The context is taken from the parent on every call; the click listeners use it to start
        // the preview.
        mContext = viewGroup.getContext();
        MorePhotoAdapter.ViewHolder holder = null;
        if (view == null)
        {
            holder = new MorePhotoAdapter.ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_moment_content_picture,
                    viewGroup, false);

            // The cell's width is set to one third of the parent's height minus 1, and its height
            // to one third of the parent's width; this is repeated for recycled views.
            view.setLayoutParams(new AbsListView.LayoutParams(
                    (int) ( viewGroup.getHeight() / 3-1),
                    (int) (viewGroup.getWidth()/ 3)));
            holder.img = (ImageView) view.findViewById(R.id.item_moment_img);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The image width is computed only when a view is inflated. When the URL count leaves
            // a remainder of 0 or 1 after dividing by 3, the width is a third of the parent minus
            // 5dp, otherwise a full third: 4 URLs give 4 % 3 = 1, so the width is reduced, while 5
            // URLs give 2, so it is not. The height then copies the width, making the image
            // square.
            if (url.size() % 3 < 2)
            {
                param.width = viewGroup.getWidth()
                        / 3 - ScreenUtils.dp2px(mContext, 5);
            }
            else
            {
                param.width = viewGroup.getWidth()
                        / 3;
            }
            param.height = param.width;
            holder.img.setLayoutParams(param);
            view.setTag(holder);
        }
        else
        {
            holder = (MorePhotoAdapter.ViewHolder) view.getTag();
            view.setLayoutParams(new AbsListView.LayoutParams(
                    (int) ( viewGroup.getHeight() / 3-1),
                    (int) (viewGroup.getWidth()/ 3)));
        }

        String ss = url.get(position);
        // Everything from the first "?" on is dropped, so "x/a.jpg?w=1" loads "x/a.jpg"; a URL
        // without "?" is used unchanged.
        String substring = ss.indexOf("?") >= 0 ? ss.substring(0, ss.indexOf("?")) : ss;
        PicassoUtils.setGuideImage(mContext,holder.img,substring);
        // A new listener is attached on every bind, so a recycled view opens the preview at its
        // current position.
        holder.img.setOnClickListener(new MyOnClickListener(position));
        return view;
    }

    class ViewHolder
    {
        ImageView img;
    }

    class MyOnClickListener implements View.OnClickListener
    {
        private int index;

        public MyOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            MomentImagePreviewActivity.startImagePagerActivity(mContext, url, index);
        }
    }

}
