package com.jaldania.lyygbuyer.im.ui;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.fragment.PersonFragment;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.Folders;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** The main screen on its 我 tab and the screens reached from it, on a phone with an SD card. */
public abstract class MeScreens extends AppTest {
    @Before
    public void mountSdCard() {
        // 相册、裁剪、二维码的图片都写到SD卡上的 weizhuanbao 目录
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Called only after the state is set to mounted, so it runs with the card present.
        Folders.initialize();
    }

    static MainActivity mainOnMe() {
        // Must be saved before the activity is built so the main screen opens on the 我 tab.
        Config.saveFirsthometab(5);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static View mePage(MainActivity main) {
        // Throws an AssertionError when no PersonFragment is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof PersonFragment) return f.getView();
        throw new AssertionError("no PersonFragment");
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** MineAty opened from 个人信息 on the 我 page. */
    static MineAty mine(MainActivity main) {
        mePage(main).findViewById(R.id.frgt_person_userinfo).performClick();
        return next(main, MineAty.class);
    }

    /** A row of MineAty's list: 0头像 1背景图 2昵称 3我的二维码 4性别 5出生日期 6职位 7公司名称 8个性签名. */
    static View item(MineAty mine, int position) {
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.aty_mine_listview_lv);
        // The list has no size in a test, so it is measured and laid out by hand. 3000 pixels of
        // height fits all nine rows. Without the layout, getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
        return list.getChildAt(position);
    }
}
