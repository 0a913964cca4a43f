/*
 * Asks the server to add one account as a friend of another and reports the answer to one
 * registered listener. A Batch holding the cached token and one friend-add Command with both ids
 * is posted as a UTF-8 JSON entity through HttpUtil. The asynchronous callback ignores the reply
 * payload and forwards either success or the error code and message.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IAddFriend;
import com.torbeto.dianniu.listener.IAddFriendListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 功能：添加好友
 */
public class AddFriendManger implements IAddFriend {

    private Context mContext;
    private IAddFriendListener mListener;

    public AddFriendManger(Context context){
        mContext = context;
    }

    @Override
    public void addFriend(int accountId,int friendId){
        StringEntity stringEntity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACTION_ACCOUNT_FRIEND_ADD)
                   .addArgs("accountId", accountId)
                   .addArgs("friendId",friendId);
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
                // Neither id is passed back, so the listener cannot tell from this call which
                // request succeeded.
                if(mListener!=null) mListener.onAddFriendSuccess();
            }

            @Override
            public void responseFailure(int errorCode, String msg) {
                if(mListener!=null) mListener.onAddFriendFailure(errorCode,msg);
            }
        });
    }

    /**
     * Replaces any earlier listener; null clears it and returns false.
     */
    @Override
    public boolean addFriendListener(IAddFriendListener listener){
        mListener = listener;
        return mListener!=null;
    }

    /**
     * Clears the slot for any non-null argument; null returns false.
     */
    @Override
    public boolean removeAddFriendListener(IAddFriendListener listener) {
        if(listener == null){
            return false;
        }
        else{
            mListener = null;
            return true;
        }
    }
}
