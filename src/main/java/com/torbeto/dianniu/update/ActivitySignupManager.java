package com.torbeto.dianniu.update;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：活动报名人数改变
 * 报名页面报名成功后通知活动列表，列表中对应活动的报名人数随之更新。
 */
public class ActivitySignupManager {

    private List<IActivitySignupListener> mList = new ArrayList<>();

    private static ActivitySignupManager instance;

    public static ActivitySignupManager getInstance() {
        if (instance == null) {
            instance = new ActivitySignupManager();
        }
        return instance;
    }

    /**
     * 报名人数改变，通知所有监听者
     *
     * @param activityId 活动id
     * @param inCount    报名人数
     */
    public void signupChaned(int activityId, int inCount) {
        // A copy is walked so a listener may unregister itself from its callback.
        for (IActivitySignupListener listener : new ArrayList<>(mList)) {
            listener.signupCountChanged(activityId, inCount);
        }
    }

    public void addListener(IActivitySignupListener listener) {
        mList.add(listener);
    }

    public void removeListener(IActivitySignupListener listener) {
        mList.remove(listener);
    }

    public interface IActivitySignupListener {
        void signupCountChanged(int activityId, int counts);
    }
}
