package com.torbeto.dianniu.ui;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Base of the map screens: owns the Baidu location client. A subclass calls initLocation once its
 * map is set up and is then told of every fix through receiveLocation, about once a second, until
 * the screen is destroyed.
 */
public abstract class MapBaseActivity extends BaseActivity {

	private LocationClient mLocationClient;

	private final BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			receiveLocation(location);
		}
	};

	/**
	 * Starts locating: GPS first, Baidu coordinates (bd09ll, as the map uses), with the city of
	 * each fix, repeated every 1000 ms.
	 */
	protected void initLocation() {
		if (mLocationClient != null) {
			return;
		}
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);
		option.setScanSpan(1000);  //设置发起定位请求的间隔时间为1000ms
		option.setPriority(LocationClientOption.GpsFirst);  //设置gps优先
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * One location fix (null when none could be made).
	 */
	public abstract void receiveLocation(BDLocation location);

	@Override
	protected void onDestroy() {
		// Stopped before the subclass's map goes away, so no fix arrives at a destroyed screen.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}
}
