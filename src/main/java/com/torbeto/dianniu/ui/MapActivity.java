/*
 * Lets the user pick a place on a Baidu map and hands back its coordinates, city and address text.
 * A point can come from coordinates passed in the launching intent, from a long press that is
 * reverse-geocoded, or from a keyword POI search started through the shared MapSearchHelper or the
 * city-choice dialog. Each source writes the shared latlng and city fields and fills the address
 * box through showAddress. Confirming then either sends a geo message to the statically bound
 * conversation or returns the values as the activity result.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.baidumap.PoiOverlay;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.update.MapSearchHelper;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;

public class MapActivity extends MapBaseActivity implements OnGetGeoCoderResultListener,OnGetPoiSearchResultListener, MapSearchHelper.IMapSearchListener{
	MapView mMapView=null;
	private BaiduMap mBaiduMap=null;
	private ImageButton requestLocButton;
	private EditText resultET;
	private LinearLayout resultLayout;
	private Button confirmBtn;
	/**
	 * Makes only the first location fix move the camera; later fixes just update the location dot.
	 */
	boolean isFirstLoc = true;//是否首次定位
	private EditText searchET;
	private MyLocationData locData;
	BitmapDescriptor mCurrentMarker;
	GeoCoder mSearch = null;
	private Marker mMarker;
	/**
	 * Coordinates the confirm button reports; overwritten by whichever source chose the point
	 * last.
	 */
	private LatLng latlng;
	PoiOverlay mOverlay;
	private TextView hintTV;
	private MapSearchHelper mapSearchHelper;
	private PoiSearch mPoiSearch = null;
	/**
	 * Static, so one bound conversation is shared by every instance until bindConversation is
	 * called again.
	 */
	private static YWConversation conversation;
	/**
	 * City of the chosen point, returned with the result; stays empty when the point came only
	 * from the launching intent.
	 */
	private String city ="";
	public static void bindConversation(YWConversation conver){
		conversation = conver;
	}
    /**
     * initview must run before initMap because initMap sets a listener on requestLocButton, and
     * showPosition needs the mBaiduMap that initMap creates.
     */
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_map_address);
		setTitleName("选择活动地点");
		initview();
		initMap();
		showPosition();
        mapSearchHelper = MapSearchHelper.getInstance();
		mapSearchHelper.addListener(this);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}
    /**
     * latlng is always replaced here, becoming (0,0) when no extras were passed. A marker is drawn
     * only if both values are nonzero, so lat 39.9 with lon 0 shows nothing.
     */
    private void showPosition(){
    	Intent intent = getIntent();
		double lat = intent.getDoubleExtra("intent.map.latitude",0);
		double lon = intent.getDoubleExtra("intent.map.longitude",0);
		latlng =  new LatLng(lat, lon);
		if(0.0!=lat && 0.0!=lon){
			mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
			MarkerOptions ooA = new MarkerOptions().position(latlng).icon(mCurrentMarker).period(1).zIndex(2).draggable(false);
			ooA.animateType(MarkerOptions.MarkerAnimateType.jump);
			mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
			mMarker.setPosition(latlng);
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(latlng).zoom(18.0f);
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true, null));
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		}
    }
	private void initview(){
		searchET= (EditText) findViewById(R.id.map_search_edittext01);
		resultET= (EditText) findViewById(R.id.map_address_name);
		confirmBtn = (Button) findViewById(R.id.map_confirm);
		resultLayout= (LinearLayout) findViewById(R.id.map_address_desc);
		hintTV= (TextView) findViewById(R.id.map_address_long_hint);
		requestLocButton=(ImageButton) findViewById(R.id.my_location_imagebutton);
		confirmBtn.setOnClickListener(this);
		resultLayout.setVisibility(View.GONE);
		hintTV.setVisibility(View.VISIBLE);
		searchET.setOnClickListener(this);
	}
	private void initMap(){
		mMapView=(MapView) findViewById(R.id.bmapView);
		mBaiduMap=mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		initLocation();
		requestLocButton.setOnClickListener(this);
		// The listener reads mSearch only when a long press happens, so creating the GeoCoder just
		// after this is enough.
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng point) {
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
			}
		});
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}
    @Override
	public void receiveLocation(BDLocation location) {
		// A null fix, or a map already torn down in onDestroy, is ignored.
		if (location == null || mMapView == null){
        }else{
            // Only a non-empty city replaces the global current location, so a fix without a city
            // keeps the previous value.
            if (!TextUtils.isEmpty(location.getCity())) {
            	GlobalContext.curLocation=location.getCity();
			}
			locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if(isFirstLoc){
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(18.0f);
				mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, true, null));
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			}
			
        }
	}
	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Detaching from the shared helper stops it calling searchPosition on a destroyed
		// activity.
		if (mapSearchHelper != null) {
			mapSearchHelper.removeListener(this);
		}
		mSearch.destroy();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Nulling the view makes receiveLocation drop any fix that arrives after teardown.
		mMapView = null;
		mPoiSearch.destroy();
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
    public void onClick(View v){
    	switch (v.getId()) {
		case R.id.map_search_edittext01://搜索
			// The search screen relies on a current city, so a fixed default is stored when none
			// has been found yet.
			if(TextUtils.isEmpty(GlobalContext.curLocation)){
				GlobalContext.curLocation="北京";
			}
			Intent searchIntent=new Intent();
			String searchContent = searchET.getText().toString().trim();
			searchIntent.putExtra("result_address", searchContent);
			searchIntent.setClass(this, MapSearchActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.my_location_imagebutton://定位
			// Re-centers on the last fix at zoom 18; nothing happens beyond a toast until
			// receiveLocation has stored one.
			if (locData == null) {
				Notification.toast(this, "无法获取当前位置");
			}else{
				LatLng ll = new LatLng(locData.latitude, locData.longitude);
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(18.0f);
				mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, true, null));
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			}
			
			break;
		case R.id.map_confirm://确认地点
			String address = resultET.getText().toString().trim();
			// An empty address box makes confirm do nothing.
			if(!TextUtils.isEmpty(address)){
				Intent intent = new Intent();
				// latlng is null after removeAddress; the message and the result then carry (0,0).
				if(latlng == null){
					latlng = new LatLng(0.0, 0.0);
				}
				// With a bound conversation the place is sent as a geo message, and the result
				// below is still set before finishing.
				if(conversation != null){
					conversation.getMessageSender().sendMessage(YWMessageChannel.createGeoMessage(latlng.latitude,latlng.longitude,address), 120L, null);
					this.finish();
				}
				intent.putExtra(CreateActivity.RET_LAT, latlng.latitude);
				intent.putExtra(CreateActivity.RET_LONG, latlng.longitude);
				intent.putExtra(CreateActivity.RET_CITY, city);
				intent.putExtra("result_address", address);
				setResult(RESULT_OK, intent);
				this.finish();
			}
			
			break;
		case R.id.back_button://返回
			finish();
			break;
		default:
			break;
		}
    }
    @Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		 // A failed lookup leaves the current marker and address untouched.
		 if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			 Notification.toast(this, "抱歉，未能找到结果");
		 }else{
			 latlng = result.getLocation();
			 // Clearing removes the previous marker and any POI overlay, so only the long-pressed
			 // point stays shown.
			 mBaiduMap.clear();
			 mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
			 MarkerOptions ooA = new MarkerOptions().position(result.getLocation()).icon(mCurrentMarker).period(1).zIndex(2).draggable(true);
			 ooA.animateType(MarkerOptions.MarkerAnimateType.drop);
			 mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
			 mMarker.setPosition(result.getLocation());
			 showAddress(result.getAddress(),result.getAddressDetail().city);
		 }
	}
	 /**
	  * Swaps the hint for the address row; the text shown is what confirm later returns.
	  */
	 private void showAddress(String address,String city){
		 this.city=city;
		 resultLayout.setVisibility(View.VISIBLE);
		 hintTV.setVisibility(View.GONE);
		 resultET.setText(address);
	 }
	 /**
	  * Returns the screen to its hint state; with the box empty, confirm does nothing.
	  */
	 private void removeAddress(){
		resultET.setText("");
		resultLayout.setVisibility(View.GONE);
		hintTV.setVisibility(View.VISIBLE);
		latlng = null;
	 }
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}
	@Override
	public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
	}
	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult result) {
	}
	@Override
	public void onGetPoiResult(PoiResult result) {
		// Error codes other than the three handled ones fall through without feedback.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Notification.toast(this, "未找到结果");
			return;
		}else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// The first POI is selected by default. Its label is city + name + "(" + address +
			// ")", so city "X", name "Y", address "Z" gives "XY(Z)".
			mBaiduMap.clear();
			mOverlay = new MyPoiOverlay(mBaiduMap);
			// The overlay takes marker clicks and calls onPoiClick with the clicked POI's index.
			mBaiduMap.setOnMarkerClickListener(mOverlay);
			mOverlay.setData(result);
			mOverlay.addToMap();
			mOverlay.zoomToSpan();
			mOverlay.showCurrentmarker(0);
			PoiInfo info = result.getAllPoi().get(0);
			latlng = info.location;
			showAddress(info.city+info.name+"("+info.address+")",info.city);
		}else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// The keyword matched in several cities; their names are offered so the search can be
			// repeated in one of them.
			ArrayList<String> list=new ArrayList<String>();
			for (CityInfo info : result.getSuggestCityList()) {
				list.add(info.city);
			}
			showCitySelected(list);
		}
	}
	private class MyPoiOverlay extends PoiOverlay {
		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
			
		}
		@Override
		public boolean onPoiClick(int index) {
			// Selects the tapped POI the same way onGetPoiResult selects the first one: moves the
			// highlight and fills latlng, city and address.
			PoiInfo info = getPoiResult().getAllPoi().get(index);
			latlng = info.location;
			mOverlay.dismissMarker();
			mOverlay.showCurrentmarker(index);
			showAddress(info.city+info.name+"("+info.address+")",info.city);
			return true;
		}
		@Override
		public boolean onPoiClick(Marker marker) {
			// Returning true consumes the raw marker click, leaving selection to the index variant
			// above.
			return true;
		}
	}
	/**
	 * Kept in a field so the list's click handler can dismiss it.
	 */
	Dialog dialog;
 	private void showCitySelected(final ArrayList<String> citiys){
 		dialog = new Dialog(this, R.style.custom_Dialog);
		// Window styling failures are only logged; the dialog still shows with default layout.
		try {
			Window win = dialog.getWindow();
			int padding = Utils.dip2px(this, 10.0f);
			win.getDecorView().setPadding(padding, padding, padding, padding);
			win.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			win.setAttributes(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.custom_city_selected_dialog, null);
		ListView listview=(ListView) view.findViewById(R.id.city_select_listview);
		final ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, R.layout.activity_citys_list_item, R.id.city_list_item,citiys);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Repeats the search in the chosen city with the text currently in the search box.
				searchPosition(adapter.getItem(position),searchET.getText().toString());
				dialog.dismiss();
			}
			
		});
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
 	}

	@Override
	public void searchPosition(String citystr,String keystr) {
		if(!TextUtils.isEmpty(keystr)){
			searchET.setText(keystr);
			mPoiSearch.searchInCity((new PoiCitySearchOption()).city(citystr).keyword(keystr));
		}
	}
}
