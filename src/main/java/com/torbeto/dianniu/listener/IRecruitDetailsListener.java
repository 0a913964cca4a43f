/*
 * Recruitment details arrive as RecruitAddData, not RecruitListData; failure reports an int code
 * and a message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.RecruitAddData;

public interface IRecruitDetailsListener {

    void onRecruitDetailsSuccess(RecruitAddData data);

    void onRecruitDetailsFailure(int result, String message);
}
