/*
 * Fetches one page of the tasks an account has collected and delivers them to a single listener as
 * RecReceiveData objects. jobCollectList builds a Command with the account id, page and rows,
 * wraps it with the cached token in a Batch, and sends the UTF-8 JSON body via HttpUtil.req. The
 * success callback converts the reply to a list before passing it on, and failures forward the
 * error code and message as received. Because the callbacks read the listener field when the reply
 * comes back, the listener registered at that moment receives the result, not the one set when the
 * request was made.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.RecReceiveData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IJobCollectList;
import com.torbeto.dianniu.listener.IJobCollectListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 任务收藏列表的业务类
 */
public class JobCollectListManager implements IJobCollectList {
	/* 收藏列表请求事件监听 */
	private IJobCollectListListener mListener;
	
	/* 上下文 */
	private Context mContext;
	
	
	public JobCollectListManager(Context context) {
		 mContext = context;
	}
	
	@Override
	public void jobCollectList(int accountId, int page, int rows) {
		StringEntity entity = null;
        try {
            Batch batch = new Batch();
            // The token comes from GlobalContext at call time and is serialised into the body with
            // the command.
            batch.setToken(GlobalContext.getCacheToken());
            // The page and rows values are sent as given; nothing here checks that they are
            // positive.
            Command cmd = new Command();
            //收藏列表的接口
            cmd.addAction(Action.ACCOUNT_JOB_COLLECT_LIST)
                    .addArgs("accountId", accountId)
                    .addArgs("page", page)
                    .addArgs("rows", rows);
            batch.addCommand(cmd);
            entity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtil http = new HttpUtil();
        http.req(mContext, entity, new HttpUtil.MyResponse() {

            @Override
            public void responseSucess(Object obj) {
            	// The conversion runs before the listener check, so the reply is parsed even if no
            	// listener is registered.
            	List<RecReceiveData>list = JsonUtil.toObjectList(obj, RecReceiveData.class);
                if (null != mListener) {
                    mListener.onJobCollectListSuccess(list);
                }
            }

            @Override
            public void responseFailure(int errorCode, String msg) {
                if (null != mListener) {
                    mListener.onJobCollectListFailure(errorCode, msg);
                }
            }

        });
	}

	@Override
	public boolean addJobCollectListListener(IJobCollectListListener listener) {
		// A single listener slot: a new call overwrites it, and null clears it and returns false.
		mListener = listener;
        return mListener != null ;
	}

	@Override
	public boolean removeJobCollectListListener(IJobCollectListListener listener) {
		 // Only null is refused; any other argument clears the stored listener, whichever one it
		 // is.
		 if (listener == null) {
	            return false;
	        }
	        mListener = null;
	        return true;
	}

}
