/*
 * Tests the category screen, the shop list it leads to, and both shop searches, against shops and
 * categories the replacement server serves. A category is tapped by finding the view that shows
 * its name with withText, once waitFor has seen it appear. Lists are checked by the names of their
 * rows through helpers shared with NewCollectFrgtTest, and a tapped shop is checked by the extras
 * of the intent it starts.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.server.ShopsPart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.jaldania.lyygbuyer.im.fragment.NewCollectFrgtTest.list;
import static com.jaldania.lyygbuyer.im.fragment.NewCollectFrgtTest.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Categories (K7, K8), category search (K9) and shop search (K6). */
public class MenuAtyTest extends AppTest {
    /**
     * The logged-in phone; shop links carry it as the promote parameter.
     */
    static final String ME = "13800000001";

    /** The view under root that shows the text. */
    static View withText(View root, String text) {
        // Depth-first search: the root itself is tested first, then each child in order, so the
        // first match in layout order is returned, or null when no view shows exactly that text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /**
     * Waits until the text appears anywhere in the activity's window, then clicks that view; fails
     * through waitFor if it never shows.
     */
    static void tapText(final android.app.Activity a, final String text) {
        waitFor(text, new Check() {
            public boolean ok() {
                list(a, R.id.aty_menu_recycler);
                return withText(a.getWindow().getDecorView(), text) != null;
            }
        });
        withText(a.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void categoriesOpenTheirShopsOrTheOnlyShop() {
        logIn(ME, "123456");
        MenuAty menu = Robolectric.buildActivity(MenuAty.class).setup().get();
        tapText(menu, "水果");
        MenuMallAty malls = next(menu, MenuMallAty.class);
        waitForList(malls, R.id.menumall_recycler, "鲜果园,果然好");
        // Switching the category tab on the shop list reloads the list with that category's shops.
        withText(malls.findViewById(R.id.menumall_category_layout), "零食").performClick();
        waitForList(malls, R.id.menumall_recycler, "零嘴铺");
        list(malls, R.id.menumall_recycler).getChildAt(0).performClick();
        Intent shop = shadowOf(malls).getNextStartedActivity();
        assertEquals("1003", shop.getStringExtra("mallid"));
        // Worked example: with ME 13800000001 the expected URL ends in
        // /itver/wemall/page/index?s=1003&promote=13800000001.
        assertEquals(server.url() + "/itver/wemall/page/index?s=1003&promote=" + ME, shop.getStringExtra("url"));
        // The default passed is true, so this holds only if the intent carries favorite set to
        // false.
        assertFalse(shop.getBooleanExtra("favorite", true));

        tapText(menu, "女装"); // 只有一家店：直接打开
        // No MenuMallAty in between: the only shop's page opens directly with s=1004.
        assertEquals(server.url() + "/itver/wemall/page/index?s=1004&promote=" + ME,
                next(menu, DetailWebViewActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void searchFromTheCategoriesScreen() {
        logIn(ME, "123456");
        MenuAty menu = Robolectric.buildActivity(MenuAty.class).setup().get();
        click(menu, R.id.search_layout);
        MenuMallAty search = next(menu, MenuMallAty.class);
        click(search, R.id.menumall_search_btn);
        waitForToast("搜索内容输入有误");
        // 进口 is expected to list just 果然好.
        type(search, R.id.menumall_search_content, "进口");
        click(search, R.id.menumall_search_btn);
        waitForList(search, R.id.menumall_recycler, "果然好");
        type(search, R.id.menumall_search_content, "电器");
        click(search, R.id.menumall_search_btn);
        // A term that matches no shop shows the string resource for an empty shop list.
        waitForToast(search.getString(R.string.internet_empty_mall));
    }

    @Test
    public void searchShopsAndFollowOne() {
        logIn(ME, "123456");
        SearchMallAty search = Robolectric.buildActivity(SearchMallAty.class).setup().get();
        click(search, R.id.searchmall_btn);
        waitForToast("请输入搜索内容");
        type(search, R.id.searchmall_content, "果");
        click(search, R.id.searchmall_btn);
        waitForList(search, R.id.searchmall_recycler, "鲜果园,果然好");
        // Row 1 of the two results opens a dialog whose dialog_collect_url button follows the
        // shop; the server then records mallid 1002 as ME's first follow.
        list(search, R.id.searchmall_recycler).getChildAt(1).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_collect_url).performClick();
        waitForToast("关注成功");
        assertEquals("1002", server.part(ShopsPart.class).followsOf(ME).get(0).mallid);
        type(search, R.id.searchmall_content, "电器");
        click(search, R.id.searchmall_btn);
        waitForToast("没有搜索到相关店铺");
    }
}
