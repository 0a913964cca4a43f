/*
 * Process-wide broadcaster that lets screens tell each other that an account's status in an
 * activity changed. One lazily created instance holds a list of listeners, and IsChanged calls
 * each of them in the order they were added.
 */
package com.torbeto.dianniu.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：活动状态改变
 */
public class ActivityHelperManager {

    private List<IActivityHelperListener> mList = new ArrayList<>();

    private static ActivityHelperManager instance;

    public static ActivityHelperManager getInstance(){
        if(instance == null){
            instance = new ActivityHelperManager();
        }
        return instance;
    }
    public void IsChanged(int activityId,int accountId,int status){
        for(int i =0; i<mList.size();i++){
            mList.get(i).statusChanged(activityId,accountId,status);
        }
    }

    public void addListener(IActivityHelperListener list){
        if(mList==null) mList = new ArrayList<>();
        // Duplicates are not filtered, so a listener added twice is notified twice and needs two
        // removals.
        mList.add(list);
    }

    public void removeListener(IActivityHelperListener list){
        if(mList!=null) mList.remove(list);
    }

    public interface IActivityHelperListener{
        void statusChanged(int activityId,int accountId,int status);
    }
}
