/*
 * Edits the list of entries for a bookkeeping table. initView asks NoteTableManager for default
 * entries for the "tag" extra. In "edit_table" mode it merges in the JSON entries passed as
 * "date", so existing content is kept. Tapping an entry opens a colour chooser whose result
 * replaces that row. The create button builds the result with getCreateDate and posts it on
 * EventBus, code 13 for a new table or 14 with the original position for an edit, then closes.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycNoteTableAdapter;
import com.jaldania.lyygbuyer.im.bean.EventMsgBean;
import com.jaldania.lyygbuyer.im.bean.NoteTableBean;
import com.jaldania.lyygbuyer.im.manager.NoteTableManager;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 记账列表
 */
public class NoteTableAty extends BaseActivity implements RecycNoteTableAdapter.onItemCallBack {

	private Activity activity = this;
	private NoteTableManager tableManager;
	@ViewInject(R.id.aty_table_recycler)
	private RecyclerView recycler;
	@ViewInject(R.id.aty_table_title)
	private TextView title;
	@ViewInject(R.id.aty_table_create)
	private TextView create;

	private RecycNoteTableAdapter adapter;

	/**
	 * Mode string; only "add_table" and "edit_table" are acted on, and any other value posts no
	 * event but still finishes.
	 */
	private String tag;
	/**
	 * Set only in edit mode and sent back with event 14.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_notetable);
		ViewUtils.inject(this);
		initView();
	}

    private void initView() {
		// The launching intent must carry extras with a "tag" string, because tag.equals is called
		// on it here and in onClick.
		tag=getIntent().getExtras().getString("tag");//add_table edit_table

		tableManager=new NoteTableManager(activity);
		LinearLayoutManager manager=new LinearLayoutManager(activity);
		recycler.setLayoutManager(manager);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		adapter=new RecycNoteTableAdapter(activity,this);
		recycler.setAdapter(adapter);
		ArrayList<NoteTableBean> tableBeen=tableManager.initTableData(tag);
		if (tag.equals("edit_table")){
			//修改表单数据
			String cacheBeen=getIntent().getExtras().getString("date");
			position =getIntent().getExtras().getInt("position");
			// The "date" extra is parsed as a JSON array of NoteTableBean.
			ArrayList<NoteTableBean> cacheDate=new ArrayList<>(gsonUtil.resolveJSONArray(cacheBeen,NoteTableBean.class));
			//得到更新的数据，不丢失内容项
			tableBeen=tableManager.getFilterDate(tableBeen,cacheDate);
			title.setText("修改表单");
			create.setText("修改");
		}
		adapter.addData(tableBeen);
    }

	@OnClick(R.id.aty_table_create)
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.aty_table_create:
				ArrayList<NoteTableBean> createDate=tableManager.getCreateDate(adapter.getDate());
				// A result of exactly one entry counts as nothing chosen, so no event is posted
				// and the screen stays open.
				if (createDate.size()==1){
					//只有一项数据则不生成
					CommonIntentUtils.displayMsg("至少选择一项内容");
					return;
				}
				if(tag.equals("add_table")) {
					EventBus.getDefault().post(new EventMsgBean(13,createDate));
				}else if (tag.equals("edit_table")){
					EventBus.getDefault().post(new EventMsgBean(14,position,createDate));
				}
				finish();
				break;
		}
	}

	@Override
	public void onCallBack(final int position) {
		// The chooser returns the updated bean, which is written back at the same row.
		tableManager.selectColorDialog((NoteTableBean) adapter.getDate().get(position), new NoteTableManager.onColorCallBack() {
			@Override
			public void onColor(NoteTableBean tableBean) {
				adapter.updateData(position,tableBean);
			}
		});
	}

}
