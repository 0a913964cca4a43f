/*
 * Singleton that tells the resume editing screens about added, edited and deleted work experience
 * entries, calling every registered WorkChangedListener in registration order.
 */
package com.torbeto.dianniu.update;

import com.torbeto.dianniu.data.WorkExperienceData;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：工作经历改变
 * 新增、修改、删除工作经历后通知简历编辑页面。
 */
public class WorkListChangeManager {

    private List<WorkChangedListener> mList = new ArrayList<>();

    private static WorkListChangeManager instance;

    public static WorkListChangeManager getInstance() {
        if (instance == null) {
            instance = new WorkListChangeManager();
        }
        return instance;
    }

    /**
     * 新增一条工作经历
     */
    public void notifyAdd(WorkExperienceData data) {
        // Iterates over a copy, so a listener may register or unregister during a callback without
        // breaking the loop.
        for (WorkChangedListener listener : new ArrayList<>(mList)) {
            listener.workAddChanged(data);
        }
    }

    /**
     * 修改一条工作经历
     */
    public void notifyModify(int id, WorkExperienceData data) {
        for (WorkChangedListener listener : new ArrayList<>(mList)) {
            listener.workModifyChanged(id, data);
        }
    }

    /**
     * 删除一条工作经历
     *
     * @param position 在列表中的位置
     */
    public void notifyRemove(int position) {
        // A removal is identified by list position, not by id as in notifyModify, so the position
        // has to match the listener's own list order at the time of the call.
        for (WorkChangedListener listener : new ArrayList<>(mList)) {
            listener.workRemoveChanged(position);
        }
    }

    public void addWorkChangeListener(WorkChangedListener listener) {
        mList.add(listener);
    }

    public void removeWorkChangeListener(WorkChangedListener listener) {
        mList.remove(listener);
    }

    public interface WorkChangedListener {
        void workAddChanged(WorkExperienceData data);

        void workRemoveChanged(int position);

        void workModifyChanged(int id, WorkExperienceData data);
    }
}
