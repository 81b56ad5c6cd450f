/*
 * Static pass-through over StateDao for StateInfo records keyed by sender and recipient phone,
 * plus a batch insert that loops over the list.
 */
package com.jaldania.lyygbuyer.im.manager;

import com.jaldania.lyygbuyer.im.bean.StateInfo;
import com.jaldania.lyygbuyer.im.dao.StateDao;

import java.util.ArrayList;

public class StateManager {

    public static ArrayList<StateInfo> QueryStateInfoByuserPhone(String fromwho_phone, String tophone) {
        return StateDao.QueryStateInfoByuserPhone(fromwho_phone, tophone);
    }

    public static int DeleteAllStateInfoByuserPhone(String fromwho_phone, String tophone) {
        return StateDao.deleteAllStateInfoByuserPhone(fromwho_phone, tophone);
    }

    public static int DeleteAllStateInfo(){
        return StateDao.deleteAllStateInfo();
    }

    /**
     * Inserts entries in list order and returns only the last insert's result, or -1 for an empty
     * list.
     */
    public static long insertIntoStateTable(ArrayList<StateInfo> stateList) {
        long rows = -1;
        for (int i = 0; i < stateList.size(); ++i) {
            StateInfo stateInfo = stateList.get(i);
            rows = StateDao.insertIntoStateTable(stateInfo);
        }
        return rows;
    }

}
