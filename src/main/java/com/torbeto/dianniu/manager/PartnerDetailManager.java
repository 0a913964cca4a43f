/*
 * Fetches the list of all partners and delivers it to a single listener. partnerDetail wraps the
 * cached token and one detail action, which has no arguments, into a Batch and sends it as UTF-8
 * JSON through HttpUtil.req. On success it converts the response payload with
 * JsonUtil.toObjectList into PartnerDetailData items before calling the listener. Failures pass
 * the server's error code and message through unchanged.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.PartnerDetailData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IPartnerDetail;
import com.torbeto.dianniu.listener.IPartnerDetailListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/**
 * 获取所有合伙人列表
 *
 */
public class PartnerDetailManager implements IPartnerDetail {
    private Context mContext = null;
    /**
     * The single receiver of results. Each add call replaces it and remove clears it.
     */
    private IPartnerDetailListener mListener = null;

    public PartnerDetailManager( Context mContext ) {
        super();
        this.mContext = mContext;
    }

    @Override
    public void partnerDetail() {
        StringEntity in = null;
        try {
            Batch batch = new Batch();
            // The cached token is the only per-user value in this request, because the action
            // carries no arguments.
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACCOUNT_PARTNER_DETIAL);
            batch.addCommand(command);
            in = new StringEntity(batch.toJson(), HTTP.UTF_8);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil http = new HttpUtil();
        http.req(mContext, in, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                // Parsing happens before the listener check, so the payload is converted even when
                // no one is registered.
                List<PartnerDetailData> detail = JsonUtil.toObjectList(obj, PartnerDetailData.class);
                if (mListener != null) {
                    mListener.onPartnerDetailSuccess(detail);
                }
            }
            @Override
            public void responseFailure(int error_code,
                                        String errorMessage) {
                if (mListener != null) {
                    mListener.onPartnerDetailFailure(error_code, errorMessage);
                }
            }
        });
    }
    /**
     * Returns false when null is passed, which also clears the current listener.
     */
    @Override
    public boolean addPartnerDetailListener( IPartnerDetailListener listener ) {
        mListener = listener;
        return mListener != null;
    }

    @Override
    public boolean removePartnerDetailListener( IPartnerDetailListener listener ) {
        // A null argument returns false and changes nothing. Anything else removes the listener,
        // whichever one it is.
        if ( listener == null ) {
            return false;
        }

        mListener = null;
        return true;
    }
}
