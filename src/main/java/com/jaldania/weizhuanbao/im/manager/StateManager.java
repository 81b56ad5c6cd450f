/*
 * Static pass-through layer over StateDao for stored state records, filtered by user phone and an
 * isPerson string, with bulk delete and list insert.
 */
package com.jaldania.weizhuanbao.im.manager;

import com.jaldania.weizhuanbao.im.bean.StateInfo;
import com.jaldania.weizhuanbao.im.dao.StateDao;

import java.util.ArrayList;

/** 
 * @ClassName: StateManager 
 * @Description: 动态的业务逻辑
 */
public class StateManager {
	/**
	 * 
	 * @Description: 返回商铺动态信息 
	 * @param userPhone
	 */
	public static ArrayList<StateInfo> QueryStateInfoByuserPhone(String userPhone,String isPerson){
		return StateDao.QueryStateInfoByuserPhone(userPhone,isPerson);
	} 
   
	/**
	 * 
	 * @Description: 根据电话号码删除状态表中的数据
	 * @param userPhone
	 */
	public static int DeleteAllStateInfoByuserPhone(String userPhone,String isPerson) {
		return StateDao.deleteAllStateInfoByuserPhone(userPhone, isPerson);
	}
	
	/**
     * 
     * @Description:删除状态表中所有数据
     */
	public static int DeleteAllStateInfo() {
		return StateDao.deleteAllStateInfo();
	}
	/**
	 * Inserts every StateInfo in list order and returns the result of the last insert, or -1 for
	 * an empty list. A null list throws NullPointerException.
	 */
	public static long insertIntoStateTable(ArrayList<StateInfo> stateInfos) {
		long rows = -1L;
		for (int i = 0; i < stateInfos.size(); i++) {
			StateInfo stateInfo = stateInfos.get(i);
			rows = StateDao.insertIntoStateTable(stateInfo);
		}
		return rows;
	}
}
