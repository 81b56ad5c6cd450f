/*
 * Shows one contact's details and a paged list of follow-up records for that contact, and offers
 * call, SMS, chat, share and delete actions. onCreate binds the views and registers on EventBus,
 * then initView reads the ContactsBean passed as "data" and starts two independent requests:
 * contact details (initData → setData) and page 1 of the records (updateDetails → getRecordData).
 * setData fills three phone lists that the phone, SMS and "other" actions read, so those lists
 * stay empty until the details request succeeds. Pull-to-refresh, EventBus tags 9 and 10, and the
 * adapter, dialog and ContactsManager callbacks all lead back into these two loads. isEdit records
 * whether records changed, and it is passed to contactsManager.refreshData when the screen is
 * left.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.RecycContDetailsAdapter;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.ContactsBean;
import com.jaldania.lyygbuyer.im.bean.ContactsDetailsBean;
import com.jaldania.lyygbuyer.im.bean.EventMsgBean;
import com.jaldania.lyygbuyer.im.bean.MineDateBean;
import com.jaldania.lyygbuyer.im.bean.RecordDetailsBean;
import com.jaldania.lyygbuyer.im.chatrecorder.MediaManager;
import com.jaldania.lyygbuyer.im.fragment.AudioDialogFrgt;
import com.jaldania.lyygbuyer.im.fragment.ContactsDialogFrgt;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.manager.ContactsManager;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.ScreenUtils;
import com.jaldania.lyygbuyer.im.utils.SpeakerUtils;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.jaldania.lyygbuyer.im.view.ContactsMenuWindow;
import com.jaldania.lyygbuyer.im.widget.CustomDialog;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * @title 联系人信息
 */
public class ContactDetailsAty extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener, 
	ContactsDialogFrgt.DataCallBack, AudioDialogFrgt.onAudioDialogCallBack, ContactsManager.onCallBack, RecycContDetailsAdapter.onClickListener {
	@ViewInject(R.id.aty_contacts_details_avatar)
	private SelectableRoundedImageView avatar;
	@ViewInject(R.id.aty_contacts_details_stars)
	private ImageView stars;
	@ViewInject(R.id.aty_contacts_details_name)
	private TextView name;
	@ViewInject(R.id.aty_contacts_details_id)
	private TextView id;
	@ViewInject(R.id.aty_contacts_details_company)
	private TextView company;
	@ViewInject(R.id.aty_contacts_details_other)
	private ImageView other;
	@ViewInject(R.id.aty_contacts_details_recording)
	private LinearLayout details_recording;
	@ViewInject(R.id.aty_contacts_details_schedule)
	private LinearLayout details_schedule;
	@ViewInject(R.id.aty_contacts_details_refresh_layout)
	private SwipyRefreshLayout refreshLayout;
	@ViewInject(R.id.aty_contacts_details_listview_lv)
	private RecyclerView recycler;
	@ViewInject(R.id.aty_contacts_details_layout)
	private LinearLayout details_layout;
	@ViewInject(R.id.aty_contacts_details_add)
	private LinearLayout details_add;
	@ViewInject(R.id.message_empty)
	private LinearLayout message_empty;
	@ViewInject(R.id.message_empty_text)
	private TextView empty_text;
	@ViewInject(R.id.audio_state_icon)
	private ImageView audio_icon;
	@ViewInject(R.id.audio_state_layout)
	private LinearLayout audio_layout;
	@ViewInject(R.id.audio_state)
	private TextView audio_state;
	/**
	 * Alias for this, used as the Context inside the anonymous callbacks below.
	 */
	private Activity activity = this;
	private RecycContDetailsAdapter adapter;
	private ContactsBean contactsBean;
	private ContactsDetailsBean detailsBean;
	private ContactsDialogFrgt noteDialog;
	private AudioDialogFrgt audioDialog;
	private ContactsManager contactsManager;
	/**
	 * Current record page, starting at 1; pull-up raises it, and getRecordData's error path may
	 * lower it again.
	 */
	private int page = 1;
	/**
	 * Separator between label and number in each minePhones entry; phoneBtn splits on it and
	 * smsBtn passes it on so SendSmsAty can split the same way.
	 */
	private String mark = " : ";
	/**
	 * Becomes true once a record was added or edited here, and is reported through refreshData
	 * when leaving the screen.
	 */
	private boolean isEdit;
	/**
	 * The contact's usertype from the details result; the avatar click shares for 0 and opens the
	 * profile for any other value.
	 */
	private int userType;
	
	/**
	 * "label : tel" strings shown in the call chooser, in the same index order as minePhonesBeen.
	 */
	private ArrayList<String> minePhones = new ArrayList<String>();
	/**
	 * "tel（action）" strings for the "other" chooser; an entry is added only when a phone's
	 * usertype is 0, 1 or 2.
	 */
	private ArrayList<String> minePhones_Content = new ArrayList<String>();
	/**
	 * All phones of the contact: the main phone is at index 0, then the result's extra phones.
	 */
	private ArrayList<MineDateBean.MinePhonesBean> minePhonesBeen = new ArrayList<MineDateBean.MinePhonesBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_contactdetails);
		// Injection must run before initView, because it assigns every @ViewInject field that
		// initView touches.
		ViewUtils.inject(this);
		// Registration lets ReceiverMessage receive events; onDestroy unregisters.
		EventBus.getDefault().register(this);
		initView();
	}
	
	@SuppressWarnings("deprecation")
	private void initView(){
		ViewGroup.LayoutParams pls = details_recording.getLayoutParams();
		// The recording and schedule buttons each take half the screen width so they sit side by
		// side.
		pls.width = ScreenUtils.getScreenWidth(activity)/2;
		details_recording.setLayoutParams(pls);
		ViewGroup.LayoutParams pl = details_schedule.getLayoutParams();
		pl.width = ScreenUtils.getScreenWidth(activity)/2;
		details_schedule.setLayoutParams(pl);
		empty_text.setText("暂无跟进记录");
		contactsManager = ContactsManager.getInstance(activity);
		// Requires the launching intent to carry extras with a ContactsBean under "data"; every
		// later action reads its aid.
		contactsBean =(ContactsBean) getIntent().getExtras().getSerializable("data");
		ToastUtil.showSystem(contactsBean.toString());
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		recycler.setLayoutManager(layoutManager);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		adapter = new RecycContDetailsAdapter(activity,this,contactsManager);
		recycler.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light);
		// Details and records are requested independently, so their responses can arrive in either
		// order.
		initData();
		updateDetails();
	}
	
	private void initData(){
		user.getContactsDetailsData(contactsBean.getAid(), new VolleyInterface(activity){
			@Override
			public void onMySuccess(String content) {
				ToastUtil.showSystem(content);
				// All three lists are cleared before refilling, so a reload triggered by EventBus
				// tag 9 does not duplicate phones.
				minePhones.clear();
				minePhonesBeen.clear();
				minePhones_Content.clear();
				detailsBean = gsonUtil.resolveJSONObject(content, ContactsDetailsBean.class);
				setData(detailsBean);
			}
			@Override
			public void onMyError(String content) {
				
			}
		});
	}
	
	private void setData(ContactsDetailsBean detailsBean){
		ContactsDetailsBean.ResultBean result = detailsBean.getResult();
		// A null result or a null name both count as failure: the saved contacts state is cleared,
		// a retry message is shown, and the phone lists stay empty.
		if(result == null){
			Config.saveContatctsDataState("");
			CommonIntentUtils.displayMsg("获取数据失败，请重新尝试");
		}else if(result.getName() == null){
			Config.saveContatctsDataState("");
			CommonIntentUtils.displayMsg("获取数据失败，请重新尝试");
		}else{
			name.setText(result.getName());
			id.setText(result.getPhone());
			PicassoUtils.setTypeImage(activity,avatar,result.getPortrait(),1);
			userType = result.getUsertype();
			ArrayList<MineDateBean.MinePhonesBean> phones = result.getPhones();
			//电话数据
			minePhonesBeen.add(new MineDateBean.MinePhonesBean("0",getString(R.string.contacts_add_phone),result.getPhone(),userType));
			minePhonesBeen.addAll(phones);
			for (int i = 0; i <minePhonesBeen.size() ; i++) {
				MineDateBean.MinePhonesBean phonesBean = minePhonesBeen.get(i);
				// Suffix by usertype: 0 invite, 1 add friend, 2 chat.
				if(phonesBean.getUsertype()==0){
					minePhones_Content.add(minePhonesBeen.get(i).getTel()+"（去邀请）");
				}else if(phonesBean.getUsertype()==1){
					minePhones_Content.add(minePhonesBeen.get(i).getTel()+"（加好友）");
				}else if(phonesBean.getUsertype()==2){
					minePhones_Content.add(minePhonesBeen.get(i).getTel()+"（去聊天）");
				}
				minePhones.add(minePhonesBeen.get(i).getLabel()+mark+minePhonesBeen.get(i).getTel());
			}
			if(result.getStarlevel() == 5){
				stars.setVisibility(View.VISIBLE);
				// The measurement is posted so that it runs after layout, when getMeasuredWidth is
				// valid. The name is then capped at the layout width minus 21dp to leave room for
				// the star; for example, 300px minus 42px at density 2 gives 258px.
				details_layout.post(new Runnable() {
		            @Override
		            public void run() {
		                int width = details_layout.getMeasuredWidth();
		                name.setMaxWidth(width- ScreenUtils.dp2px(activity,21));
		            }
		        });
			}else{
				stars.setVisibility(View.GONE);
			}
			// An empty company name and the literal "nil" both show the no-company text.
			if(TextUtils.isEmpty(result.getCompname()) || result.getCompname().equals("nil")){
				company.setText("暂无公司信息");
			}else{
				company.setText(result.getCompname());
			}
		}
	}
	
	private void getRecordData(final int page, final boolean isAdd){
		// A first-page reload empties the adapter before the request is sent, so the list stays
		// blank until the response arrives.
		if(page == 1 & isAdd){
			adapter.clearData();
		}
		user.getRecordDetailsData(page, contactsBean.getAid(), new VolleyInterface(activity){
			@Override
			public void onMySuccess(String content) {
				RecordDetailsBean detailsBean = contactsManager.contentToJson(content);
				List<RecordDetailsBean.DataBean> data = detailsBean.getData();
				// The empty view shows only when this page brought nothing and the adapter holds
				// nothing either.
				if(data.size()==0 && adapter.getItemCount()==0){
					message_empty.setVisibility(View.VISIBLE);
				}else{
					message_empty.setVisibility(View.GONE);
				}
				// An empty page while items are already shown means everything is loaded, so the
				// user is told and the spinner is stopped.
				if(data.size()==0 && adapter.getItemCount()!=0){
					CommonIntentUtils.displayMsg("数据已全部加载!");
					refreshLayout.setRefreshing(false);
				}else{
					// A reload replaces the list contents, and a pull-up appends to them.
					if(isAdd){
						adapter.cleanAndAddDate(data, refreshLayout);
					}else{
						adapter.addData(data, refreshLayout);
					}
				}
			}
			@Override
			public void onMyError(String content) {
				// Rolls page back only if it is above 1 and still the latest requested page, so
				// the next pull-up retries it; for example, page 3 fails and page becomes 2, so
				// the next pull requests 3 again.
				if (page > 1 && ContactDetailsAty.this.page == page)
					ContactDetailsAty.this.page = page - 1;
				refreshLayout.setRefreshing(false);
			}
		});
	}
	
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// Pull-down reloads only the records from page 1, not the contact details; pull-up fetches
		// the next page.
		if(direction == SwipyRefreshLayoutDirection.TOP){
			updateDetails();
		}else if(direction == SwipyRefreshLayoutDirection.BOTTOM){
			page += 1;
			getRecordData(page, false);
		}
	}
	
	@OnClick({R.id.aty_contacts_details_recording,R.id.aty_contacts_details_schedule,R.id.aty_contacts_details_other,
			R.id.aty_contacts_details_avatar,R.id.title_layout,R.id.aty_contacts_details_add,R.id.aty_contacts_details_sms,
			R.id.aty_contacts_details_phone,R.id.message_empty,R.id.audio_state_layout})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.audio_state_layout:
			// Toggles the label between the earpiece and speaker strings, then lets
			// ContactsManager apply the audio state to the indicator views.
			String s = audio_state.getText().toString();
			if(s.equals(getString(R.string.earpiece))){
				audio_state.setText(getString(R.string.speaker));
			}else{
				audio_state.setText(getString(R.string.earpiece));
			}
			contactsManager.settingAudioState(true,audio_layout,audio_icon,audio_state);
			break;
		case R.id.title_layout:
			// detailsBean is null until the first details response arrives, and the click is
			// ignored until then.
			if(detailsBean != null){
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", detailsBean);
				bundle.putString("aid", contactsBean.getAid());
				bundle.putBoolean("state", true);
				startActivity(ContactsMsgAty.class,bundle);
			}
			break;
		case R.id.aty_contacts_details_add:
			// The popup maps its four callbacks in order to call, SMS, the "other" action and
			// delete.
			new ContactsMenuWindow(activity, new ContactsMenuWindow.SyncCallBack() {
				@Override
				public void onClick(View v) {
					phoneBtn();
				}
			}, new ContactsMenuWindow.AddCallBack() {
				@Override
				public void onClick(View v) {
					smsBtn();
				}
			}, new ContactsMenuWindow.FriendCallBack() {
				@Override
				public void onClick(View v) {
					otherBtn();
				}
			}, new ContactsMenuWindow.QrCallBack() {
				@Override
				public void onClick(View v) {
					DeleContacts();
				}
			}, false).showPopupWindow(details_add);
			break;
		case R.id.aty_contacts_details_avatar:
			if(contactsBean != null){
				// Sharing needs a loaded phone number and returns silently without one; other user
				// types open the profile by the phone from the intent's ContactsBean.
				if(userType == 0){//去分享
					if(detailsBean == null || detailsBean.getResult() == null || TextUtils.isEmpty(detailsBean.getResult().getPhone())){
						return;
					}
					contactsManager.setShare(contactsBean.getAid(),detailsBean.getResult().getPhone(),true,this);
				}else{//去个人信息
					ProfileActivity.start(activity,contactsBean.getPhone(),null,null);
				}
			}
		
			break;
		case R.id.aty_contacts_details_recording:
			initPopupWindow();
			break;
		case R.id.aty_contacts_details_schedule:
			Bundle bundle = new Bundle();
			bundle.putString("aid",contactsBean.getAid());
			startActivity(ScheduleAty.class,bundle);
			break;
		case R.id.aty_contacts_details_phone:
			phoneBtn();
			break;
		case R.id.aty_contacts_details_sms:
			smsBtn();
			break;
		case R.id.aty_contacts_details_other:
			otherBtn();
			break;
		case R.id.message_empty:
			initPopupWindow();
			break;
		}
	}
	
	private void DeleContacts(){
		new CustomDialog.Builder(activity)
        .setTitle("温馨提示")
        .setMessage("删除该联系人将会同时删除你们的好友关系")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On success the saved contacts state is cleared, the contact list is asked to
                // refresh, and this screen closes.
                contactsManager.deleContactsData(contactsBean.getAid(),0,new ContactsManager.onDeleCallBack() {
					@Override
					public void onDeleListener(int poition) {
						Config.saveContatctsDataState("");
						contactsManager.refreshData(true);
						finish();
					}
				});
            }
        })
        .setNegativeButton("取消", null)
        .setCancelable(true)
        .create().show();
	}
	
	private void phoneBtn(){
		// With exactly one phone the number is called directly. It is the text after the first
		// separator: for "Mobile : 555", indexOf gives 6, plus 3 gives "555". With zero or several
		// phones a chooser opens, and with zero it is empty.
		if(minePhones.size()>0 && minePhones.size()<=1){
			String s = minePhones.get(0);
			String substring = s.substring(s.indexOf(mark)+mark.length(), s.length());
			ToastUtil.showSystem(substring);
			contactsManager.postCall(substring, contactsBean.getAid(), 2, true, this);
		}else{
			new CustomDialog.Builder(activity)
	        .setTitle("请选择拨打的手机号")
	        .setItems(minePhones , new CustomDialog.Builder.OnItemClickListener() {
	            @Override
	            public void onItemClick(int index) {
	                // The chosen index maps into minePhonesBeen because both lists share the same
	                // order.
	                call(index);
	            }
	        }).setCancelable(true).create().show();
		}
	}
	
	private void smsBtn(){
		Bundle bundle = new Bundle();
		// Passes the raw "label : tel" strings, so the receiver needs mark to extract the numbers.
		bundle.putStringArrayList("phones", minePhones);
		bundle.putString("aid", contactsBean.getAid());
		bundle.putString("mark", mark);
		startActivity(SendSmsAty.class,bundle);
	}
	
	private void otherBtn(){
		// With one phone, the action runs on minePhonesBeen[0]; otherwise, the index chosen from
		// minePhones_Content is used to look up minePhonesBeen.
		if(minePhones.size()>0 && minePhones.size()<=1){
			otherDataClick(minePhonesBeen.get(0).getUsertype(),minePhonesBeen.get(0).getTel());
		}else{
			new CustomDialog.Builder(activity)
	        .setTitle("请选择操作的手机号")
	        .setItems(minePhones_Content , new CustomDialog.Builder.OnItemClickListener() {
	            @Override
	            public void onItemClick(int index) {
	            	MineDateBean.MinePhonesBean phonesBean = minePhonesBeen.get(index);
	            	otherDataClick(phonesBean.getUsertype(),phonesBean.getTel());
	            }
	        }).setCancelable(true).create().show();
		}
	}
	
	private void otherDataClick(int usertype,String tel){
		if(usertype == 0){//去邀请
			share(tel);
		}else if(usertype == 1){//加好友
			ProfileActivity.start(activity,tel,null,null);
		}else if(usertype == 2){//去对方聊天
			String portrait = contactsBean.getPortrait();
			// A portrait without "http" is treated as a server path and gets the API_AVATAR
			// prefix; this requires a non-null portrait.
			if(!portrait.contains("http")){
				portrait = APIConstants.API_AVATAR+portrait;
			}
			IntentUtils.intoDetailMsgListActivity(activity,true, tel, contactsBean.getName(), 10, "0","1",portrait);
		}
	}
	
	public void call(int index){
		// Calls the phone at the given index, with 2 and true passed through to ContactsManager
		// and this receiving the callbacks.
		contactsManager.postCall(minePhonesBeen.get(index).getTel(), contactsBean.getAid(), 2, true, this);
	}
	
	public void details(){
		// Requests a details entry for this contact with type 4, empty strings and an empty
		// JSONArray, reporting back through this.
		contactsManager.addDetails(contactsBean.getAid(), "",4, "", new JSONArray(), this);
	}
	
	public void share(String tel){
		contactsManager.setShare(contactsBean.getAid(), tel, true, this);
	}
	
	private void initPopupWindow(){
		// The dialog fragment is created once and shown again on later clicks.
		if(noteDialog == null){
			noteDialog = new ContactsDialogFrgt();
		}
		noteDialog.show(getSupportFragmentManager(), "ContactsDialogFrgt");
	}
	
	private void initAudioDialog() {
		if(audioDialog == null){
			audioDialog = new AudioDialogFrgt();
		}
		Bundle bundle = new Bundle();
		// Arguments are set before each show so the dialog knows it records for a contact.
		bundle.putString("type", "contacts");
		audioDialog.setArguments(bundle);
		audioDialog.show(getSupportFragmentManager(), "AudioDialogFrgt");
	}
	
	@Override
	public void onClickListener(String name, int index) {
		// The adapter reports the tapped button by its label text; names other than these two are
		// ignored.
		switch (name) {
		case "添加图文":
			Bundle bundle = new Bundle();
			bundle.putString("aid", contactsBean.getAid());
			bundle.putInt("type", 1);
			startActivity(AddDetailsAty.class,bundle);
			break;
		case "添加语音":
			initAudioDialog();
			break;
		}
	}
	
	/**
     * 订阅模式
     * @param msgBean
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void ReceiverMessage(EventMsgBean msgBean){
    	// Runs on the main thread because both branches update views. Tag 9 reloads the contact
    	// details, tag 10 marks the data as edited and reloads the records, and other tags are
    	// ignored.
    	switch (msgBean.getTag()) {
			case 9:
				initData();//刷新联系人信息
				break;
			case 10://添加或编辑成功数据，需刷新数据
				isEdit = true;
				updateDetails();
				break;
		} 
    }
	
	@Override
	public void onAudioBack(float second, String filePath, String text) {
		// Only the recorded file is used; it is uploaded for this contact, and the outcome comes
		// back through onBackListener or onErrorListener.
		contactsManager.uploadAudioToServer(contactsBean.getAid(), new File(filePath),this);
	}

	@Override
	public void onBackListener(BackBean backBean) {//刷新数据
		// A successful upload or edit marks the data as edited and reloads the records from page
		// 1.
		isEdit = true;
		updateDetails();
	}
	
	private void updateDetails(){
		// Resets paging so the reload replaces the list instead of appending to it.
		page = 1;
		getRecordData(page,true);
	}
	
	@Override
	public void onErrorListener() {
		
	}
	
	@Override
	public void onAudioClickListener(int position, final RecycContDetailsAdapter.MyHolder holder) {
		final RecordDetailsBean.DataBean dataBean = (RecordDetailsBean.DataBean) adapter.getData().get(position);//得到当前点击的对象
    	// The animation drawable must be set as the background before it is cast and started.
    	holder.voice.setBackgroundResource(R.drawable.play_rec_audio_anim);
		final AnimationDrawable anim = (AnimationDrawable)holder.voice.getBackground();
		anim.start();
		// The audio indicator is switched on before playback; the completion listener switches it
		// off, stops the animation and restores the static icon.
		contactsManager.settingAudioState(true,audio_layout,audio_icon,audio_state);
        MediaManager.playSound(dataBean.getAudio_file(),new MediaPlayer.OnCompletionListener() 
        {  
            @Override  
            public void onCompletion(MediaPlayer mp) {
            	contactsManager.settingAudioState(false,audio_layout,audio_icon,audio_state);
            	anim.stop();
            	holder.voice.setBackgroundResource(R.drawable.chatfrom_voice_playing);
            }
        });
	}
	
	@Override
	public void onDeleListener(final int poition) {
		// Ignores positions past the adapter's end; after confirmation, the row at the position
		// returned by the server callback is removed.
		if(poition < adapter.getItemCount()){
			final RecordDetailsBean.DataBean dataBean = (RecordDetailsBean.DataBean) adapter.getData().get(poition);
			new CustomDialog.Builder(activity)
	        .setTitle("温馨提示")
	        .setMessage("您确定要删除这条记录么？")
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	contactsManager.deleDetailsData(dataBean.getRid(),poition,new ContactsManager.onDeleCallBack() {
						@Override
						public void onDeleListener(int poition) {
	            			adapter.removeData(poition);
						}
					});
	            }
	        })
	        .setNegativeButton("取消", null)
	        .setCancelable(true)
	        .create().show();
		}
	}

	@Override
	public void onMultiImageViewclick(int DataPosition, int PhotoPosition) {
		RecordDetailsBean.DataBean dataBean = (RecordDetailsBean.DataBean) adapter.getData().get(DataPosition);
		// Opens the image pager on the tapped photo among that record's images.
		MomentImagePreviewActivity.startImagePagerActivity(activity, dataBean.getConts(), PhotoPosition);
	}
	
	@Override
	public void back(View v) {
		// Both exit paths report isEdit so that the contact list refreshes only when something
		// changed.
		contactsManager.refreshData(isEdit);
		super.back(v);
	}
	
	@Override
	public void onBackPressed() {
		contactsManager.refreshData(isEdit);
		super.onBackPressed();
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Unregistering matches onCreate, and the audio mode is reset to normal so that earpiece
    	// routing does not outlive the screen.
    	EventBus.getDefault().unregister(this);
    	SpeakerUtils.setAudioMode(activity,AudioManager.MODE_NORMAL);
    }
}
