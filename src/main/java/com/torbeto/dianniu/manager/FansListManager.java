/*
 * Fetches one page of an account's fans. fansList sends a token-stamped Batch holding one
 * ACTION_ACCOUNT_FANS_LIST command with the account id, page and page size, as a UTF-8 JSON body
 * through HttpUtil. On success the response becomes a list of HeadData for the single registered
 * listener. On failure the code and message are passed on. The listener field is shared by the
 * callbacks and the add and remove methods.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.HeadData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IFansList;
import com.torbeto.dianniu.listener.IFansListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class FansListManager implements IFansList {

    private Context mContext;
    private IFansListListener mListener;

    public FansListManager(Context context) {
        this.mContext = context;
    }

    /**
     * The parameter row is sent under the key "rows". For example, fansList(3, 1, 20) requests
     * page 1 with 20 rows for account 3.
     */
    @Override
    public void fansList(int accountId, int page, int row) {
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACTION_ACCOUNT_FANS_LIST).addArgs("accountId", accountId).addArgs("page", page).addArgs("rows", row);
            batch.addCommand(command);
            entity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtil http = new HttpUtil();
        http.req(mContext, entity, new HttpUtil.MyResponse() {

            @Override
            public void responseSucess(Object obj) {
                // The response is converted to HeadData elements even when no listener is set.
                List<HeadData> dat = JsonUtil.toObjectList(obj, HeadData.class);
                // The field is looked up when the response arrives, not when the request is sent.
                if (mListener != null) {
                    mListener.onFansListSuccess(dat);
                }
            }

            @Override
            public void responseFailure(int code, String msg) {
                if (mListener != null) {
                    mListener.onFansListFailure(code, msg);
                }
            }
        });
    }

    @Override
    public boolean addFansListListener(IFansListListener listener) {
        // Replaces any earlier listener; null clears it and returns false.
        this.mListener = listener;
        return this.mListener != null;
    }

    @Override
    public boolean removeFansListListener(IFansListListener listener) {
        // A non-null argument clears the listener whether or not it matches; null leaves it set.
        if (listener == null) {
            return false;
        } else {
            this.mListener = null;
            return true;
        }
    }

}
