package com.jaldania.lyygbuyer.im.bean;

/**
 * 分享赚钱列表项（Gson）：与 ShareMoney 同一组字段
 */
public class ShareMoneyDataBean extends ShareMoney {
}
