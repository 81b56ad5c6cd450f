/*
 * Shows a single toggle for the user's "verify" setting, initialised from Config, and sends each
 * change to the server on a BgThread. The worker reports back through mHandler on the main thread.
 * On success, the toggle and the locally stored value take the new state. On failure, the toggle
 * is reset to the stored value and the error text is shown.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.service.ContactsService;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.jaldania.lyygbuyer.im.view.ToggleButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

/**
 * 隐私信息设置页面
 */
public class PrivacyAty extends BaseActivity implements ToggleButton.OnToggleChanged {
    //验证方式开关
    @ViewInject(R.id.aty_pritacy_verify)
    private ToggleButton verify;
    //验证数值
    private int verify_num;
    /**
     * what codes for mHandler messages: success carries the new Boolean state, failure carries an
     * error String.
     */
    private static final int SUCCESS_RESULT=0;
    private static final int FAILE_RESULT=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_privacy);
        ViewUtils.inject(this);
        initView();
    }

    private void initView(){
        verify_num=Config.getVerify();
        // 1 means on; any other stored value shows the toggle off.
        if (verify_num==1){
            verify.setToggleOn();
        }else{
            verify.setToggleOff();
        }
        verify.setOnToggleChanged(this);
    }
    @Override
    public void onToggle(boolean on) {
        EditState(on);
    }

    /**
     * 把验证修改后同步到服务器
     */
    private void EditState(final boolean on){
        new BgThread() {
            @Override
            public void doTask() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userId", Config.getUserPhone());
                // Builds a small JSON string, for example {"verify":"1"} when turned on and
                // {"verify":"0"} when turned off.
                map.put("param", "{\"verify\":\"" + (on ? 1 : 0)+ "\"}");
                try {
                    String result=ContactsService.getUpdatePersonResultInfo(map);
                    ToastUtil.showSystem(result);
                    // Only the exact reply "success" counts. Any other reply is passed on as the
                    // error text, and a null reply throws here and is reported through the catch
                    // block with the exception text.
                    if (result.equals("success")){
                        Message msg=mHandler.obtainMessage(SUCCESS_RESULT);
                        msg.obj=on;
                        msg.sendToTarget();
                    }else{
                        Message msg=mHandler.obtainMessage(FAILE_RESULT);
                        msg.obj=result;
                        msg.sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg=mHandler.obtainMessage(FAILE_RESULT);
                    msg.obj=e.toString();
                    msg.sendToTarget();
                    return;
                }
            }
        }.start();
    }
    /**
     * 在主线程等待结果的处理handler
     */
    Handler mHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case SUCCESS_RESULT:
                    // msg.obj holds the boxed state captured when the toggle changed; it is saved
                    // to Config only after the server has accepted it.
                    boolean bon=(Boolean)msg.obj;
                    if (bon){
                        verify.setToggleOn();
                    }else{
                        verify.setToggleOff();
                    }
                    Config.saveVerify(bon?1:0);
                    break;
                case FAILE_RESULT:
                    String errorMsg=(String)msg.obj;
                    // Puts the toggle back to the last value the server accepted, as stored in
                    // Config.
                    if (Config.getVerify()==1){
                        verify.setToggleOn();
                    }else{
                        verify.setToggleOff();
                    }
                    CommonIntentUtils.displayMsg(errorMsg);
                    break;
                default:
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // for a plain Handler.
            return false;
        }
    });
}
