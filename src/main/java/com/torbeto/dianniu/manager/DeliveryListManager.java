/*
 * Fetches one page of job delivery records for an account. deliveryList builds a token-stamped
 * Batch with one ACCOUNT_JOB_DELIVERY_LIST command carrying the account id, page number and page
 * size. It sends this as UTF-8 JSON through HttpUtil and turns the response into a list of
 * JobListData for the registered listener. One listener field links the callbacks with the add and
 * remove methods.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.JobListData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IDeliveryList;
import com.torbeto.dianniu.listener.IDeliveryListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class DeliveryListManager implements IDeliveryList {

    private Context mContext;
    private IDeliveryListListener mListener;

    public DeliveryListManager(Context context) {
        this.mContext = context;
    }

    /**
     * The page size arrives as row but is sent under the key "rows". For example, deliveryList(7,
     * 2, 10) sends accountId 7, page 2 and rows 10.
     */
    @Override
    public void deliveryList(int accountId, int page, int row) {
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACCOUNT_JOB_DELIVERY_LIST).addArgs("accountId", accountId).addArgs("page", page).addArgs("rows", row);
            batch.addCommand(command);
            entity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtil http = new HttpUtil();
        http.req(mContext, entity, new HttpUtil.MyResponse() {

            @Override
            public void responseSucess(Object obj) {

                // JsonUtil maps the raw response object to JobListData elements before the
                // listener is checked.
                List<JobListData> foosList = JsonUtil.toObjectList(obj, JobListData.class);
                // The field is read at callback time, so a listener registered after the call
                // still receives this page.
                if (mListener != null) {
                    mListener.onDeliverySuccess(foosList);
                }

            }

            @Override
            public void responseFailure(int code, String msg) {
                if (mListener != null) {
                    mListener.onDeliveryFailure(code, msg);
                }
            }
        });
    }

    @Override
    public boolean addDeliveryListener(IDeliveryListListener listener) {
        // Replaces any earlier listener; null clears it and yields false.
        this.mListener = listener;
        return this.mListener != null;
    }

    @Override
    public boolean removeDeliveryListener(IDeliveryListListener listener) {
        // Any non-null argument clears the current listener, matching or not.
        if (listener == null) {
            return false;
        } else {
            this.mListener = null;
            return true;
        }
    }

}
