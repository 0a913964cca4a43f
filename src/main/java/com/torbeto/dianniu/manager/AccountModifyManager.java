/*
 * Sends profile or privacy edits for an account to the server and reports the outcome to one
 * registered listener. Both send methods build the same request: a Batch with the cached token and
 * one Command using the modify action and its arguments. That Batch is serialized to JSON in a
 * UTF-8 entity and posted through HttpUtil. The asynchronous callback ignores the success payload
 * and forwards either success, or the error code and message, to whichever listener is registered
 * when the reply arrives.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IAccountModify;
import com.torbeto.dianniu.listener.IAccountModifyListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 功能：个人信息修改
 */
public class AccountModifyManager implements IAccountModify {

    /**
     * Context handed to HttpUtil on every request made by this manager.
     */
    private Context mContext;
    /**
     * Single listener slot shared by both send methods; it is read only when a reply arrives, not
     * when the request is sent.
     */
    private IAccountModifyListener mListener;

    public AccountModifyManager(Context context){
        mContext = context;
    }

    /**
     * Each argument is passed to addArgs without checks, so null strings and zero ints reach the
     * command as given, and the request is sent even with no listener registered.
     */
    @Override
    public void modify(int accountId, String headPic, String realName, int sex,
                       String describe, String industry, String post,
                       String platform, String province, String city) {
        StringEntity stringEntity = null;
        try {
            Batch batch = new Batch();
            // The token is read at call time, so each request carries whatever the cache holds at
            // that moment.
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACTION_MODIFY)
                    .addArgs("accountId",accountId)
                    .addArgs("headPic",headPic)
                    .addArgs("realName",realName)
                    .addArgs("sex",sex)
                    .addArgs("describe",describe)
                    .addArgs("industry",industry)
                    .addArgs("post",post)
                    .addArgs("platform",platform)
                    .addArgs("province",province)
                    .addArgs("city",city);
            batch.addCommand(command);
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // expected to run.
            stringEntity = new StringEntity(batch.toJson(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //调用接口
        HttpUtil http = new HttpUtil();
        http.req(mContext, stringEntity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                // The null check matters because the listener may be removed between sending the
                // request and receiving the reply.
                if(mListener!=null) mListener.onModifySuccess();
            }

            @Override
            public void responseFailure(int errorCode, String msg) {
                if(mListener!=null) mListener.onModifyFailure(errorCode, msg);
            }
        });
    }

    /**
     * Sends the privacy settings of PrivacySettingActivity in the same modify command: dataPrivacy
     * 0 everyone / 1 friends see the profile, beFriend 0 anyone / 1 nobody may add me.
     */
    public void modifyPrivacy(int accountId, int dataPrivacy, int beFriend) {
        StringEntity stringEntity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            // Only accountId and the two privacy values are sent under the same action as modify,
            // so no profile fields appear in this command.
            command.addAction(Action.ACTION_MODIFY)
                    .addArgs("accountId",accountId)
                    .addArgs("dataPrivacy",dataPrivacy)
                    .addArgs("beFriend",beFriend);
            batch.addCommand(command);
            stringEntity = new StringEntity(batch.toJson(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil http = new HttpUtil();
        http.req(mContext, stringEntity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                if(mListener!=null) mListener.onModifySuccess();
            }

            @Override
            public void responseFailure(int errorCode, String msg) {
                if(mListener!=null) mListener.onModifyFailure(errorCode, msg);
            }
        });
    }

    /**
     * Overwrites any previous listener, so only the last one added is notified; passing null
     * clears the slot and returns false.
     */
    @Override
    public boolean addAccountModifyListener(IAccountModifyListener listener) {
        mListener = listener;
        return mListener!=null;
    }

    /**
     * Clears the slot for any non-null argument, even one that is not the registered listener; a
     * null argument returns false and leaves the slot unchanged.
     */
    @Override
    public boolean removeAccountModifyListener(IAccountModifyListener listener) {
        if(listener == null){
            return false;
        }else{
            mListener = null;
            return true;
        }
    }
}
