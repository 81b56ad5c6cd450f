/*
 * Deletes a schedule entry on the server by its sid and, only when the parsed reply reports
 * success, tells the caller through CallBack which list position to remove. The GsonUtil, User and
 * Context are injected once and reused by every call.
 */
package com.jaldania.lyygbuyer.im.manager;

import android.content.Context;

import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.internet.User;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;

public class ScheduleManager {

      private GsonUtil gson;
      private User user;
      private Context mContext;

      /**
       * Invoked only after a confirmed deletion, with the same position that was passed to
       * deleData.
       */
      public interface CallBack {
            void onDeleBack(int position);
      }

      public ScheduleManager(GsonUtil gson, User user, Context mContext) {
            this.gson = gson;
            this.user = user;
            this.mContext = mContext;
      }

      public void deleData(final int position, String sid, final CallBack callBack) {
            user.getDeleScheduleData(sid, new VolleyInterface(mContext) {
                  @Override
                  public void onMySuccess(String content) {
                        BackBean backBean = gson.resolveJSONObject(content, BackBean.class);
                        // Only the exact error text "success" counts as done; any other value
                        // shows a retry message and leaves the callback uncalled, and a network
                        // error is dropped silently.
                        if (backBean.getError().equals("success")) {
                              CommonIntentUtils.displayMsg("删除成功");
                              callBack.onDeleBack(position);
                        } else {
                              CommonIntentUtils.displayMsg("删除失败,请稍候尝试");
                        }
                  }

                  @Override
                  public void onMyError(String content) {

                  }
            });
      }


}
