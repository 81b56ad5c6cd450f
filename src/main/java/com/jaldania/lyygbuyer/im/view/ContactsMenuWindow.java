/*
 * Builds a drop-down popup menu with four clickable rows; tapping a row closes the popup and then
 * passes the tapped view to one of four caller-supplied callbacks. The two constructors share the
 * same window setup but inflate different layouts. The five-argument one shows a contacts menu
 * with add, sync, friend and qr rows. The six-argument one shows a contact-details menu with
 * phone, sms, other and delete rows, mapped onto the same four callback types. showPopupWindow
 * toggles the window, and the static dismiss helper closes a MeunpopWindow, not an instance of
 * this class.
 */
package com.jaldania.lyygbuyer.im.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jaldania.lyygbuyer.R;

public class ContactsMenuWindow extends PopupWindow {
    /**
     * Root of the inflated layout; the row listeners and setContentView both work on this same
     * view tree.
     */
    private View conentView;

    public ContactsMenuWindow(final Activity context, final SyncCallBack syncCallBack, final AddCallBack addCallBack
            , final FriendCallBack friendCallBack, final QrCallBack qrCallBack) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the root's layout params are not resolved against a
        // parent, so the popup's size comes only from the setWidth and setHeight calls below.
        conentView = inflater.inflate(R.layout.contacts_window_layout, null);
        // Each row is cast to LinearLayout, so the layout must contain these ids as LinearLayouts,
        // or construction fails with a cast or null error.
        LinearLayout add = (LinearLayout) conentView
                .findViewById(R.id.pop_add_layout);
        LinearLayout sync = (LinearLayout) conentView
                .findViewById(R.id.pop_sync_layout);
        LinearLayout friend = (LinearLayout) conentView
                .findViewById(R.id.pop_friend_layout);
        LinearLayout qr = (LinearLayout) conentView
                .findViewById(R.id.pop_qr_layout);
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback runs, so a callback that opens
                // another window or screen starts with this menu already gone.
                dismiss();
                addCallBack.onClick(v);
            }
        });
        sync.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                syncCallBack.onClick(v);
            }
        });
        friend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                friendCallBack.onClick(v);
            }
        });
        qr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                qrCallBack.onClick(v);
            }
        });
        int height = context.getWindowManager().getDefaultDisplay().getHeight();
        int width = context.getWindowManager().getDefaultDisplay().getWidth();

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点
        this.setFocusable(true);
        // Together with the focusable flag and the non-null background set below, this lets a tap
        // outside the popup or the back key close it.
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    /**
     * In the details-menu variant, phone calls syncCallBack, sms calls addCallBack, other calls
     * friendCallBack and delete calls qrCallBack. Callers must therefore pass handlers in that
     * positional order regardless of the interface names.
     */
    public ContactsMenuWindow(final Activity context, final SyncCallBack syncCallBack, final AddCallBack addCallBack
            , final FriendCallBack friendCallBack, final QrCallBack qrCallBack,boolean isState) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.contacts_details_window_layout, null);
        LinearLayout phone = (LinearLayout) conentView
                .findViewById(R.id.item_phone);
        LinearLayout sms = (LinearLayout) conentView
                .findViewById(R.id.item_sms);
        LinearLayout other = (LinearLayout) conentView
                .findViewById(R.id.item_other);
        LinearLayout dele = (LinearLayout) conentView
                .findViewById(R.id.item_dele);
        phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // As in the contacts variant, the window closes first so the handler runs against
                // a dismissed popup.
                dismiss();
                syncCallBack.onClick(v);
            }
        });
        sms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                addCallBack.onClick(v);
            }
        });
        other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                friendCallBack.onClick(v);
            }
        });
        dele.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                qrCallBack.onClick(v);
            }
        });
        int height = context.getWindowManager().getDefaultDisplay().getHeight();
        int width = context.getWindowManager().getDefaultDisplay().getWidth();

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(android.R.style.Animation_Dialog);
    }


    /**
     * Closes the given MeunpopWindow only when it is non-null and showing, so it is a no-op before
     * creation or after a previous dismiss.
     */
    public static void dismiss(MeunpopWindow popwindow) {
        if (popwindow != null) {
            if (popwindow.isShowing()) {
                popwindow.dismiss();
            }
        }
    }

    /**
     * Single-method listener types that receive the row view that was tapped; the four differ only
     * by type, which keeps the constructor arguments from being interchangeable by accident.
     */
    public interface SyncCallBack {
        void onClick(View v);
    }

    public interface AddCallBack {
        void onClick(View v);
    }

    public interface FriendCallBack {
        void onClick(View v);
    }

    public interface QrCallBack {
        void onClick(View v);
    }

    /**
     * Acts as a toggle: the first call shows the menu below the anchor, and a second call while it
     * is showing hides it.
     */
    public void showPopupWindow(View view) {

        // 如果窗口未显示
        if (!this.isShowing()) {
            // 显示窗口

            this.showAsDropDown(view, view.getLayoutParams().width / 3, 0);
        } else {
            this.dismiss();
        }

    }
}
