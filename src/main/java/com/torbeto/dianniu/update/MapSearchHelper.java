/*
 * Hands a city and keyword chosen on one screen to every registered IMapSearchListener through a
 * shared instance created on first call; the manager only relays and does not search itself.
 */
package com.torbeto.dianniu.update;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：地点搜索
 * 搜索页面选定城市与关键字后，交给地图页面在该城市内搜索。
 */
public class MapSearchHelper {

    private List<IMapSearchListener> mList = new ArrayList<>();

    private static MapSearchHelper instance;

    public static MapSearchHelper getInstance() {
        if (instance == null) {
            instance = new MapSearchHelper();
        }
        return instance;
    }

    /**
     * 在城市内按关键字搜索地点，交给所有监听者
     *
     * @param city 城市
     * @param key  关键字
     */
    public void searchPosition(String city, String key) {
        for (IMapSearchListener listener : new ArrayList<>(mList)) {
            // With no listener registered, the search request is simply dropped.
            listener.searchPosition(city, key);
        }
    }

    public void addListener(IMapSearchListener listener) {
        mList.add(listener);
    }

    public void removeListener(IMapSearchListener listener) {
        mList.remove(listener);
    }

    public interface IMapSearchListener {
        void searchPosition(String city, String key);
    }
}
