package com.jaldania.lyygbuyer.im.task;

import android.os.AsyncTask;

import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.manager.ChatMsgManager;
import com.jaldania.lyygbuyer.im.utils.UpdateSQUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 更新数据服务
 */
public class UpdateTask extends AsyncTask<String, Integer, ArrayList<PushChat>> {

	private UpdateSQUtils context;
	private OnGetCountListener onGetCountListener;

	private int unReadTotal;
	private String userPhone;

	ArrayList<PushChat> arrayList;

	private String RequestTpye = "";

	public UpdateTask(UpdateSQUtils context) {
		super();
		this.context = context;
	}

	public void setOnGetCountListener(OnGetCountListener onGetCountListener) {
		this.onGetCountListener = onGetCountListener;
	}

	@Override
	protected ArrayList<PushChat> doInBackground(String... strings) {


		RequestTpye = strings[1];
		userPhone = strings[0];


			switch (RequestTpye){
				case "type_msg_update":
					RequestTpye = strings[1];

					unReadTotal = ChatMsgManager.queryAllUnReaadMsgCount(userPhone);//获取未读消息数量
					arrayList = ChatMsgManager.queryLatestMsgByUserPhone(userPhone);


					break;

			}



		return arrayList;
	}

	@Override
	protected void onPostExecute(ArrayList<PushChat> arrayList) {
		super.onPostExecute(arrayList);
		if("type_msg_update".equals(RequestTpye)){
			if (context != null) {
				HashMap<String,Integer> unReadTotalMap = new HashMap<>();
				unReadTotalMap.put("UnreadTotal",unReadTotal);
				onGetCountListener.onTotalCount(unReadTotalMap);

				context.updateListView(arrayList);
			}
		}


	}

	public interface OnGetCountListener {
		void onTotalCount(Map<String, Integer> map);
	}

}
