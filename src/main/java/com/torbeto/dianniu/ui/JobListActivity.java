/*
 * Shows a paged list of jobs filtered by keyword, region, salary and experience, and opens a job's
 * details on tap. Every query goes through requestData to JobListManager, and its success or
 * failure callback updates the adapter, mList and the empty-state text. The four filter strings
 * and currentPage are shared state: each filter change resets currentPage to 0 so the result
 * replaces the list, while pulling up increments it and appends. Salary and experience choices use
 * a bottom dialog built by showRealase, and region uses an options picker filled from a raw JSON
 * resource.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.JobListAdapter;
import com.torbeto.dianniu.customView.PickerView;
import com.torbeto.dianniu.data.ChildZone;
import com.torbeto.dianniu.data.JobListData;
import com.torbeto.dianniu.data.Zone;
import com.torbeto.dianniu.listener.IJobListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.JobListManager;
import com.torbeto.dianniu.utils.JsonUtil;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 招聘大厅
 */
public class JobListActivity extends BaseActivity implements IJobListListener{
	
	 /**
	  * Filter buttons whose text shows the current region, salary or experience choice.
	  */
	 private ToggleButton area_toggle, xinzi_toggle, experience_toggle;
	 
	 private EditText searchET;
	 private TextView noDataTV;
	 private ImageView searchBtn;
	 
	 //定义一个View数组
	 private ArrayList<View> mViewArray = new ArrayList<View>();
	 /**
	  * Mirrors the adapter's rows. It is reassigned from adapter.getList() after each successful
	  * load and used to resolve taps.
	  */
	 private List<JobListData> mList = new ArrayList<JobListData>();
	 /**
	  * The most recent bottom dialog from showRealase; each salary or experience tap replaces it.
	  */
	 private Dialog dialog;
	
	 private PullToRefreshListView pullListView;
	 private ListView listView;
	 
	 private JobListAdapter adapter;
	 private JobListManager manager;
	 
	 /**
	  * Current filters, where an empty string puts no constraint on that field. strPost follows
	  * the search box text on every edit.
	  */
	 private String strPost = "", strAddress = "", strSalary = "", strExperience = "";
	 private final int PAGE_COUNTS = 10;
	 /**
	  * Zero-based page index. The first row requested is currentPage * PAGE_COUNTS, so page 2
	  * starts at row 20.
	  */
	 private int currentPage = 0;
	 
	// 城市相关
	 private OptionsPickerView pvOptions;
	 /**
	  * Parallel lists: cityList.get(i) holds the city names that belong to provinceList.get(i).
	  */
	 private ArrayList<String> provinceList = new ArrayList<String>();
	 private ArrayList<ArrayList<String>> cityList = new ArrayList<ArrayList<String>>();
	 
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_job_list);
		setTitleName(getString(R.string.hiring_hall));
		initView();
		initData();
	}
	 
	 
	 /**
	     * 
	     * 初始化各组件
	     *
	     */
	    private void initView(){
	    	area_toggle = (ToggleButton) findViewById(R.id.area_toggleBtn);
	    	xinzi_toggle = (ToggleButton) findViewById(R.id.xinzi_toggleBtn);
	    	experience_toggle = (ToggleButton) findViewById(R.id.experience_toggleBtn);
	    	
	    	searchET = (EditText) findViewById(R.id.search_input_edittext01);
	    	
	    	noDataTV = (TextView) findViewById(R.id.no_find_data);
	    	searchBtn = (ImageView) findViewById(R.id.search_imagebutton01);
	    	searchBtn.setOnClickListener(this);	    	
	    	
	    	pullListView = (PullToRefreshListView) findViewById(R.id.trail_listView);
	    	// Only pull-up is enabled; it loads the next page through onRefreshListener.
	    	pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
	    	pullListView.setOnRefreshListener(onRefreshListener);
	    	listView = pullListView.getRefreshableView();
	    	registerForContextMenu(listView);
	    	searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {          
	            @Override
	            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	                boolean flag = false;
	                 // The search key clears the rows and restarts from page 0 with the typed
	                 // keyword, leaving the other filters unchanged.
	                 if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	                	 Utils.hideSoftInput(JobListActivity.this, searchET);
	                     strPost = searchET.getText().toString().trim();
	                     adapter.clear();
	                     currentPage = 0;
	                     requestData(currentPage * PAGE_COUNTS, PAGE_COUNTS, strPost, strAddress, strSalary, strExperience);
	                     flag = true;
	                }
	                return flag;
	            }
	        });
	    	searchET.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Keeps strPost in step with the box, so a later pull-up or filter change uses
					// the typed text even before a search is run.
					strPost = searchET.getText().toString().trim();
				}
			});
	    	
	    	area_toggle.setOnClickListener(this);
	    	xinzi_toggle.setOnClickListener(this);
	    	experience_toggle.setOnClickListener(this);
	    }
	    
	    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The list position is one ahead of the mList index, so tapping position 1 opens
				// mList.get(0). The extra key is the same string JobInviteActivity reads.
				intent.putExtra("com.torbeto,jobId", mList.get(position-1).getId());
				intent.setClass(JobListActivity.this, JobDetailsActivity.class);
		        startActivity(intent);
			}
		};
	    
	    private void initData(){
	    	manager = new JobListManager(this);
	    	manager.addJobListListener(this);
	    	adapter = new JobListAdapter(JobListActivity.this);
	    	adapter.setData(mList);	    	
	    	listView.setAdapter(adapter);
	    	listView.setOnItemClickListener(itemClickListener);
	    	// First load with no filters; currentPage is 0 here, so the row offset is 0.
	    	requestData(currentPage, PAGE_COUNTS, null,null,null,null);
	    }
	    
	    private void requestData(int page, int rows, String post, String address, String salary, String expierence){
	    	//获取列表页数据--post,address,salary,expierence为条件查询字段，不传代表全部
	    	manager.jobList(GlobalContext.getAccountId(), page, rows, post, address, salary, expierence);	    	
	    }
	    
		    /**
		     * Linear search in mViewArray for the same view instance; it returns -1 when the view
		     * is absent.
		     */
		    private int getPositon(View tView) {
		        for (int i = 0; i < mViewArray.size(); i++) {
		            if (mViewArray.get(i) == tView) {
		                return i;
		            }
		        }
		        return -1;
		    }
		    
		    @Override
			public void onBackPressed() {
		    	// Back closes the salary or experience dialog first, then the region picker, and
		    	// leaves the screen only when neither is showing.
		    	if(dialog!=null&&dialog.isShowing()){
		    		dialog.dismiss();
		    	}else if(pvOptions != null && pvOptions.isShowing()){
		    		pvOptions.dismiss();
		    	}else{
					super.onBackPressed();
				}
		    }
		    
		    
			@Override
			public void onJobListFailure(int errorCode, String msg) {
				pullListView.onRefreshComplete(false, false);
				// The failed page is given back, so the next pull-up asks for it again; page 0
				// stays at 0.
				if (currentPage > 0) {
					currentPage--;
				}
				Notification.toast(this, msg == null ? "" : msg);
			}
			
			
			@Override
			public void onJobListSuccess(List<JobListData> list) {
				pullListView.onRefreshComplete(false, false);
				// Page 0 replaces the rows, and later pages append. An empty page 0 clears them, and
				// an empty later page steps back.
				if (list != null && list.size() > 0) {
					if(currentPage != 0){
					    adapter.addData(list);
				    }else{
					    adapter.setData(list);
				    }
					adapter.notifyDataSetChanged();
				} else if (currentPage == 0) {
					adapter.clear();
					adapter.notifyDataSetChanged();
				} else {
					// Nothing more: the next pull-up asks for this page again.
					currentPage--;
				}
				// Taken from the adapter so that taps index the rows actually shown; an empty
				// result shows the no-data text.
				mList = adapter.getList();
				if(mList.size() == 0){
					noDataTV.setVisibility(View.VISIBLE);
				}else{
					noDataTV.setVisibility(View.GONE);
				}
			}
			
			
			
			private void pullUpRequest(){
				// Starting from currentPage 1, this moves to 2 and requests 10 rows beginning at
				// row 20, using the current filters.
				currentPage = currentPage + 1;
				requestData(currentPage*PAGE_COUNTS, PAGE_COUNTS, strPost,strAddress,strSalary,strExperience);
			}		
			
			 PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
			        @Override
			        public void onRefresh() {
			        	pullUpRequest();
			        }
			    };
			
			@Override
			public void onClick(View v) {
				super.onClick(v);
				switch (v.getId()) {
				case R.id.area_toggleBtn:
					Utils.hideSoftInput(JobListActivity.this, searchET);
					initAreaData();
					break;
				case R.id.xinzi_toggleBtn:
					Utils.hideSoftInput(JobListActivity.this, searchET);
					View viewMoney = showRealase(R.layout.job_release_money);
					PickerView pickerMoney = (PickerView) viewMoney.findViewById(R.id.picker_money);
					List<String> datas = new ArrayList<String>();
					String[] xinziStr = getResources().getStringArray(R.array.salary_choose_array);
					for (int i = 0; i < xinziStr.length; i++) {
						datas.add(xinziStr[i]);
					}
					pickerMoney.setData(datas);
					// A one-element array lets the listener below change the value. With no salary
					// chosen yet, it starts at the first entry, which is what confirming without
					// scrolling submits.
					final String[] pickedSalary = { strSalary };
					if("".equals(pickedSalary[0])){
						pickedSalary[0] = xinziStr[0];
					}
					pickerMoney.setOnSelectListener(new PickerView.onSelectListener() {
						
						@Override
						public void onSelect(String text) {
							pickedSalary[0] = text;
						}
					});
					Button confirmMoney = (Button) viewMoney.findViewById(R.id.job_money_confirm);
					confirmMoney.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							strSalary = pickedSalary[0];
							// The button shows the chosen label before a label containing 不限 is
							// turned into an empty filter. The toggle keeps the text while the
							// request drops the constraint.
							xinzi_toggle.setText(strSalary);
							if (dialog != null && dialog.isShowing()) {
					    		dialog.dismiss();
					    		xinzi_toggle.setChecked(false);
					    	}
							if(strSalary.contains("不限")){
								strSalary = "";
							}
							// Unlike the search path, the rows are not cleared here. Page 0
							// results replace them in onJobListSuccess, and an empty page 0 clears
							// them.
							currentPage = 0;
							requestData(0, PAGE_COUNTS, strPost,strAddress,strSalary,strExperience);
						}
					});
					break;
				case R.id.experience_toggleBtn:
					Utils.hideSoftInput(JobListActivity.this, searchET);
					// Reuses the salary dialog layout, with its picker and confirm button IDs, for
					// the experience strings.
					View viewYear = showRealase(R.layout.job_release_money);
					PickerView pickerYear = (PickerView) viewYear.findViewById(R.id.picker_money);
					List<String> datasYear = new ArrayList<String>();
					String[] experience = getResources().getStringArray(R.array.job_experience_selected);
					for (int i = 0; i < experience.length; i++) {
						datasYear.add(experience[i]);
					}
					pickerYear.setData(datasYear);
					// Same pattern as salary: it defaults to the first experience entry, and an
					// entry containing 不限 becomes an empty filter on confirm.
					final String[] pickedExperience = { strExperience };
					if("".equals(pickedExperience[0])){
						pickedExperience[0] = experience[0];
					}
					pickerYear.setOnSelectListener(new PickerView.onSelectListener() {			
						@Override
						public void onSelect(String text) {
							pickedExperience[0] = text;
						}
					});
					Button confirmYear = (Button) viewYear.findViewById(R.id.job_money_confirm);
					confirmYear.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							strExperience = pickedExperience[0];
							experience_toggle.setText(strExperience);
							if (dialog != null && dialog.isShowing()) {
					    		dialog.dismiss();
					    		experience_toggle.setChecked(false);
					    	}
							if(strExperience.contains("不限")){
								strExperience = "";
							}
							currentPage = 0;
							requestData(0, PAGE_COUNTS, strPost,strAddress,strSalary,strExperience);
						}
					});
					break; 
				case R.id.search_imagebutton01:
					Utils.hideSoftInput(JobListActivity.this, searchET);
					strPost = searchET.getText().toString().trim();
					// Same as the keyboard search action: clear the rows, reset to page 0 and
					// request with the current filters.
					adapter.clear();
	                currentPage = 0;
	                requestData(currentPage * PAGE_COUNTS, PAGE_COUNTS, strPost, strAddress, strSalary, strExperience);
					break;
				}
			}
			
			private View showRealase(int resId) {
				// Builds a new dialog on each call, pinned to the bottom at full width with the
				// buttom_animation window style. Errors during window setup are printed, and the
				// dialog is still shown.
				dialog = new Dialog(JobListActivity.this,
						R.style.custom_Dialog);
				try {
					Window win = dialog.getWindow();
					win.getDecorView().setPadding(0, 0, 0, 0);
					win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL );
					WindowManager.LayoutParams lp = win.getAttributes();
					lp.width = WindowManager.LayoutParams.FILL_PARENT;
					lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
					win.setAttributes(lp);
					win.setWindowAnimations(R.style.buttom_animation);
				} catch (Exception e) {
					e.printStackTrace();
				}
				View view = LayoutInflater.from(JobListActivity.this).inflate(resId,
						null);
				dialog.setContentView(view);
				dialog.setCancelable(true);
				dialog.show();
				return view;
			}
			
			private void initAreaData(){
				pvOptions = new OptionsPickerView<String>(this);
				provinceList.clear();
				cityList.clear();
				// Rebuilt on every tap. The raw zone2 JSON is parsed into Zone objects, and each
				// one gives a province name and the list of its child names.
				String jsonStr = Utils.inputStream2String(getResources().openRawResource(R.raw.zone2), "utf-8");
				List<Zone> options1Items = JsonUtil.toObjectList(jsonStr, Zone.class);
				for (Iterator<Zone> it = options1Items.iterator(); it.hasNext();) {
					Zone zone = it.next();
					provinceList.add(zone.getName());
					LinkedList<ChildZone> childList = zone.getChildrens();
					ArrayList<String> childStr = new ArrayList<String>();
					for (int i = 0; i < childList.size(); i++) {
						childStr.add(childList.get(i).getName());
					}
					cityList.add(childStr);
				}
				pvOptions.setPicker(provinceList, cityList,true);
				pvOptions.setTitle(getResources().getString(R.string.city_selected));
				pvOptions.setCyclic(false);
				pvOptions.setSelectOptions(0, 0);
				pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
					
					@Override
					public void onOptionsSelect(int options1, int options2, int options3) {
						//返回的分别是三个级别的选中位置
						if(options2 >= cityList.get(options1).size()){
							options2 = cityList.get(options1).size()-1;
						}
						String cityStr = cityList.get(options1).get(options2);
						String provinceStr = provinceList.get(options1);
						// Picking the 全部 city sends just the province name. Otherwise the province
						// and city names are joined without a separator, so province "A" and city
						// "B" give "AB".
						if(cityStr.equals("全部")){
							strAddress = provinceStr;						
						}else{
							strAddress = provinceList.get(options1) + cityList.get(options1).get(options2);
						}
						area_toggle.setText(strAddress);
						// A value still containing 全部 becomes an empty filter after the label is
						// set.
						if(strAddress.contains("全部")){
							strAddress = "";
						}
						currentPage = 0;
						requestData(0, PAGE_COUNTS, strPost,strAddress,strSalary,strExperience);
				}});
				pvOptions.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss(Object o) {
						// However the picker closes, the area toggle is unchecked.
						area_toggle.setChecked(false);
					}
				});
				pvOptions.show();
			}
			
			@Override
			public void onResume() {
				super.onResume();
				MobclickAgent.onResume(this);
			}
			
			@Override
			public void onPause() {
				super.onPause(); 
				MobclickAgent.onPause(this);
				
			}
			
			@Override
			protected void onDestroy() {
				super.onDestroy();
				// Unregistering stops manager callbacks from reaching this activity, and any open
				// dialog or picker is closed along with it.
				if(manager != null){
					manager.removeJobListListener(this);
				}			
				if (dialog != null && dialog.isShowing()) {
		    		dialog.dismiss();
		    	}	
				if(pvOptions != null && pvOptions.isShowing()){
		    		pvOptions.dismiss();
		    	}
			}
						
}
