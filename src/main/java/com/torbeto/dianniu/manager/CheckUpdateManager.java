/*
 * Asks the server whether a newer app version exists. checkUpdate sends a token-stamped Batch
 * holding one SOFT_UPDATE_CHECK command with no arguments, as a UTF-8 JSON body through HttpUtil.
 * On success JsonUtil maps the response object onto VersionData, which goes to the single
 * registered listener. A failure passes its code and message on unchanged. The callbacks share the
 * listener field with the add and remove pair.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.VersionData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.ICheckUpdate;
import com.torbeto.dianniu.listener.ICheckUpdateListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class CheckUpdateManager implements ICheckUpdate {

    private Context mContext;
    /**
     * Starts null, so a response that arrives before any listener is added is discarded.
     */
    private ICheckUpdateListener mListener = null;

    public CheckUpdateManager(Context context) {
        this.mContext = context;
    }

    @Override
    public void checkUpdate() {
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            // No arguments are added, so the body carries only the action name and the token.
            command.addAction(Action.SOFT_UPDATE_CHECK);
            batch.addCommand(command);
            // StringEntity declares this checked exception for the charset name; UTF-8 is a
            // charset every Java runtime must support.
            entity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtil http = new HttpUtil();
        http.req(mContext, entity, new HttpUtil.MyResponse() {

            @Override
            public void responseSucess(Object obj) {
                // Parsing runs before the null check, so it happens even when no listener will
                // receive the result.
                VersionData data = JsonUtil.toObject(obj, VersionData.class);
                if (mListener != null) {
                    mListener.onCheckSuccess(data);
                }

            }

            @Override
            public void responseFailure(int code, String msg) {
                if (mListener != null) {
                    mListener.onCheckFailure(code, msg);
                }
            }
        });
    }

    @Override
    public boolean addCheckUpdateListener(ICheckUpdateListener listener) {
        // Overwrites any previous listener; null clears it and yields false.
        this.mListener = listener;
        return this.mListener != null;
    }

    @Override
    public boolean removeCheckUpdateListener(ICheckUpdateListener listener) {
        // A non-null argument clears whatever listener is set, matching or not.
        if (listener == null) {
            return false;
        } else {
            this.mListener = null;
            return true;
        }
    }

}
