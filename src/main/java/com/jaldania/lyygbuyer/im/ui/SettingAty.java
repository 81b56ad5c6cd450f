/*
 * Settings screen that offers a link to PrivacyAty and a choice of which home tab opens first. The
 * tab labels come from the firsthometab string array, and the stored choice is an index into that
 * array, read from and saved to Config. A change is sent to the server as firstHomeTab first. Only
 * a success reply updates the shown label and the saved index.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SettingAty extends BaseActivity {

    @ViewInject(R.id.aty_setting_metab_tab)
    private TextView tab;

    private String[] array;
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.aty_setting);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {

        array = getResources().getStringArray(R.array.firsthometab);
        // The index saved in Config must lie inside the array, or this lookup throws.
        tab.setText(array[Config.getFirsthometab()]);
    }

    @OnClick(
            {
                    R.id.aty_setting_privacy,
                    R.id.aty_setting_metab
            }
    )
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.aty_setting_privacy:

                startActivity(PrivacyAty.class, null);

                break;
            case R.id.aty_setting_metab:

                // The shown label decides which option the dialog preselects.
                String data = tab.getText().toString();
                EditTabDialog(array, data);

                break;
        }
    }

    public void EditTabDialog(final String[] occs, String data) {

        // Defaults to the first option when no label matches. Example: labels {A, B, C} with B
        // shown give 2 for C and 1 for B.
        int i = 0;

        for(int j = 0; j < occs.length; j++) {

            if(occs[j].equals(data)) {

                i = j;
                break;
            }
        }

        UIUtils.showSingleDialog(activity, "默认打开页面", occs, i, new DialogInterface.OnClickListener() {

            // The listener's i is the index the user picked and hides the outer i.
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
                EditData(i, occs);
            }
        });
    }

    private void EditData(final int i, final String[] occs) {

        // The index goes to the server as a decimal string, for example "2".
        user.getEditInfo("firstHomeTab", i + "", new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {

                BackBean backBean = gsonUtil.resolveJSONObject(
                        content, BackBean.class);

                // Label and Config change only on a "success" reply. Any other reply, or a network
                // error (onMyError is empty), leaves both at the old value.
                if(backBean.getError().equals("success")) {

                    CommonIntentUtils.displayMsg("修改成功");
                    tab.setText(occs[i]);
                    Config.saveFirsthometab(i);
                }
            }

            @Override
            public void onMyError(String content) { }
        });
    }

}
