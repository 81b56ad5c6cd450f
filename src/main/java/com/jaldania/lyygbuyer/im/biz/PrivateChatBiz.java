/*
 * Runs on a background thread: doInBackground reads five string parameters in a fixed order
 * (sender id, recipient id, recipient company, numeric message type, message text). It passes them
 * to ContactsService.getSendChatMsgInfo and broadcasts the string that call returns as the "msg"
 * extra of an intent limited to this app's package.
 */
package com.jaldania.lyygbuyer.im.biz;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.jaldania.lyygbuyer.im.service.ContactsService;

public class PrivateChatBiz extends AsyncTask<String, Integer, Void> {

    private String fromId ;
    private String toId ;
    private String toCompany ;
    private String msgType = "0" ;
    private String message ;
    private Context context ;

    public PrivateChatBiz(Context activity) {
        this.context = activity ;
    }

    @Override
    protected Void doInBackground(String... params) {
        fromId = params[0] ;
        toId = params[1] ;
        toCompany = params[2] ;
        msgType = params[3] ;
        message = params[4] ;
        // If params[3] is not a decimal integer, parseInt throws NumberFormatException on the
        // background thread.
        String msg = ContactsService.getSendChatMsgInfo(fromId , toId , toCompany , Integer.parseInt(msgType), message) ;
        Intent intent = new Intent("com.jaldania.weizhuanbao.ACTION_SHOW_PRIVATE_MESSAGE") ;
        intent.setPackage(context.getPackageName()) ;
        intent.putExtra("msg" , msg) ;
        context.sendBroadcast(intent);
        return null;
    }
}
