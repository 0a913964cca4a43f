/*
 * Turns a Baidu POI search result into map markers and highlights one marker at a time. setData
 * stores the result, and getOverlayOptions builds one marker per located POI, with the first one
 * highlighted. showCurrentmarker and dismissMarker swap icons on the markers held in the inherited
 * overlay list, with preIndex tracking the highlighted one. Marker clicks are mapped back to the
 * POI index stored in each marker's extra bundle.
 */
package com.torbeto.dianniu.baidumap;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.poi.PoiResult;
import com.torbeto.dianniu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示poi的overlay
 */
public class PoiOverlay extends OverlayManager {

	private PoiResult mPoiResult = null;
	/**
	 * 构造函数
	 *
	 * @param baiduMap
	 *            该 PoiOverlay 引用的 BaiduMap 对象
	 */
	public PoiOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
	public void setData(PoiResult result) {
		this.mPoiResult = result;
		// Reset to 0 to match getOverlayOptions, which draws the first marker with the highlighted
		// icon.
		preIndex = 0;
	}
	private int preIndex;
	public void showCurrentmarker(int index){
		if (mPoiResult == null || mPoiResult.getAllPoi() == null) {
			return ;
		}
		// index addresses the overlay list, which matches the POI index only when no earlier POI
		// was skipped for lacking a location.
		Marker m = (Marker) mOverlayList.get(index);
		m.setIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding));
		preIndex = index;
	}
	
	/**
	 * Restores the normal icon on the marker last highlighted. Calling it before showCurrentmarker
	 * moves the highlight from one marker to another.
	 */
	public void dismissMarker(){
		Marker m = (Marker) mOverlayList.get(preIndex);
		m.setIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_coding));
	}
	
	@Override
	public final List<OverlayOptions> getOverlayOptions() {
		if (mPoiResult == null || mPoiResult.getAllPoi() == null) {
			return null;
		}
		List<OverlayOptions> markerList = new ArrayList<OverlayOptions>();
		for (int i = 0; i < mPoiResult.getAllPoi().size(); i++) {
			// POIs without a location get no marker, but each bundle still records i, the POI's
			// position in the result.
			if (mPoiResult.getAllPoi().get(i).location == null) {
				continue;
			}
			Bundle b = new Bundle();
			b.putInt("index", i);
            if(i==0){
				markerList
				.add(new MarkerOptions()
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
						.extraInfo(b)
						.position(mPoiResult.getAllPoi().get(i).location));
            }else{
            	markerList
				.add(new MarkerOptions()
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_coding))
						.extraInfo(b)
						.position(mPoiResult.getAllPoi().get(i).location));
            }
			
		}
		return markerList;
	}

	public PoiResult getPoiResult() {
		return mPoiResult;
	}

	public void setOverlay(int index, Overlay overlay) {
		mOverlayList.set(index, overlay);
	}

	/**
	 * 覆写此方法以改变默认点击行为
	 *
	 * @param i
	 *            被点击的poi在 PoiResult 中的索引
	 * @return true or false
	 */
	public boolean onPoiClick(int i) {
		if (mPoiResult.getAllPoi() != null
				&& mPoiResult.getAllPoi().get(i) != null) {
			
		}
		return false;
	}

	/**
	 * 覆写此方法以改变默认点击行为
	 *
	 * @param poi
	 *            被点击的poi数据
	 * @return true or false
	 */
	public boolean onPoiClick(Marker poi) {
		return false;
	}

	@Override
	public final boolean onMarkerClick(Marker marker) {
		if (mOverlayList.contains(marker)) {
			if (marker.getExtraInfo() != null) {
				// Only markers owned by this overlay and carrying the bundle are forwarded. The
				// stored POI index, not the overlay position, reaches onPoiClick.
				return onPoiClick(marker.getExtraInfo().getInt("index"));
			}
		}
		return false;
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
		return false;
	}
}
