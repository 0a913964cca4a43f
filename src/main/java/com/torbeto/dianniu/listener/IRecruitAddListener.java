/*
 * Recruit-add outcome: success returns one RecruitListData, the type recruit lists carry, and
 * failure gives a code and a message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.RecruitListData;

public interface IRecruitAddListener {

    void onRecruitAddSuccess(RecruitListData data);

    void onRecruitAddFailure(int result, String message);

}
