/*
 * Tests the pickers used to share a shop or a product. follow makes the logged-in user follow a
 * shop by calling ShopsPart's QR-link route directly. The first test follows two shops and opens
 * SelectMallAty twice. With "activity" 9, a tap broadcasts the chosen shop. With "activity" 1 and
 * "state" true, a tap opens SelectProductAty, whose tap broadcasts the product and shop ids. The
 * second test opens ProductActivity for company 13 and expects the picked product back as the
 * activity result.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.AppTest;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.MallDataBean;
import com.jaldania.lyygbuyer.im.bean.ProductBean;
import com.jaldania.lyygbuyer.server.ShopsPart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.jaldania.lyygbuyer.im.fragment.NewCollectFrgtTest.list;
import static com.jaldania.lyygbuyer.im.fragment.NewCollectFrgtTest.waitForList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Pick a followed shop (K1) or one of its products (K10 in both encodings) for chat, moments and notes. */
public class SelectMallAtyTest extends AppTest {
    static final String ME = "13800000001";

    /**
     * The link carries the shop id as "s" and the user's phone as "promote", and the route is
     * called with null as its third argument.
     */
    void follow(String mallid) {
        Map<String, String> p = new HashMap<>();
        p.put("userId", ME);
        p.put("url", "http://www.promo-host.example?s=" + mallid + "&promote=" + ME);
        server.part(ShopsPart.class).route("/remote/qrcode/link", p, null);
    }

    /**
     * Returns the newest broadcast the shadow application recorded. If nothing was sent, get(-1)
     * throws.
     */
    static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void pickAShopForChatThenAProductForAMoment() {
        logIn(ME, "123456");
        follow("1003");
        follow("1001");
        Bundle b = new Bundle();
        b.putInt("activity", 9);
        SelectMallAty shops = Robolectric.buildActivity(SelectMallAty.class, new Intent().putExtras(b)).setup().get();
        // The shops were followed as 1003 and then 1001, yet the list reads 鲜果园 then 零嘴铺, so row 1
        // is shop 1003, as the assertion below confirms.
        waitForList(shops, R.id.select_listview_lv, "鲜果园,零嘴铺");
        list(shops, R.id.select_listview_lv).getChildAt(1).performClick();
        assertEquals("com.jaldania.weizhuanbao.ACTION_MSG_MALL", lastBroadcast().getAction());
        assertEquals("1003", ((MallDataBean) lastBroadcast().getSerializableExtra("mall")).getMallid());

        // The same Bundle is reused, so these two puts replace the earlier "activity" 9 and switch
        // the picker to product selection.
        b.putBoolean("state", true);
        b.putInt("activity", 1);
        shops = Robolectric.buildActivity(SelectMallAty.class, new Intent().putExtras(b)).setup().get();
        waitForList(shops, R.id.select_listview_lv, "鲜果园,零嘴铺");
        // Row 0 is shop 1001, which is the mallId the product broadcast must carry.
        list(shops, R.id.select_listview_lv).getChildAt(0).performClick();
        final SelectProductAty products = next(shops, SelectProductAty.class);
        // Waits for both product rows. Row 1 is 赣南脐橙, whose id is 5001.
        waitFor("products", new Check() {
            public boolean ok() {
                return list(products, R.id.product_listview_lv).getChildCount() == 2;
            }
        });
        assertEquals("赣南脐橙", ((TextView) list(products, R.id.product_listview_lv).getChildAt(1)
                .findViewById(R.id.notes_product_name)).getText().toString());
        list(products, R.id.product_listview_lv).getChildAt(1).performClick();
        Intent picked = lastBroadcast();
        assertEquals("com.jaldania.weizhuanbao.ADDMOMENT_STATE", picked.getAction());
        assertEquals("5001", picked.getStringExtra("productId"));
        assertEquals("1001", picked.getStringExtra("mallId"));
    }

    @Test
    public void productsOfACompanyForNotes() {
        logIn(ME, "123456");
        final ProductActivity products = Robolectric.buildActivity(ProductActivity.class,
                new Intent().putExtra("compid", 13)).setup().get();
        final ListView lv = (ListView) ((com.jaldania.lyygbuyer.im.pulltorefresh.PullToRefreshListView)
                products.findViewById(R.id.notes_product_normal)).getRefreshableView();
        waitFor("products", new Check() {
            public boolean ok() {
                // The PullToRefreshListView adds header rows, so one product means a count of 1
                // plus the header count.
                return lv.getAdapter() != null && lv.getAdapter().getCount() == 1 + lv.getHeaderViewsCount();
            }
        });
        // Offsets the position by the header count to reach the first real product.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        // The picked product comes back with result code 539, inside a "shopp" bundle under the
        // key "product".
        assertEquals(539, shadowOf(products).getResultCode());
        ProductBean p = (ProductBean) shadowOf(products).getResultIntent().getBundleExtra("shopp").getSerializable("product");
        assertEquals("麻辣牛肉干", p.getTitle());
    }
}
