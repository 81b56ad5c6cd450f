/*
 * Gives each manager instance its own new User and GsonUtil helper objects.
 */
package com.jaldania.lyygbuyer.im.manager;

import com.jaldania.lyygbuyer.im.internet.User;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;

public class BaseManager {


    public User user = new User();  //登录用户信息的封装的类

    public GsonUtil gson  = new GsonUtil();
}
