/*
 * Builds and edits a list of form-field rows held as NoteTableBean objects. initTableData maps
 * each label from the note_table_date array resource to a row with a key, two integer values, a
 * control type and, for some rows, a state flag, options or a colour. getFilterDate swaps cached
 * rows into that list by name and marks them chosen, and getCreateDate then keeps only chosen
 * rows. selectColorDialog lets the user rename a row and pick its background colour, storing both
 * on the bean through parseColor's #rrggbb string and passing the bean to a callback.
 */
package com.jaldania.lyygbuyer.im.manager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.NoteTableBean;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.jaldania.lyygbuyer.im.view.ClearEditText;
import com.huang.colorlibrary.ColorPicker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NoteTableManager extends BaseManager {

    private Context mContext;

    public NoteTableManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Row order follows the resource array, and labels outside the six cases are skipped. With tag
     * "edit_table", the name and mobile rows use the five-argument constructor. Any other tag
     * passes true as an extra argument.
     */
    public ArrayList<NoteTableBean> initTableData(String tag){
        String[] table_date = mContext.getResources().getStringArray(R.array.note_table_date);
        ArrayList<NoteTableBean> tableBeen = new ArrayList<>();
        // One option array, holding the two gender labels, is shared as the choices of the radio
        // row.
        JSONArray array = new JSONArray();
        array.put("男");
        array.put("女");
        for(String date: table_date){
            switch (date){
                case "姓名":
                    if(tag.equals("edit_table")){
                        tableBeen.add(new NoteTableBean(date, "name",1, 1, "input"));
                    }else{
                        tableBeen.add(new NoteTableBean(date, "name", 1, 1, "input", true));
                    }
                    break;
                case "手机":
                    if(tag.equals("edit_table")){
                        tableBeen.add(new NoteTableBean(date, "mobile", 1, 1, "input"));
                    }else{
                        tableBeen.add(new NoteTableBean(date, "mobile", 1, 1, "input", true));
                    }
                    break;
                case "性别":
                    tableBeen.add(new NoteTableBean(date, "gender", 1, 1, "radio", array));
                    break;
                case "备注":
                    tableBeen.add(new NoteTableBean(date, "remark", 1, 0, "textarea"));
                    break;
                case "邮箱":
                    tableBeen.add(new NoteTableBean(date, "email", 1, 0, "input"));
                    break;
                case "提交":
                    // The submit row starts with initColor as its colour.
                    tableBeen.add(new NoteTableBean(date, "submit", 1, 0, "button", true, initColor));
                    break;
                default:break;
            }
        }
        return tableBeen;
    }
    //#ff005d29
    public static final String initColor = "#005D29";

    // 得出需要提交的内容
    public ArrayList<NoteTableBean> getCreateDate(ArrayList<NoteTableBean> mAllDate) {
        // Returns a new list of the same bean objects whose state is true, in their original
        // order.
        ArrayList<NoteTableBean> tableBeen = new ArrayList<>();
        for(int i = 0; i < mAllDate.size(); i++){
            NoteTableBean noteTableBean = mAllDate.get(i);
            if(noteTableBean.isState()){
                tableBeen.add(noteTableBean);
            }
        }
        return tableBeen;
    }

    // 对数据进行筛选
    public ArrayList<NoteTableBean> getFilterDate(ArrayList<NoteTableBean> mAllDate, List<NoteTableBean> mCacheDate) {
        // Changes mAllDate in place and returns that same list. Each cached bean with a matching
        // name is marked chosen and replaces the entry; if several cached beans share a name, the
        // last one wins.
        for(int i = 0; i < mAllDate.size(); i++){
            NoteTableBean tableBean = mAllDate.get(i);
            for(int j = 0; j < mCacheDate.size(); j++){
                NoteTableBean cacheDate =  mCacheDate.get(j);
                if(tableBean.getName().equals(cacheDate.getName())){
                    cacheDate.setState(true);
                    mAllDate.set(i, cacheDate);
                }
            }
        }
        return mAllDate;
    }

    /**
     * 监听颜色变化
     */
    public interface onColorCallBack {
        void onColor(NoteTableBean tableBean);
    }

    /**
     * Holds the colour currently picked. The picker listener writes it and the OK handler reads
     * it, and it is reset from the bean each time the dialog opens.
     */
    private int colors;

    public void selectColorDialog(final NoteTableBean tableBean, final onColorCallBack callBack) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // bean's background must already be a colour string. A parsed value of 0 (fully
        // transparent black) makes the picker keep its own colour.
        colors = Color.parseColor(tableBean.getBackground());
        final Dialog dialog = new Dialog(mContext, R.style.Note_Dialog);
        View view = View.inflate(mContext, R.layout.note_table_color_dialog, null);
        ColorPicker picker = (ColorPicker) view.findViewById(R.id.colorpicker);
        picker.setOldCenterColor(colors == 0 ? picker.getColor() : colors);
        picker.setColor(colors == 0 ? picker.getColor() : colors);
        TextView cancle = (TextView) view.findViewById(R.id.colordialog_layout_cancle);
        final ClearEditText color_btn = (ClearEditText) view.findViewById(R.id.note_select_color_btn);
        color_btn.setText(tableBean.getLabel());
        TextView ok = (TextView) view.findViewById(R.id.colordialog_layout_ok);
        picker.setOnColorSelectedListener(new ColorPicker.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // 此处 目前选择的颜色 赋值 给colors 即可
                colors = color;
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An empty label field keeps the old label, so a row cannot be renamed to nothing.
                String string = color_btn.getText().toString();
                if (TextUtils.isEmpty(string)){
                    string = tableBean.getLabel();
                }
                tableBean.setLabel(string);
                // The alpha channel is dropped here, so a picked translucent colour is stored as
                // opaque #rrggbb.
                tableBean.setBackground(parseColor(colors));
                callBack.onColor(tableBean);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // Window size and gravity are applied after show(), so the dialog wraps its content and
        // sits centred.
        dialog.setContentView(view);
        //设置对话框的大小
        dialog.show();
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        win.setGravity(Gravity.CENTER);
    }

    /**
     * Shows the int and the result as system toasts, then returns lowercase #rrggbb. For example,
     * 0xFF005D29 gives r 0, g 0x5d and b 0x29, which become "00", "5d" and "29", so the result is
     * "#005d29", which differs in case from initColor.
     */
    private String parseColor(int color) {
        ToastUtil.showSystem(color+"");
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int a = Color.alpha(color);
        String rStr = Integer.toHexString(r);
        String gStr = Integer.toHexString(g);
        String bStr = Integer.toHexString(b);
        String aStr = Integer.toHexString(a);
        rStr=getString(rStr);
        gStr=getString(gStr);
        bStr=getString(bStr);
        StringBuilder sb = new StringBuilder().append("#");
        String s = sb.append(getStrings(rStr)).append(getStrings(gStr)).append(getStrings(bStr)).toString();
        ToastUtil.showSystem(s);
        return s;
    }

    @NonNull
    private String getString(String rStr) {
        // Only pads the single string "0" to "00". Other one-digit values are padded by
        // getStrings, so a component of 5 becomes "05".
        return rStr.equals("0")?rStr +"0":rStr;
    }
    // 单个十六进制位补前导0
    private String getStrings(String rStr){
        return rStr.length() == 1 ? "0" + rStr :rStr;
    }

}
