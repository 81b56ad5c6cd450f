/*
 * Fixed link, icon, title and text used when the app is shared.
 */
package com.jaldania.weizhuanbao.im.manager;

import com.jaldania.weizhuanbao.R;

public class ShareAPPManager {
    public static final String url = "http://shop.store.example/wemall/page/item?s=2610&p=50883";
    public static final int icon = R.mipmap.icon_app;
    public static final String title = "推荐一个购物打折的应用！";
    public static final String content = "优选商城内置数百万个厂家直营店，购物享受会员价，下单有积分，积分越多优惠越大！";

}
