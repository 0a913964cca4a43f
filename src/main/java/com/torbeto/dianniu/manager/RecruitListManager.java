/*
 * Searches recruitments page by page and delivers the matches to one registered listener as a list
 * of RecruitListData. recruitList sends an Action.ACTION_ACCOUNT_RECRUIT_LIST command holding the
 * account, type, paging values and four search filters. The command is wrapped in a Batch with the
 * cached token and encoded as UTF-8 JSON. HttpUtil.req then calls back with content to parse or
 * with a failure code and message.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.RecruitListData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IRecruitList;
import com.torbeto.dianniu.listener.IRecruitListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class RecruitListManager implements IRecruitList {
	private Context mContext;
	private IRecruitListListener mListener;

	public RecruitListManager(Context context) {
        this.mContext = context;
    }

	@Override
	public void recruitList(Integer accountId, int type, int page,
			int rows, String searchPost,
			String searchAddress, String searchSalary,
			String searchExperience) {

		StringEntity recListEntity = null;
		try {
			Batch recListBatch = new Batch();
			recListBatch.setToken(GlobalContext.getCacheToken());

			Command recListCmd = new Command();
			recListCmd.addAction(Action.ACTION_ACCOUNT_RECRUIT_LIST)
			.addArgs("accountId", accountId).addArgs("type", type)
			.addArgs("page", page).addArgs("rows", rows)
			.addArgs("searchPost", searchPost)
			.addArgs("searchAddress", searchAddress)
			.addArgs("searchSalary", searchSalary)
			.addArgs("searchExperience", searchExperience);
			recListBatch.addCommand(recListCmd);

			recListEntity = new StringEntity(recListBatch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil recListHttp = new HttpUtil();
		recListHttp.req(mContext, recListEntity, new HttpUtil.MyResponse() {
			@Override
			public void responseSucess(Object content) {
				// The list is built from the raw content even if no listener is registered.
				List<RecruitListData> foosList =
						JsonUtil.toObjectList(content, RecruitListData.class);
				if (mListener != null) {
					mListener.onRecruitListSuccess(foosList);
				}
			}

			@Override
			public void responseFailure(int code, String message) {
				if (mListener != null) {
					mListener.onRecruitListFailure(code, message);
				}
			}
		});
	}

	@Override
	public boolean addRecruitListener(IRecruitListListener listener) {
		// Returns true only for a non-null listener; passing null empties the slot.
		mListener = listener;
        return mListener == null ? false : true;
	}

	@Override
	public boolean removeRecruitListener(IRecruitListListener listener) {
		if (listener == null) {
            return false;
        } else {
            mListener = null;
            return true;
        }
	}
}
