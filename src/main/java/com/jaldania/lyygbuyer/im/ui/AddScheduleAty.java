/*
 * Creates a new schedule entry, or edits an existing one when the launching intent carries a
 * serialized "data" bean. initView reads the intent extras, builds a date-time picker whose choice
 * is kept in time_date and shown in the time field, and prefills the fields in edit mode. The
 * title OK button disables itself and hands off to updateData or addData. Each of these validates
 * input, sends a request through the inherited user object, and on a "success" reply posts an
 * EventMsgBean with tag 11 and finishes. Any validation failure, failed reply or network error
 * re-enables the button instead.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.EventMsgBean;
import com.jaldania.lyygbuyer.im.bean.ScheduleBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.tool.DateTool;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.TimeUtils;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.jaldania.lyygbuyer.im.view.ClearEditText;
import com.jaldania.lyygbuyer.im.view.ToggleButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * @Description: 添加/更新日程
 */
public class AddScheduleAty extends BaseActivity {


    @ViewInject(R.id.title_text)
    private TextView title;
    @ViewInject(R.id.title_ok)
    private TextView ok;
    @ViewInject(R.id.aty_add_schedule_time)
    private TextView time;
    @ViewInject(R.id.aty_add_schedule_state)
    private ToggleButton state;
    @ViewInject(R.id.aty_add_schedule_content)
    private ClearEditText content;
    @ViewInject(R.id.aty_add_schedule_state_layout)
    private LinearLayout state_layout;
    /**
     * Stays null until the user picks a time in the picker: updateData then sends the bean's
     * original time string, while addData refuses to submit.
     */
    private Date time_date;
    private TimePickerView pvTime;
    /**
     * Read only from the intent and sent as the first argument of the add request.
     */
    private String aid;
    private ScheduleBean.ScheduleDataBean data;
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_addschedule);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        aid = getIntent().getStringExtra("aid");
        // A non-null bean switches the screen into edit mode, both here and when OK is tapped.
        data = (ScheduleBean.ScheduleDataBean) getIntent().getSerializableExtra("data");
        //时间选择器
        pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        // The picker opens at the current moment unless the user has already chosen another time.
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);

        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                time_date = date;
                // The display pattern differs from the "yyyyMMddHHmm" string sent to the server,
                // so the shown text is never parsed back; the upload always re-formats time_date.
                time.setText(DateTool.dateToStrLong(date, "yyyy年MM月dd日 HH:mm"));
            }
        });

        if (data != null) {
            state_layout.setVisibility(View.VISIBLE);
            // A reminded value of 0 turns the toggle off; any other value turns it on.
            if (data.getReminded() == 0) {
                state.setToggleOff();
            } else {
                state.setToggleOn();
            }
            title.setText("修改日程");
            ok.setText("保存");
            content.setText(data.getCont());
            time.setText(TimeUtils.FormatTimeString_3(data.getTime()));
        }
    }

    @OnClick({R.id.title_ok, R.id.aty_add_schedule_time})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_ok:
                // Disabling the button blocks repeated taps from sending duplicate requests; every
                // path that does not finish the screen turns it back on.
                ok.setEnabled(false);
                if (data != null) {
                    updateData();
                } else {
                    addData();
                }
                break;
            case R.id.aty_add_schedule_time:
                // The keyboard is closed first so it does not cover the picker.
                CommonUtils.hideKeyBoard(activity);
                pvTime.show();
                break;
        }
    }


    /**
     * 修改日程
     */
    private void updateData() {
        final String timeStr = time.getText().toString();
        final String contentStr = content.getText().toString();

        // In edit mode the time field is prefilled from the bean, so this only fails while the
        // text still equals the select_time placeholder; time_date may stay null here.
        if (timeStr.equals(getString(R.string.select_time))) {
            CommonIntentUtils.displayMsg(getString(R.string.empty_time));
            ok.setEnabled(true);
        } else if (TextUtils.isEmpty(contentStr)) {
            CommonIntentUtils.displayMsg(getString(R.string.empty_content));
            ok.setEnabled(true);
        } else {
            // The toggle state is sent as 1 for on and 0 for off, and the time is either the
            // bean's stored value or the newly picked date formatted as yyyyMMddHHmm.
            user.getUpdateScheduleData(data.getSid(), time_date == null ? data.getTime() : DateTool.dateToStrLong(time_date, "yyyyMMddHHmm"), contentStr,
                    state.getState() == true ? 1 : 0, new VolleyInterface(activity) {
                        @Override
                        public void onMySuccess(String result) {
                            ToastUtil.showSystem(result);
                            BackBean backBean = gsonUtil.resolveJSONObject(result, BackBean.class);
                            // Only the exact string "success" counts as success; any other error
                            // value shows the failure message and lets the user retry.
                            if (backBean.getError().equals("success")) {
                                CommonIntentUtils.displayMsg("修改成功");
                                EventBus.getDefault().post(new EventMsgBean(11));
                                finish();
                            } else {
                                ok.setEnabled(true);
                                CommonIntentUtils.displayMsg("修改失败");
                            }
                        }

                        @Override
                        public void onMyError(String error) {
                            ok.setEnabled(true);
                        }
                    });
        }
    }


    /**
     * 添加日程
     */
    private void addData() {
        final String timeStr = time.getText().toString();
        final String contentStr = content.getText().toString();

        // Adding needs a picked date, not just non-placeholder text, because the request is built
        // only from time_date.
        if (timeStr.equals(getString(R.string.select_time)) || time_date == null) {
            CommonIntentUtils.displayMsg(getString(R.string.empty_time));
            ok.setEnabled(true);
        } else if (TextUtils.isEmpty(contentStr)) {
            CommonIntentUtils.displayMsg(getString(R.string.empty_content));
            ok.setEnabled(true);
        } else {
            user.getAddScheduleData(aid, DateTool.dateToStrLong(time_date, "yyyyMMddHHmm"), contentStr, new VolleyInterface(activity) {
                @Override
                public void onMySuccess(String result) {
                    BackBean backBean = gsonUtil.resolveJSONObject(result, BackBean.class);
                    if (backBean.getError().equals("success")) {
                        CommonIntentUtils.displayMsg("添加成功");
                        EventBus.getDefault().post(new EventMsgBean(11));
                        finish();
                    } else {
                        ok.setEnabled(true);
                        CommonIntentUtils.displayMsg("添加失败");
                    }
                }

                @Override
                public void onMyError(String error) {
                    ok.setEnabled(true);
                }
            });
        }
    }

}
