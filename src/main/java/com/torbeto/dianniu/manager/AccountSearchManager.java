/*
 * Runs a server-side account search by keyword and hands the parsed results to one registered
 * listener. The request is a Batch with the cached token and one search Command, sent as a UTF-8
 * JSON entity through HttpUtil. On success the asynchronous reply is converted to a list of
 * AccountData; on failure its error code and message are forwarded.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.AccountData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IAccountSearch;
import com.torbeto.dianniu.listener.IAccountSearchListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 功能：人员搜索
 */
public class AccountSearchManager implements IAccountSearch {

    private Context mContext;
    private IAccountSearchListener mListener;

    public AccountSearchManager(Context context){
        mContext = context;
    }

    @Override
    public void searchAccount(String searchKey) {
        StringEntity stringEntity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACTION_ACCOUNT_SEARCH)
                    .addArgs("searchKey",searchKey);
            batch.addCommand(command);
            stringEntity = new StringEntity(batch.toJson(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //调用接口
        HttpUtil http = new HttpUtil();
        http.req(mContext, stringEntity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                // The reply is mapped to AccountData before the listener check, so the conversion
                // runs even when no listener is registered.
                List<AccountData> dat = JsonUtil.toObjectList(obj, AccountData.class);
                if(mListener!=null) mListener.onAccountSearchSuccess(dat);
            }

            @Override
            public void responseFailure(int errorCode, String msg) {
                if(mListener!=null) mListener.onAccountSearchFailure(errorCode, msg);
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null clears it and returns false.
     */
    @Override
    public boolean addAccountSearchListener(IAccountSearchListener listener) {
        mListener = listener;
        return mListener!=null;
    }

    /**
     * Any non-null argument clears the slot, whether or not it is the registered listener.
     */
    @Override
    public boolean removeAccountSearchListener(IAccountSearchListener listener) {
        if(listener == null){
            return false;
        }else{
            mListener = null;
            return true;
        }
    }
}
