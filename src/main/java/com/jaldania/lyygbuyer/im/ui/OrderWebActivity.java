package com.jaldania.lyygbuyer.im.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.JSONParser;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.bean.WebMsgBean;
import com.jaldania.lyygbuyer.im.bean.WxPayBean;
import com.jaldania.lyygbuyer.im.bean.WxPayInfo;
import com.jaldania.lyygbuyer.im.manager.ShareSocialManager;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.Dbutils;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.ScreenUtils;
import com.jaldania.lyygbuyer.im.utils.StringUtils;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.jaldania.lyygbuyer.im.utils.UpdateSQUtils;
import com.jaldania.lyygbuyer.im.utils.WebViewUtils;
import com.jaldania.lyygbuyer.im.view.MeunpopWindow;
import com.jaldania.lyygbuyer.im.widget.PopupWindowUtils;
import com.jaldania.lyygbuyer.wxapi.WxUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

@SuppressLint("JavascriptInterface")
@SuppressWarnings("deprecation")
public class OrderWebActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;

	private LinearLayout finsh;

	private MeunpopWindow mPopwindow;

	WebView contentView;

	String title;

	String index;

	private boolean type;

	private PopupWindowUtils popupWindowUtils;
	
	private ImageView options;
	
	private String phoneNumber;

	View backLayout;

	private static final int SET_OPTION_INVISIBLE = 1;
	private static final int SET_OPTION_VISIBLE = 2;

	public MallMsgBroadCast mallMsgBroadCast;
	ImageView is_Menu;

	
	
	private boolean isSecoundLoad;

	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				String userId = (String) msg.obj;
				int unreadNum = msg.arg1;
				PushChat ps = Dbutils.userMsgData(userId);
				if (ps != null) {
					if (ps.isRemind()) {
						String call = "javascript:wezbToChatNum(\"" + unreadNum
								+ "\")";
						contentView.loadUrl(call);// 向js传递总数
					}
				} else {
					String call = "javascript:wezbToChatNum(\"" + unreadNum
							+ "\")";
					contentView.loadUrl(call);// 向js传递总数
				}
			}
			if (msg.what == 1) {
				options.setVisibility(View.GONE);
			}
			if (msg.what == 2) {
				options.setVisibility(View.VISIBLE);
			}
			return false;
		}
	});

	private UpdateSQUtils updateSQUtils;

	private String shopString;

	private String payPageurl;

	private static String lastUrl = "";

	private ArrayList<String> url_cache = new ArrayList<String>();

	ProgressBar progressBar;

	private ShareSocialManager shareSocialManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_web);

		backLayout = findViewById(R.id.back_layout);
		context = this;
		backLayout.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.order_progressBar);
		ImageView right_layout = (ImageView) findViewById(R.id.icon_right);
		right_layout.setOnClickListener(this);
		contentView = (WebView) findViewById(R.id.order_content_webView);
		options = (ImageView) findViewById(R.id.order_option_tv);
		index = getIntent().getStringExtra("url");
		type = getIntent().getBooleanExtra("type", false);
		if (url_cache.size() != 0) {
			url_cache.clear();
		}
		url_cache.add(index);
		title = getIntent().getStringExtra("title");
		TextView titleWeb = (TextView) findViewById(R.id.title_web);
		if (type) {
			options.setVisibility(View.VISIBLE);
			options.setOnClickListener(this);
		}
		shopString = index;
		titleWeb.setText(title);
		WebSettings settings = contentView.getSettings();
		settings.setJavaScriptEnabled(true);
		contentView.addJavascriptInterface(new JsInteration(),
				"control");
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		WebViewUtils.SetUserAgent(contentView);
		contentView.setWebViewClient(new WebViewClientImpl());
		contentView.loadUrl(index);
		contentView.setWebChromeClient(new WebChromeClientImpl());
		is_Menu = (ImageView) findViewById(R.id.icon_menu);
		finsh = (LinearLayout) findViewById(R.id.order_web_finsh);
		finsh.setOnClickListener(this);
		is_Menu.setOnClickListener(this);
		WebViewUtils.SettingState(is_Menu, index);
		mallMsgBroadCast = new MallMsgBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jaldania.weizhuanbao.UPTATE_MALL_MENU_MSG_SHOW_COUNT");
		CommonUtils.registerReceiver(this, mallMsgBroadCast, filter);
		contentView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isConsumed = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)
						&& contentView.canGoBack()) {

					onBackPressed();
					isConsumed = true;
				}
				return isConsumed;
			}
		});
		updateSQUtils = new UpdateSQUtils(handler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Config.getWxpayState()) {
			contentView.loadUrl(shopString + "&rc=1");
			Config.saveWxpayState(false);
		}
		if (Dbutils.getUserMsgUnreadNum() <= 0) {
			is_Menu.setImageResource(R.mipmap.icon_menu);
			is_Menu.setTag(0);
		} else {
			is_Menu.setImageResource(R.mipmap.icon_menu_msg);
			is_Menu.setTag(1);
		}
		getJs(contentView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			onBackPressed();
			break;
		case R.id.icon_right:
			contentView.reload(); // 刷新
			break;
		case R.id.icon_menu:
			boolean hasMsg = (Integer) is_Menu.getTag() == 0 ? false : true;
			mPopwindow = new MeunpopWindow(hasMsg, true, true, this,
					new MeunpopWindow.MessageCallBack() { // 消息中心
						@Override
						public void onClick(View arg1) {
							IntentUtils.intoMallMsgAty(OrderWebActivity.this);
							MeunpopWindow.dismiss(mPopwindow);
						}
					}, new MeunpopWindow.CollectCallBack() {

						@Override
						public void onClick(View arg1) {
						}
					}, new MeunpopWindow.MoCallBack() {
						@Override
						public void onClick(View arg1) {
							ToastUtil.showToast(OrderWebActivity.this,
									"暂定");
						}
					});
			mPopwindow.showPopupWindow(is_Menu);
			break;
		case R.id.order_web_finsh:
			finish();
			break;
		case R.id.order_option_tv:
			if (popupWindowUtils != null) {
				popupWindowUtils.dismiss();
			}
			showPopupWindow();
			break;
		}
	}

	class WebViewClientImpl extends WebViewClient { // 打开网页时不调用系统浏览器， 而是在本WebView中显示

		boolean isLoadError = false;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { // 网页加载都覆盖此方法
			boolean isConsumed = true;
			if (url.startsWith("tel:")) {
				// 拨打电话
				postCall(url);
			} else if (url.contains("remote/pay?") || url.contains("wezb/pay?") || url.contains("wzb/chat?")) {
				isConsumed = true;
				lastUrl = url;
				if (lastUrl.contains("remote/pay?")) {
					int first = lastUrl.indexOf("{");
					String payJson = lastUrl.substring(first);
					try {
						WxPayInfo wxPayInfo = JSONParser.parseWxPayInfo(URLDecoder.decode(payJson, "UTF-8"));
						shareSocialManager = new ShareSocialManager(OrderWebActivity.this);
						if (wxPayInfo.getType() == 0) {
							showUpdateApkDialog(wxPayInfo, true);
						} else if (wxPayInfo.getType() == 1) {
							if (Config.getIs_Share().equals("0")) {
								showUpdateApkDialog(wxPayInfo, false);
							} else {
								shareSocialManager.shareWX(wxPayInfo.getTitle(), wxPayInfo.getDecription(),
										wxPayInfo.getUrl(), wxPayInfo.getThumb());
							}
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else if (lastUrl.contains("wezb/pay?")) {
					int first = lastUrl.indexOf("{");
					String payJson = lastUrl.substring(first);
					try {
						WxPayBean wxPay = JSONParser.getWxPay(URLDecoder.decode(payJson, "UTF-8"));
						WxUtils wxUtils = new WxUtils(OrderWebActivity.this);
						wxUtils.genPayReq(wxPay);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else if (url.contains("wzb/chat?")) {
			          lastUrl = url ;
			          int first=lastUrl.indexOf("{");
			          String chatJson=lastUrl.substring(first);
			          try {
				          String newString= URLDecoder.decode(chatJson, "UTF-8") ;
				          WebMsgBean bean = GsonUtil.getInstance().resolveJSONObject(newString, WebMsgBean.class);
				          PushChat ps = Dbutils.userMsgData(bean.getUserid());
						  String isRemind ="1" ; //是否通知
						  int unReadMsgCount=0;
						 if (ps != null) {
							  if(ps.isRemind()){
							     isRemind ="1" ; 
							   }else{
								 isRemind ="0" ; 
							   }
							 unReadMsgCount = ps.getChatmsgcount();
						 }
						 IntentUtils.intoDetailMsgListActivity(OrderWebActivity.this, true, bean.getUserid(), bean.getNick(), unReadMsgCount, bean.getCompid(), isRemind, bean.getPortrait());
	                 }catch (UnsupportedEncodingException e) {
		         		e.printStackTrace();
	                 }
				}
			} else {
				isConsumed = false;
				payPageurl = url;
				index = url;
				view.loadUrl(payPageurl);
			}
			return isConsumed;
		}

		private void showUpdateApkDialog(final WxPayInfo wxPayInfo, boolean is_share) {
			final AlertDialog dialog = new AlertDialog.Builder(OrderWebActivity.this).create();
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);

			Window window = dialog.getWindow();

			window.setContentView(R.layout.wx_pay_dialog);

			TextView text = (TextView) window.findViewById(R.id.update_apk_info);
			if (Config.getIs_Share().equals("0")) {
				if (is_share) {
					text.setText(getString(R.string.copy_text));
				} else {
					text.setText(getString(R.string.daifu_text));
				}
				window.findViewById(R.id.update_submit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StringUtils.copy(wxPayInfo.getUrl(), OrderWebActivity.this);
						IntentUtils.displayMsg(getString(R.string.copy_message));
						dialog.cancel();
					}
				});
				window.findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			} else if (Config.getIs_Share().equals("1")) {
				text.setText(getString(R.string.wxy_text));
				window.findViewById(R.id.update_submit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!CommonUtils.isNetworkConnected()) {
							CommonIntentUtils.displayMsg(getString(R.string.internet_message));
							dialog.cancel();
						} else {
							shareSocialManager.shareWX(wxPayInfo.getTitle(), wxPayInfo.getDecription(),
									wxPayInfo.getUrl(), wxPayInfo.getThumb());
							dialog.cancel();
						}
					}
				});
				window.findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			}
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			getJs(contentView);
			getTelFromWeb(contentView) ;
			url_cache.add(url);
			backLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			backLayout.setVisibility(View.VISIBLE);
			progressBar.setProgress(20);
			progressBar.setVisibility(View.VISIBLE);
			WebViewUtils.SettingState(is_Menu, url);
			isSecoundLoad = url.contains("wemall");
			if (isSecoundLoad) {
				handler.sendEmptyMessage(SET_OPTION_INVISIBLE);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			progressBar.setVisibility(View.GONE);
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { 
		    handler.cancel();  
		} 
	}

	class WebChromeClientImpl extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			int progress = (newProgress * 80) / 100 + 20;
			progressBar.setProgress(progress);
		}
	}

	protected void postCall(String url) {
		try {
			Intent it = new Intent();
			Uri uri = Uri.parse(url);
			it.setAction(Intent.ACTION_DIAL);
			it.setData(uri);
			startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() { // 返回键退回
		if (contentView.canGoBack()) {
			contentView.goBack();
			finsh.setVisibility(View.VISIBLE);
			if (url_cache.size() != 0) {
				if (url_cache.size() == 1) {
					WebViewUtils.SettingState(is_Menu,
							url_cache.get(url_cache.size() - 1));
				} else {
					url_cache.remove(url_cache.size() - 1);
					WebViewUtils.SettingState(is_Menu,
							url_cache.get(url_cache.size() - 1));

				}
			}
		} else {
			finish();
			overridePendingTransition(R.anim.stay, R.anim.push_right_out);
		}
		if(type){
			handler.sendEmptyMessage(SET_OPTION_VISIBLE);
		}
	}

	public class MallMsgBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case "com.jaldania.weizhuanbao.UPTATE_MALL_MENU_MSG_SHOW_COUNT":
				String Msgnum = intent.getStringExtra("MsgCount");
				int count = Integer.parseInt(Msgnum);
				getJs(contentView);
				if (count <= 0) {
					is_Menu.setImageResource(R.mipmap.icon_menu);
					is_Menu.setTag(0);
				} else {
					is_Menu.setImageResource(R.mipmap.icon_menu_msg);
					is_Menu.setTag(1);
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mallMsgBroadCast != null) {
			unregisterReceiver(mallMsgBroadCast);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 308:// 向Js传数据总量
			String userid = data.getStringExtra("userid");
			Dbutils.userMsgSQUnreadUpdate(userid); //请求指定未读消息数量
			getJs(contentView);
			String call = "javascript:wezbToChatNum(\"" + 0 + "\")";
			contentView.loadUrl(call);// 向js传递总数

			break;
		}
	}

	// 调用网页的 wezbGetUser
	public void getJs(WebView view) {
		String call = "javascript:wezbGetUser()";
		view.loadUrl(call);
	}
	public void getTelFromWeb(WebView web){
		String phone = "javascript:getTel()";
		web.loadUrl(phone) ;
	}
	

	// ---------------------------------popWindow---------------------------------------//
	private void showPopupWindow() {
		if (popupWindowUtils == null) {
			OnClickListener clickListener = new OnClickListener();
			popupWindowUtils = new PopupWindowUtils(this, clickListener,
					ScreenUtils.dp2px(context, 130),
					ScreenUtils.dp2px(context, 100));
			popupWindowUtils.getContentView().setOnFocusChangeListener(
					new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (!hasFocus){
								popupWindowUtils.dismiss(); // 关闭popup
							}
						}
					});
		}
		popupWindowUtils.setFocusable(true); // 可点击
		popupWindowUtils.showAsDropDown(options, 0, 0); // 显示popup
		popupWindowUtils.update();
	}
	
	
	
	public class OnClickListener implements
		View.OnClickListener {
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_layout:
			try {
				String telString = phoneNumber.toString().trim();
				Uri telUri = Uri.parse("tel:" + telString);
				Intent telIntent = new Intent();
				telIntent.setAction(Intent.ACTION_DIAL);
				telIntent.setData(telUri);
				startActivity(telIntent);
			} catch (Exception e) {
				CommonIntentUtils.displayMsg("无法从网络获取电话号码，请选择其他联系方式！");
			}
			break;
		case R.id.message_layout:
			try {
				String messageString = phoneNumber.toString().trim();
				String regularExpression = "^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$";
				boolean isMatch = Pattern.matches(regularExpression, messageString);
				if (isMatch) {
					Uri msgUri = Uri.parse("smsto:" + messageString);
					Intent msgIntent = new Intent();
					msgIntent.setAction(Intent.ACTION_SENDTO);
					msgIntent.setType("vnd.android-dir/mms-sms");
					msgIntent.setData(msgUri);
					startActivity(msgIntent);
				} else {
					CommonIntentUtils.displayMsg("电话号码不正确，请检查您的电话号码之后，再次尝试！");
					popupWindowUtils.dismiss();
				}
			} catch (Exception e) {
				CommonIntentUtils.displayMsg("无法从网络获取电话号码，请选择其他联系方式！");
			}
			break;
		}
	}
	}

	/**
	 * JS调用 -------提供更新接口
	 */
	public class JsInteration {

		@JavascriptInterface
		public void onSumResult(String result) { // 初始化未读消息数
			updateSQUtils.sss(result); // 更新本地数据库和未读消息数
		}
		
		@JavascriptInterface
		public void requestTelFromServer(String phone){
			phoneNumber = phone ;
		}
	}
}
