package com.torbeto.dianniu.ui;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.utils.Notification;

/**
 * Shows where an event takes place (opened from ActivityDetail with the double extras
 * "intent.map.latitude" and "intent.map.longitude"): a marker there, the map centred on it, and
 * the user's own position as the location dot.
 */
public class MapLocActivity extends MapBaseActivity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_map_loc);
		setTitleName(R.string.map_loc_title);
		mMapView = (MapView) findViewById(R.id.map_loc_view);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		showPosition();
		initLocation();
	}

	/**
	 * ActivityDetail sends (0, 0) when the event has no coordinates; like MapActivity, a latitude or
	 * longitude of exactly 0 counts as no place.
	 */
	private void showPosition() {
		Intent intent = getIntent();
		double lat = intent.getDoubleExtra("intent.map.latitude", 0);
		double lon = intent.getDoubleExtra("intent.map.longitude", 0);
		if (0.0 == lat || 0.0 == lon) {
			Notification.toast(this, getResources().getString(R.string.map_loc_no_position));
			return;
		}
		LatLng latLng = new LatLng(lat, lon);
		MarkerOptions options = new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)).zIndex(2).draggable(false);
		mBaiduMap.addOverlay(options);
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(latLng).zoom(18.0f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
	}

	/**
	 * Each fix only moves the location dot; the map stays centred on the event. Answers that carry
	 * no position (the error types) are passed over.
	 */
	@Override
	public void receiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		int type = location.getLocType();
		if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
				&& type != BDLocation.TypeOffLineLocation) {
			return;
		}
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
	}
}
