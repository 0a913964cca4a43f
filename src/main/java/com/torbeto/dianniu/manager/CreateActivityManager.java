/*
 * Submits a new activity for an account. apply packs every field into one
 * ACTION_ACCOUNT_ACTIVITY_ADD command inside a token-stamped Batch and sends it as a UTF-8 JSON
 * body through HttpUtil. It reports only success or failure, with no payload, to the one
 * registered listener. The add and remove methods set or clear that shared field, and the response
 * callbacks read it when they fire.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.ICreateActivity;
import com.torbeto.dianniu.listener.ICreateActivityListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class CreateActivityManager implements ICreateActivity {

    private Context mContext;
    private ICreateActivityListener mListener;

    public CreateActivityManager(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * Each argument is sent as given under its own key. startDate, longitude and latitude stay
     * strings, so their format is up to the caller. id is the only boxed parameter, so a caller
     * can pass null for it.
     */
    @Override
    public void apply(Integer id, int accountId, String subject,
                      String startDate, String address, int maxPersion,
                      int price, String content, String longitude, String latitude, String city) {
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            // The key strings make up the request body, so renaming one, "maxPersion" included,
            // changes what is sent. For example, maxPersion 30 and price 50 travel as the ints 30
            // and 50 next to accountId.
            command.addAction(Action.ACTION_ACCOUNT_ACTIVITY_ADD).addArgs("id", id)
                    .addArgs("accountId", accountId).addArgs("subject", subject)
                    .addArgs("startDate", startDate).addArgs("address", address)
                    .addArgs("maxPersion", maxPersion).addArgs("price", price)
                    .addArgs("content", content).addArgs("longitude", longitude).addArgs("latitude", latitude).addArgs("city", city);

            batch.addCommand(command);
            entity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtil http = new HttpUtil();
        http.req(mContext, entity, new HttpUtil.MyResponse() {

            // The response object is not read; success hands the listener no data.
            @Override
            public void responseSucess(Object obj) {

                if (mListener != null) {
                    mListener.onCreateActivitySuccess();
                }
            }

            @Override
            public void responseFailure(int code, String msg) {
                if (mListener != null) {
                    mListener.onCreateActivityFailure(code, msg);
                }
            }
        });
    }

    @Override
    public boolean addCreateListener(ICreateActivityListener listener) {
        // Replaces the previous listener; null clears it and returns false.
        this.mListener = listener;
        return this.mListener != null;
    }

    @Override
    public boolean removeCreateListener(ICreateActivityListener listener) {
        // Clears the field for any non-null argument, whatever its identity.
        if (listener == null) {
            return false;
        } else {
            this.mListener = null;
            return true;
        }
    }

}
