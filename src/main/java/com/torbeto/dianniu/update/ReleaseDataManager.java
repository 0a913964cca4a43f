/*
 * Singleton that relays edits to the user's own published activities: delete and modifyOneData
 * pass the activity id, plus the new ActivityData for a change, to every registered
 * IReleaseDelListener in registration order.
 */
package com.torbeto.dianniu.update;

import com.torbeto.dianniu.data.ActivityData;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：我发布的活动改变
 * 删除或修改活动后通知“我发布的”活动列表。
 */
public class ReleaseDataManager {

    private List<IReleaseDelListener> mList = new ArrayList<>();

    private static ReleaseDataManager instance;

    public static ReleaseDataManager getInstance() {
        if (instance == null) {
            instance = new ReleaseDataManager();
        }
        return instance;
    }

    /**
     * 删除一条活动
     *
     * @param activityId 活动id
     */
    public void delete(int activityId) {
        for (IReleaseDelListener listener : new ArrayList<>(mList)) {
            listener.removeOneData(activityId);
        }
    }

    /**
     * 修改一条活动
     */
    public void modifyOneData(int activityId, ActivityData data) {
        for (IReleaseDelListener listener : new ArrayList<>(mList)) {
            listener.modifyOneData(activityId, data);
        }
    }

    /**
     * There is no duplicate check, so a listener added twice hears each event twice, and one
     * removeListener call drops only one of its entries.
     */
    public void addListener(IReleaseDelListener listener) {
        mList.add(listener);
    }

    public void removeListener(IReleaseDelListener listener) {
        mList.remove(listener);
    }

    public interface IReleaseDelListener {
        void removeOneData(int id);

        void modifyOneData(int id, ActivityData data);
    }
}
