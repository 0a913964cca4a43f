/*
 * Sends a partner application for level 1 or level 2 and reports the server's answer to one
 * registered listener. partnerApplay builds a Batch holding the cached token and a single Command,
 * serialises it to UTF-8 JSON and hands it to HttpUtil.req with a callback that forwards success
 * or failure to mListener. The listener is read when the callback runs, not when the request
 * starts, so whichever listener is set at that moment receives the result.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IPartnerApply;
import com.torbeto.dianniu.listener.IPartnerApplyListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/**
 * 合伙人申请
 *
 */
public class PartnerApplyManager implements IPartnerApply {
    /**
     * Passed to HttpUtil.req on each application request.
     */
    private Context mContext = null;
    private IPartnerApplyListener mListener = null;

    public PartnerApplyManager( Context mContext ) {
        super();
        this.mContext = mContext;
    }

    @Override
    public void partnerApplay(int level) {
        StringEntity in = null;
        try {
            Batch batch = new Batch();
            // The token is read from GlobalContext when the request is built, so a token that
            // changes later does not affect a batch already built.
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            // Level 1 and level 2 select different apply actions. Any other level adds no action,
            // so the batch goes out with a command that carries none.
            if(1 == level){
                command.addAction(Action.ACCOUNT_PARTNER_APPLY);
            } else if(2 == level){
                command.addAction(Action.ACCOUNT_PARTNER2_APPLY);
            }
            batch.addCommand(command);
            in = new StringEntity(batch.toJson(), HTTP.UTF_8);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A new HttpUtil is created for every request, so nothing is shared between calls.
        HttpUtil http = new HttpUtil();
        http.req(mContext, in, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                // With no listener registered, the result is dropped without notice.
                if (mListener != null) {
                    mListener.onPartnerApplySuccess();
                }
            }
            @Override
            public void responseFailure(int error_code,
                                        String errorMessage) {
                if (mListener != null) {
                    mListener.onPartnerApplyFailure(error_code, errorMessage);
                }
            }
        });
    }
    /**
     * Replaces any earlier listener, since only one is held. Passing null clears it and returns
     * false.
     */
    @Override
    public boolean addPartnerApplyListener( IPartnerApplyListener listener ) {
        mListener = listener;
        return mListener != null;
    }

    @Override
    public boolean removePartnerApplyListener( IPartnerApplyListener listener ) {
        // Only null is checked. Any non-null argument clears the stored listener, even if it is
        // not the one that was added.
        if ( listener == null ) {
            return false;
        }

        mListener = null;
        return true;
    }
}
