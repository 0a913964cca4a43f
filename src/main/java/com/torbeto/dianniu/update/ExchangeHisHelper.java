/*
 * Broadcasts a newly added exchange record to every registered IExchangeHistListener through one
 * shared instance created on first use; addOneExchange calls each listener in registration order.
 */
package com.torbeto.dianniu.update;

import com.torbeto.dianniu.data.AdvertListData;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：兑换（广告）记录改变
 * 发布广告成功后，兑换记录列表随之加入这一条。
 */
public class ExchangeHisHelper {

    private List<IExchangeHistListener> mList = new ArrayList<>();

    private static ExchangeHisHelper instance;

    public static ExchangeHisHelper getInstance() {
        if (instance == null) {
            instance = new ExchangeHisHelper();
        }
        return instance;
    }

    /**
     * 新增一条兑换记录，通知所有监听者
     */
    public void addOneExchange(AdvertListData data) {
        for (IExchangeHistListener listener : new ArrayList<>(mList)) {
            listener.addOneExchange(data);
        }
    }

    public void addListener(IExchangeHistListener listener) {
        // No duplicate check: a listener added twice is called twice per event, and one
        // removeListener drops only its first entry.
        mList.add(listener);
    }

    public void removeListener(IExchangeHistListener listener) {
        mList.remove(listener);
    }

    public interface IExchangeHistListener {
        void addOneExchange(AdvertListData data);

        void removeOneExchange(int id);

        void modifyOneExchange(int id, AdvertListData data);
    }
}
