/*
 * Fills the time, read count, name and title views of one message list row from a MessageDataBean.
 * A single shared instance is created on the first getInstance call. It holds no state, so every
 * caller runs the same setData logic. The type argument picks which RecycMessageAdapter holder
 * class the row is cast to before its four TextViews are read.
 */
package com.jaldania.lyygbuyer.im.manager;

import android.widget.TextView;

import com.jaldania.lyygbuyer.im.adapter.RecycMessageAdapter;
import com.jaldania.lyygbuyer.im.bean.MessageBean;
import com.jaldania.lyygbuyer.im.recyclerview.MyViewHoder;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;

public class HeadLinesManager {

    private static HeadLinesManager Instance;

    public static HeadLinesManager getInstance() {
        if (Instance == null)
            Instance = new HeadLinesManager();
        return Instance;
    }


    /**
     * The type must match the holder's real class: 0 text, 1 single photo, 2 multi-photo, 3 video.
     * A mismatch throws ClassCastException. Any other type leaves all four views null, so nothing
     * is written, and a null bean does nothing at all.
     */
    public void setData(int type, MyViewHoder holder, MessageBean.MessageDataBean bean) {
        if (bean != null) {
            String dateString = null;
            // If formatting the timestamp throws, the error is only printed and dateString stays
            // null. The time view then gets null text instead of the row being skipped.
            try {
                dateString = TimeUtils.getStringTimeDisplay(bean.getExttime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            TextView time_text = null;
            TextView read_num = null;
            TextView name = null;
            TextView title = null;

            switch (type) {
                case 0:
                    time_text = ((RecycMessageAdapter.TextHolder) holder).time;
                    read_num = ((RecycMessageAdapter.TextHolder) holder).read_num;
                    name = ((RecycMessageAdapter.TextHolder) holder).name;
                    title = ((RecycMessageAdapter.TextHolder) holder).title;
                    break;

                case 1:
                    time_text = ((RecycMessageAdapter.SinglePhotoHolder) holder).time;
                    read_num = ((RecycMessageAdapter.SinglePhotoHolder) holder).read_num;
                    name = ((RecycMessageAdapter.SinglePhotoHolder) holder).name;
                    title = ((RecycMessageAdapter.SinglePhotoHolder) holder).title;

                    break;
                case 2:
                    time_text = ((RecycMessageAdapter.MorePhotoHolder) holder).time;
                    read_num = ((RecycMessageAdapter.MorePhotoHolder) holder).read_num;
                    name = ((RecycMessageAdapter.MorePhotoHolder) holder).name;
                    title = ((RecycMessageAdapter.MorePhotoHolder) holder).title;

                    break;
                case 3:
                    time_text = ((RecycMessageAdapter.VideoHolder) holder).time;
                    read_num = ((RecycMessageAdapter.VideoHolder) holder).read_num;
                    name = ((RecycMessageAdapter.VideoHolder) holder).name;
                    title = ((RecycMessageAdapter.VideoHolder) holder).title;

                    break;


            }
            // These null checks cover both an unknown type and a holder whose view field is itself
            // null.
            if (time_text != null)
                time_text.setText(dateString);
            // The count is concatenated with a fixed suffix, so a readnum of 12 shows as "12"
            // followed by that suffix.
            if (read_num != null)
                read_num.setText(bean.getReadnum() + "人阅读");
            if (name != null)
                name.setText(bean.getName());
            if (title != null)
                title.setText(bean.getTitle());
        }
    }
}
