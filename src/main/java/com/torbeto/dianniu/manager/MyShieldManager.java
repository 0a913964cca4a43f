/*
 * Requests one page of an account's shield list from the server and gives the parsed ShieldData
 * list, or the server's error code and message, to a single listener. shieldList puts the cached
 * token and one command with accountId, page and rows into a Batch. It sends the Batch as a UTF-8
 * JSON body through HttpUtil.req. The response callbacks read the listener field that
 * addMyShieldListener and removeMyShieldListener set.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.ShieldData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IMyShield;
import com.torbeto.dianniu.listener.IMyshieldListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

//我的屏蔽
public class MyShieldManager implements IMyShield {

    private Context mContext;
    /**
     * Holds one listener only, and it is read when the response arrives, so the listener set at
     * that moment gets the result.
     */
    private IMyshieldListener mListener;
    public MyShieldManager(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void shieldList(int accountId, int page, int rows) {
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            // The token is read from the global cache on every call, so the request carries
            // whatever token is cached right now.
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACTION_ACCOUNT_SHIELD_LIST)
                    .addArgs("accountId", accountId)
                    .addArgs("page", page)
                    .addArgs("rows", rows);
            batch.addCommand(command);
            entity = new StringEntity(batch.toJson(), "UTF-8");// 解决中文乱码问题
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil http = new HttpUtil();
        http.req(mContext, entity, new HttpUtil.MyResponse() {

            @Override
            public void responseSucess(Object obj) {
                List<ShieldData> foosList = JsonUtil.toObjectList(obj, ShieldData.class);// 将json转为list
                // With no listener set, the parsed list is dropped.
                if(mListener != null){
                    mListener.onMyShieldSuccess(foosList);
                }
            }

            @Override
            public void responseFailure(int error_code, String msg) {
                if(mListener != null){
                    mListener.onMyShieldFailure(error_code,msg);
                }
            }
        });
    }

    @Override
    public boolean addMyShieldListener(IMyshieldListener listener) {
        // Overwrites any earlier listener, and null clears the slot and returns false.
        mListener = listener;
        return mListener == null ? false : true;
    }

    @Override
    public boolean removeMyShieldListener(IMyshieldListener listener) {
        // Only a null argument is refused; any other value clears the slot, even if it differs
        // from the registered listener.
        if(listener == null){
            return false;
        }
        mListener =null;
        return true;
    }
}
