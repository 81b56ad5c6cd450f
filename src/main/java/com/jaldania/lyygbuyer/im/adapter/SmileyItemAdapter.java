/*
 * Provides a grid of smiley images taken from mipmap resources named smiley_ plus a number, from
 * startPos to endPos inclusive, followed by one delete-button cell.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaldania.lyygbuyer.R;

public class SmileyItemAdapter extends BaseAdapter {
    private Context context;
    private final int startPos;
    private final int endPos;
    private Resources res;
    private LayoutInflater inflater;

    public SmileyItemAdapter(Context context, int startPos, int endPos) {
        this.context = context;
        this.startPos = startPos;
        this.endPos = endPos;
        this.res = context.getResources();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Example: startPos 0 and endPos 19 give 21 cells, with positions 0 to 19 as smileys and
     * position 20 as the delete button.
     */
    @Override
    public int getCount() {
        // one extra cell for the delete button
        return endPos - startPos + 1 + 1;
    }

    @Override
    public Object getItem(int position) {
        // No item objects are provided; callers work with positions.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int identifier = 0;
        int targetPos = startPos + position;
        // Positions past endPos keep identifier 0, and getIdentifier also returns 0 when no
        // matching resource exists; both cases show the delete image.
        if (targetPos <= endPos) {
            identifier = res.getIdentifier("smiley_" + targetPos, "mipmap",
                    context.getPackageName());
        }
        // Each call inflates a new view against the parent without attaching it, so the layout's
        // own params apply.
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.smiley_item_view, parent,
                false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.smiley_view);
        if (identifier != 0) {
            imageView.setImageResource(identifier);
        } else {
            imageView.setImageResource(R.mipmap.del_btn_nor);
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        return rootView;
    }
}
