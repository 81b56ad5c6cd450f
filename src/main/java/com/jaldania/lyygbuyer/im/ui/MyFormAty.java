/*
 * Shows the user's forms as a paged list with pull-to-refresh. initView wires the adapter and
 * swipe layout, then loads page 1 through MyFormManager, which is handed the adapter, refresh
 * layout and empty-state view to update. A pull from the top resets to page 1, and a pull from the
 * bottom requests the next page. A tap opens the item's URL in a web view, and a long press asks
 * for confirmation before deleting through the manager.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycMyFormAdapter;
import com.jaldania.lyygbuyer.im.bean.MyFormBean;
import com.jaldania.lyygbuyer.im.manager.MyFormManager;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

public class MyFormAty extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener,
        RecycMyFormAdapter.onCallBack {

	private Activity activity = this;
	@ViewInject(R.id.aty_form_refresh_layout)
	private SwipyRefreshLayout refreshLayout;
	@ViewInject(R.id.aty_form__recycler)
	private RecyclerView recycler;
	@ViewInject(R.id.message_empty)
	private LinearLayout empty_layout;
	@ViewInject(R.id.message_empty_text)
	private TextView empty_text;

	private RecycMyFormAdapter mAdapter;
	private MyFormManager formManager;
	/**
	 * Last requested page, shared by the first load and onRefresh; it is raised before each bottom
	 * request, so two bottom pulls after start ask for pages 2 then 3.
	 */
	private int page=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_myform);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		// Only the text is set here; empty_layout is passed to the manager in initDate.
		empty_text.setText("暂无表单信息");
		formManager=new MyFormManager(activity);
		LinearLayoutManager manager=new LinearLayoutManager(activity);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recycler.setLayoutManager(manager);
		mAdapter=new RecycMyFormAdapter(activity,this);
		recycler.setAdapter(mAdapter);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light);
		initDate(page);
	}

	private void initDate(int page){
		formManager.getFormDate(page, mAdapter, refreshLayout,empty_layout);
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			page=1;
			initDate(page);
		} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
			page++;
			initDate(page);
		}
	}

	@Override
	public void onClickListener(int position) {
		// Positions at or past the adapter's item count are ignored; with 5 items, position 5
		// returns early.
		if (indexDeal(position))return;
		MyFormBean.MyFormDataBean bean= (MyFormBean.MyFormDataBean) mAdapter.getFormDateBeen().get(position);
		String url=bean.getUrl();
		// The "{yg}" marker is stripped before the path is joined to the account base URL, so
		// "a{yg}b" becomes "ab".
		if (url.contains("{yg}")){
			url=url.replace("{yg}","");
		}
		IntentUtils.intoDetailWebViewActivity(activity, Config.getAccount_url()+url);
	}

	@Override
	public void onLongClickListener(final int position) {
		if (indexDeal(position))return;
		new CustomDialog.Builder(activity)
				.setTitle("温馨提示")
				.setMessage("您确认要删除该表单吗")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The log id is read only when the user confirms, using the position
						// captured at long press.
						String logid=((MyFormBean.MyFormDataBean)mAdapter.getFormDateBeen().get(position)).getLogid();
						formManager.deleFormDate(logid, position, new MyFormManager.DeleFormListener() {
							@Override
							public void onDeleFormSuccessListener(int position) {
								// The row is removed only in the success callback, at the position
								// the manager reports back.
								mAdapter.removeData(position);
							}
						});
					}
				})
				.setNegativeButton("取消", null)
				.setCancelable(true)
				.create().show();
	}

	/**
	 * True means the position has no data row behind it.
	 */
	private boolean indexDeal(int position) {
		return position >= mAdapter.getItemCount();
	}
}
