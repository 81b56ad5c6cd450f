/*
 * Robolectric tests of two image viewers. A received chat image opens in ShowBigImageActivity, is
 * downloaded, and its local path is saved on the message, so a second open works after the server
 * copy is removed. A moment's second photo opens MomentImagePreviewActivity on page two. Images of
 * different sizes (64 and 32 pixels wide) show which file a view displays.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.fragment.MomentFragment;
import com.jaldania.lyygbuyer.im.fragment.MomentFragmentTest;
import com.jaldania.lyygbuyer.im.manager.ChatMsgManager;
import com.jaldania.lyygbuyer.server.FriendsPart;
import com.jaldania.lyygbuyer.server.MomentsPart;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;

/** A chat image opens big (downloaded once, then from the local file); a moment's photo opens the pager. */
public class ImageViewersTest extends AppTest {

    /**
     * Builds a blank w×h JPEG so the displayed width identifies which server file a view holds.
     */
    static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Returns -1 until the view shows a BitmapDrawable, so waits keep polling through placeholders
     * or an empty view.
     */
    static int shownWidth(ImageView v) {
        Drawable d = v.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    ShowBigImageActivity openChatImage() {
        // The last adapter row is the image message, as the list holds only a header and that
        // message. Clicking its picture starts the big image viewer.
        DetailPushChatMsgActivity chat = VoiceTest.chat();
        ListView list = (ListView) chat.findViewById(R.id.detail_msg_list).findViewById(android.R.id.list);
        waitFor("image row", () -> list.getAdapter().getCount() > 1); // 头部 + 图片消息
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.image_content_picture).performClick();
        return next(chat, ShowBigImageActivity.class);
    }

    @Test
    public void chatImageAndMomentPhotos() {
        logIn("13800000001", "123456");
        account("13800000002", "123456");
        server.files.put("img/x.jpg", jpeg(64, 48));
        server.files.put("img/y.jpg", jpeg(32, 24));
        PushChat got = new PushChat();
        got.setUserPhone("13800000001");
        got.setChatFromMsgId("13800000002");
        got.setChatMsgType(1);
        got.setIsComMsg(true);
        // The portrait (32 wide) and the picture (64 wide) differ in size, so a width of 64 can
        // only come from the message image.
        got.setChatPortrait(server.url() + "/files/img/y.jpg");
        got.setChatMsgKey("k1");
        got.setChatFileRemotePath(server.url() + "/files/img/x.jpg");
        ChatMsgManager.insertMessage(got);

        final ShowBigImageActivity big = openChatImage();
        final ImageView image = (ImageView) big.findViewById(R.id.show_image);
        waitFor("downloaded", () -> shownWidth(image) == 64);
        // 下载的图存到本地，消息记下本地路径；服务器上没了也还能再打开
        waitFor("local path stored", () -> {
            String local = ChatMsgManager.queryPrivateChatMsgByType("13800000001", "13800000002", 20, true).get(0).getChatFileLocalPath();
            return local != null && new File(local).exists();
        });
        // With the file gone from the server, the second viewer can only show width 64 by reading
        // the saved local file.
        server.files.remove("img/x.jpg");
        final ImageView again = (ImageView) openChatImage().findViewById(R.id.show_image);
        waitFor("from the local file", () -> shownWidth(again) == 64);

        // 朋友圈照片：点第二张，翻页器停在 2/2
        MomentsPart.Moment m = MomentFragmentTest.moment(server.part(MomentsPart.class), "13800000002", "两张图");
        m.photos.add("img/x.jpg");
        m.photos.add("img/y.jpg");
        server.part(FriendsPart.class).befriend("13800000001", "13800000002");
        MomentFragment f = MomentFragmentTest.feed(1);
        // Child 1 of the feed list is the moment row. Clicking the second picture in it opens the
        // pager at index 1, which is shown as "2/2".
        ViewGroup photos = (ViewGroup) MomentFragmentTest.list(f).getChildAt(1).findViewById(R.id.item_moment_content_pictures_rv);
        photos.getChildAt(1).performClick();
        MomentImagePreviewActivity pager = next(f.getActivity(), MomentImagePreviewActivity.class);
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.moment_preview_index)).getText().toString());
        ViewPager pages = (ViewPager) pager.findViewById(R.id.moment_preview_pager);
        assertEquals(1, pages.getCurrentItem());
        waitFor("second photo shown", () -> {
            // The pager may hold several page views. The wait passes as soon as any of them shows
            // a drawable 32 wide, which is the second photo.
            for (int i = 0; i < pages.getChildCount(); i++) {
                Drawable d = ((ImageView) pages.getChildAt(i)).getDrawable();
                // Glide fades from the placeholder: the photo is the transition's second layer
                if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
                if (d != null && d.getIntrinsicWidth() == 32) return true;
            }
            return false;
        });
    }
}
