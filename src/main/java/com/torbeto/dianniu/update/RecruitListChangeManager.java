/*
 * Keeps one process-wide list of recruitment listeners behind a lazily created singleton and
 * passes each add, modify or remove event to all of them in the order they registered. Screens
 * call addRecruitChangeListener to hear events and removeRecruitChangeListener when done, because
 * the list keeps holding them until then.
 */
package com.torbeto.dianniu.update;

import com.torbeto.dianniu.data.RecruitAddData;
import com.torbeto.dianniu.data.RecruitListData;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：招聘信息改变
 * 发布、修改、删除招聘后通知招聘管理列表与招聘详情。
 */
public class RecruitListChangeManager {

    private List<RecruitChangedListener> mList = new ArrayList<>();

    private static RecruitListChangeManager instance;

    public static RecruitListChangeManager getInstance() {
        if (instance == null) {
            instance = new RecruitListChangeManager();
        }
        return instance;
    }

    /**
     * 新增一条招聘
     */
    public void notifyAdd(RecruitListData data) {
        // Iterates over a copy, so a listener may unregister itself inside its callback without
        // breaking the loop; a listener added during the loop is first called on the next event.
        for (RecruitChangedListener listener : new ArrayList<>(mList)) {
            listener.recruitAddChanged(data);
        }
    }

    /**
     * 修改一条招聘
     */
    public void notifyModify(int id, RecruitAddData data) {
        for (RecruitChangedListener listener : new ArrayList<>(mList)) {
            listener.recruitModifyChanged(id, data);
        }
    }

    /**
     * 删除一条招聘
     *
     * @param recruitId 招聘id
     */
    public void notifyRemove(int recruitId) {
        for (RecruitChangedListener listener : new ArrayList<>(mList)) {
            listener.recruitRemoveChanged(recruitId);
        }
    }

    public void addRecruitChangeListener(RecruitChangedListener listener) {
        mList.add(listener);
    }

    public void removeRecruitChangeListener(RecruitChangedListener listener) {
        mList.remove(listener);
    }

    public interface RecruitChangedListener {
        void recruitAddChanged(RecruitListData data);

        void recruitRemoveChanged(int recruitId);

        void recruitModifyChanged(int id, RecruitAddData data);
    }
}
