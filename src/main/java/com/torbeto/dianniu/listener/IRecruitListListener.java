/*
 * Recruit-list callbacks: success gives a list of RecruitListData, and failure gives an int result
 * code and a message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.RecruitListData;

import java.util.List;

public interface IRecruitListListener {

    void onRecruitListSuccess(List<RecruitListData> data);

    void onRecruitListFailure(int result, String message);

}
