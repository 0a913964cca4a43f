/*
 * Checks a set of mobile numbers for an account and turns the server's answer into one flat list
 * for a listener. checkMobiles sends the mobiles string in a Batch that carries the cached token.
 * On success the reply is parsed as MobileCheckData, and its joins and unjoins lists are merged
 * into MobileData entries tagged with flag 1 or 0. Failures forward the code and message
 * unchanged.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.MobileCheckData;
import com.torbeto.dianniu.data.MobileData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IMobileCheck;
import com.torbeto.dianniu.listener.IMobileCheckListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class MobileCheckManager implements IMobileCheck {

	private Context mContext;
	private IMobileCheckListener mListener;

	public MobileCheckManager(Context context) {
		mContext = context;
	}

	@Override
	public void checkMobiles(int accountId, String mobiles) {

		StringEntity stringEntity = null;
		try {
			Batch batch = new Batch();
			batch.setToken(GlobalContext.getCacheToken());
			Command command = new Command();
			command.addAction(Action.ACTION_ACCOUNT_MOBILE_CHECK)
					.addArgs("accountId", accountId).addArgs("mobiles", mobiles);
			batch.addCommand(command);
			stringEntity = new StringEntity(batch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil http = new HttpUtil();
		http.req(mContext, stringEntity, new HttpUtil.MyResponse() {

			@Override
			public void responseSucess(Object json) {
				MobileCheckData mobileData = JsonUtil.toObject(json, MobileCheckData.class);
				// Merge order is all joined entries first, then all unjoined ones, each group
				// keeping the server's order. For example, joins [A] and unjoins [B, C] yield [A
				// flag 1, B flag 0, C flag 0].
				List<MobileData> list = new ArrayList<MobileData>();
				for (int i = 0; i < mobileData.joins.size(); i++) {
					MobileData mData = new MobileData();
					mData.setFlag(1);
					// joins holds objects that expose getMobile, while unjoins holds the numbers
					// themselves, which is why the two loops read them differently.
					mData.setMobile(mobileData.joins.get(i).getMobile());
					list.add(mData);
				}
				for (int i = 0; i < mobileData.unjoins.size(); i++) {
					MobileData mData = new MobileData();
					mData.setFlag(0);
					mData.setMobile(mobileData.unjoins.get(i));
					list.add(mData);
				}
				// The merged list is built even when no listener is registered; it is only
				// delivered if one is.
				if (mListener != null) {
					mListener.onMobileCheckSuccess(list);
				}
			}

			@Override
			public void responseFailure(int errorCode, String errorMsg) {
				if (mListener != null) {
					mListener.onMobileCheckFailure(errorCode, errorMsg);
				}
			}
		});
	}

	@Override
	public boolean addMobileCheckListener(IMobileCheckListener l) {
		mListener = l;
		return mListener != null;
	}

	@Override
	public boolean removeMobileCheckListener(IMobileCheckListener l) {
		if (l == null)
			return false;

		mListener = null;
		return true;
	}
}
