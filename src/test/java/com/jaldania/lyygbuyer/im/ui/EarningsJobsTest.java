/*
 * Runs the earnings-related screens opened from MainActivity against the EarningsPart of the test
 * server, which each test seeds directly before navigating. start() logs in with sharing turned on
 * and builds the main screen into fields the tests share. shown() flattens visible text into
 * "|"-ended pieces so checks can use contains, and waitShown() polls it over an activity's whole
 * window. rows() scrolls a RecyclerView so every item gets bound. Entries seeded for another
 * account check that lists show only the logged-in user's data.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.server.EarningsPart;
import com.jaldania.lyygbuyer.server.ReplacementServer;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders, share-to-earn, withdrawals, ranking, check-in and forms, reached from the main screen's tabs. */
public class EarningsJobsTest extends AppTest {
    static final String ME = "13800000001";
    EarningsPart earnings;
    MainActivity main;

    /** Logged in, on the main screen (its 应用 and 我 tabs hold OrderFragment and PersonFragment). */
    void start() {
        // isShare is set on the account object the server holds, so the profile answer reports
        // sharing; the share test waits for Config to pick it up.
        logIn(ME, "secret1").isShare = 1;
        earnings = server.part(EarningsPart.class);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** All text shown under a view, in order. */
    static String shown(View v) {
        // A view that is not VISIBLE hides its whole subtree, since recursion stops there. A
        // TextView, including subclasses such as Button, adds its text plus "|" without its
        // children being read. E.g. visible TextViews "a" and "b" beside a GONE "c" give "a|b|".
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(shown(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    static void waitShown(final Activity a, final String text) {
        // The label names both the text and the activity, so a timeout says what was missing and
        // where.
        waitFor("\"" + text + "\" on " + a.getClass().getSimpleName(), () -> shown(a.getWindow().getDecorView()).contains(text));
    }

    @Test
    public void myOrdersListByStatusAndOpenTheOrderPage() {
        start();
        earnings.addOrder(ME, "蓝牙耳机", "99.00", "数码店", true, true);
        EarningsPart.Order unpaid = earnings.addOrder(ME, "保温杯", "35.50", "日用店", false, false);
        // An order seeded for another account must never appear on my list.
        earnings.addOrder("13900000000", "别人的订单", "1.00", "别家店", true, false);
        click(main, R.id.order_iv);
        final OrderListActivity orders = next(main, OrderListActivity.class);
        waitShown(orders, "保温杯"); // only 全部 lists it (the 已支付 page beside it may answer first)
        String all = shown(orders.findViewById(R.id.orderlist_pager));
        assertTrue(all, all.contains("保温杯|") && all.contains("未支付") && !all.contains("别人的订单"));
        ((RadioButton) orders.findViewById(R.id.orderlist_tab_unpaid)).setChecked(true);
        // A one-element array lets the lambda hand back the page view it finds.
        final View[] page = {null};
        waitFor("未支付 page", () -> {
            for (Fragment f : orders.getSupportFragmentManager().getFragments())
                if (f != null && "未支付".equals(f.getArguments().getString("title"))) page[0] = f.getView();
            return page[0] != null && shown(page[0]).contains("保温杯");
        });
        // The paid order must be absent from the unpaid page.
        assertFalse(shown(page[0]).contains("蓝牙耳机"));
        ((RecyclerView) page[0].findViewById(R.id.order_listview_lv)).getChildAt(0).performClick();
        OrderWebActivity web = next(orders, OrderWebActivity.class);
        // The first row opens OrderWebActivity with that order's own URL.
        assertEquals(unpaid.url, web.getIntent().getStringExtra("url"));
    }

    /** The rows of a list as the user sees them scrolling through it. */
    static String rows(RecyclerView list) {
        // Each position is scrolled to and waited on until it is bound, then its text is added as
        // one line. Because the loop covers every adapter item, header rows are included too.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            final int at = i;
            waitFor("row " + i, () -> list.findViewHolderForAdapterPosition(at) != null);
            sb.append(shown(list.findViewHolderForAdapterPosition(i).itemView)).append('\n');
        }
        return sb.toString();
    }

    static View row(View list, int i) {
        // getChildAt(i) is the i-th attached view, which matches adapter position i only while the
        // list sits at its top.
        return ((RecyclerView) list).getChildAt(i);
    }

    @Test
    public void shareToEarnListsBothKindsAndCountsAWeChatShare() {
        start();
        // Waits until the profile answer has stored is_share "1" in Config before the share screen
        // is opened.
        waitFor("is_share from the profile", () -> "1".equals(Config.getIs_Share()));
        EarningsPart.Article article = earnings.addArticle(true, "平台好文");
        earnings.addArticle(false, "商家推广");
        click(main, R.id.fenxiang_iv);
        ShareMoneyAty share = next(main, ShareMoneyAty.class);
        waitShown(share, "平台好文");
        // The second radio button switches to the merchant list; the first switches back, so row 0
        // is the platform article seeded above.
        share.findViewById(R.id.sharemoney_radiobutton_2).performClick();
        waitShown(share, "商家推广");
        share.findViewById(R.id.sharemoney_radiobutton_1).performClick();
        row(share.findViewById(R.id.money_platform_recycler), 0).findViewById(R.id.share_note).performClick();
        shareToWeChat();
        // The WeChat share from the list raises that article's wxsharenum on the server to 1.
        waitFor("SH3 share count", () -> article.wxsharenum == 1);
        row(share.findViewById(R.id.money_platform_recycler), 0).performClick();
        ShareInfoWebActivity web = next(share, ShareInfoWebActivity.class);
        click(web, R.id.icon_share); // 文章页的分享：MO7 取到文章的分享信息，分享出去积分+1
        waitFor("share panel", () -> ShadowDialog.getLatestDialog().isShowing());
        shareToWeChat();
        // The share from the article page adds one point, for a total of 1 since start.
        waitFor("SH2 point", () -> earnings.pointsOf(ME) == 1);
    }

    static void shareToWeChat() {
        GridView panel = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_menu_grid);
        // populateItems makes the shadow GridView create its item views, so getChildAt(0) is
        // non-null for the click.
        shadowOf(panel).populateItems();
        panel.performItemClick(panel.getChildAt(0), 0, 0); // 微信
    }

    @Test
    public void withdrawalRecordsListMineAndOpenTheDetailPage() {
        start();
        EarningsPart.Withdrawal first = earnings.addWithdrawal(ME, "20.00");
        earnings.addWithdrawal(ME, "35.00");
        // Of the three withdrawals, two are mine, so the header must read 2 and never 3.
        earnings.addWithdrawal("13900000000", "99.00");
        click(main, R.id.order_tixian);
        WthdrawAty withdraw = next(main, WthdrawAty.class);
        waitShown(withdraw, "提现记录 2");
        assertFalse(shown(withdraw.getWindow().getDecorView()).contains("提现记录 3"));
        // Child 1 must be the first withdrawal added, as the URL check ties it to first.url.
        row(withdraw.findViewById(R.id.wthdraw_listview_lv), 1).performClick();
        OrderWebActivity web = next(withdraw, OrderWebActivity.class);
        assertEquals(first.url, web.getIntent().getStringExtra("url"));
    }

    @Test
    public void rankingShowsMyCardAndTheTopByPoints() {
        start();
        account("13900000002", "secret2").nick = "小李";
        account("13900000003", "secret3").nick = "小王";
        // Points of 300, 60 and 10 fix the order 小李, then 小王, then my entry shown as 用户0001; my
        // card shows a total of 10.
        earnings.points.put("13900000002", 300);
        earnings.points.put("13900000003", 60);
        earnings.points.put(ME, 10);
        click(main, R.id.order_paiming);
        StandingsAty standings;
        synchronized (earnings) { // 服务器在页面布局之后才答复，如真实网络：StandingsAty 的 E6 回调要用列表的标题行
            standings = next(main, StandingsAty.class);
        }
        waitShown(standings, "总分 10");
        final RecyclerView list = (RecyclerView) standings.findViewById(R.id.standing_listview_lv);
        // All four items must exist in the adapter before rows() reads them.
        waitFor("top list", () -> list.getAdapter().getItemCount() == 4);
        String text = rows(list);
        assertTrue(text, text.contains("距离白银店员还差40积分|") && text.contains("总分 10|") && text.contains("总分 300|")
                && text.indexOf("小李") < text.indexOf("小王") && text.indexOf("小王") < text.lastIndexOf("用户0001"));
    }

    @Test
    public void checkInOnceADayThenShowsMyRecords() {
        start();
        click(main, R.id.clerk_punch);
        CardAty card = next(main, CardAty.class);
        waitShown(card, "立即打卡");
        // The first press checks in: rank 1, 5 points on the server and a count of 1 for today.
        click(card, R.id.item_header_card_btn);
        waitShown(card, "今日打卡排在1位 获得5积分");
        waitShown(card, "今日1");
        assertEquals(5, earnings.pointsOf(ME));
        // A second press on the same day opens the records dialog, whose text holds the server's
        // current date (the first 10 characters of now()). It adds no points.
        click(card, R.id.item_header_card_btn);
        waitFor("records dialog", () -> ShadowDialog.getLatestDialog() != null
                && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(ReplacementServer.now().substring(0, 10)));
        assertEquals(5, earnings.pointsOf(ME));
    }

    @Test
    public void formsPageDeleteAndOpen() {
        start();
        // Twelve forms are seeded; the first load shows 10, and a bottom refresh through onRefresh
        // adds the other 2.
        for (int i = 1; i <= 12; i++) earnings.addForm(ME, "客户" + i, "1370000000" + (i % 10), "备注" + i);
        main.findViewById(R.id.frgt_person_form).performClick();
        final MyFormAty forms = next(main, MyFormAty.class);
        final RecyclerView list = (RecyclerView) forms.findViewById(R.id.aty_form__recycler);
        waitFor("first page", () -> list.getAdapter().getItemCount() == 10);
        forms.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 12);
        // Long-pressing and confirming deletes the first row both on the server and in the list,
        // which both drop to 11.
        row(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positiveButton).performClick();
        waitForToast("删除成功");
        assertEquals(11, earnings.forms.size());
        assertEquals(11, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        DetailWebViewActivity web = next(forms, DetailWebViewActivity.class);
        // After the delete, the first list row and the server's first form are the same entry, so
        // its logid builds the detail URL.
        assertEquals(server.url() + "/itver/remote/form/detail?logId=" + earnings.forms.get(0).logid,
                web.getIntent().getStringExtra("url"));
    }

    @Test
    public void checkInRankingRulesAndServerError() {
        start();
        account("13900000002", "secret2");
        // Another account checks in first, so mine ranks second.
        earnings.clockIn("13900000002");
        click(main, R.id.clerk_punch);
        CardAty card = next(main, CardAty.class);
        waitShown(card, "今日1");
        // Waits until the all-points header field has text before opening the rules.
        waitFor("E8", () -> ((TextView) card.findViewById(R.id.item_header_card_all_integral)).length() > 0);
        click(card, R.id.item_header_card_rule);
        assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("每天打卡所获5积分\n连续打卡7天可获得额外10积分"));
        // Removing my account makes the next check-in fail with the network toast; putting it back
        // lets the retry succeed.
        ReplacementServer.Account me = server.accounts.remove(ME);
        click(card, R.id.item_header_card_btn);
        waitForToast("网络异常"); // "0"
        server.accounts.put(ME, me);
        click(card, R.id.item_header_card_btn);
        waitShown(card, "今日打卡排在2位 获得5积分");
        waitShown(card, "今日2");
    }

    @Test
    public void emptyListsEndOfPagesAndAFailedDelete() {
        start();
        click(main, R.id.order_iv);
        final OrderListActivity orders = next(main, OrderListActivity.class);
        // With no orders seeded, the empty view becomes visible.
        waitFor("no orders", () -> orders.findViewById(R.id.order_empty).getVisibility() == View.VISIBLE);
        for (int i = 1; i <= 3; i++) earnings.addForm(ME, "客户" + i, "1370000000" + i, "");
        main.findViewById(R.id.frgt_person_form).performClick();
        MyFormAty forms = next(main, MyFormAty.class);
        final RecyclerView list = (RecyclerView) forms.findViewById(R.id.aty_form__recycler);
        waitFor("forms", () -> list.getAdapter().getItemCount() == 3);
        // Three forms fit on one page, so a bottom refresh finds nothing more and shows the
        // R.string.internet_all toast.
        forms.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitForToast(forms.getString(R.string.internet_all));
        // Removing the server's first form before deleting its row makes the delete fail, and the
        // list keeps all 3 items.
        earnings.forms.remove(0);
        row(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positiveButton).performClick();
        waitForToast("删除失败");
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
