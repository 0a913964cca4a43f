/*
 * Loads a page of the question-and-answer list and reports the parsed items to one listener.
 * reqData sends accountId, searchKey, type, page, rows, lastUpdateId and refresh as arguments of a
 * single Command inside a Batch that carries the cached token, serialised to UTF-8 JSON for
 * HttpUtil.req. On success JsonUtil.toObjectList turns the payload into QaResponse objects. On
 * failure the error code and message are forwarded unchanged.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IQa;
import com.torbeto.dianniu.listener.IQaListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/**
 * 问答列表
 *
 */
public class QaManager implements IQa {
    private Context mContext = null;
    /**
     * Only one listener is kept, and addQaListener overwrites it.
     */
    private IQaListener mListener = null;

    public QaManager( Context mContext ) {
        super();
        this.mContext = mContext;
    }

    @Override
    public boolean addQaListener(IQaListener listener) {
        mListener = listener;
        return mListener != null;
    }

    @Override
    public boolean removeQaListener(IQaListener listener) {
        // Non-null input clears the listener whatever it is. Null is rejected and changes nothing.
        if ( listener == null ) {
            return false;
        }

        mListener = null;

        return true;
    }

    /**
     * lastUpdateId is a boxed Integer, so callers can pass null. refresh is a String rather than a
     * boolean.
     */
    @Override
    public void reqData(int accountId, String searchKey, int type, int page,
                        int rows, Integer lastUpdateId, String refresh) {
        StringEntity in = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            // 问答列表
            command.addAction(Action.ACTION_ACCOUNT_QUEST_LIST)
                    .addArgs("accountId", accountId)
                    .addArgs("searchKey", searchKey)
                    .addArgs("type", type)
                    .addArgs("page", page)
                    .addArgs("rows", rows)
                    .addArgs("lastUpdateId",lastUpdateId)
                    .addArgs("refresh",refresh);
            batch.addCommand(command);
            in = new StringEntity(batch.toJson(), HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil http = new HttpUtil();
        http.req(mContext, in, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                // Each element of the response becomes one QaResponse. The list is built even when
                // no listener is set.
                List<QaResponse> list = JsonUtil.toObjectList(obj, QaResponse.class);
                if (mListener != null) {
                    mListener.onQaSuccess(list);
                }
            }
            @Override
            public void responseFailure(int error_code,
                                        String errorMessage) {
                if (mListener != null) {
                    mListener.onQaFailure(error_code, errorMessage);
                }
            }
        });

    }

}
