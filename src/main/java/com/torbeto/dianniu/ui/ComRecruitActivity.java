/*
 * Shows a recruitment hall: a paged list of job postings fetched through RecruitListManager and
 * filtered by a keyword plus area, salary and experience choices. Each filter change or search
 * resets currentPage to 0 and sends a new request. Pulling up increments the page and requests the
 * next ten rows by offset. Results come back through the IRecruitListListener callbacks, which
 * replace the adapter data on page 0 and append on later pages, so mList stays the adapter's list
 * and item clicks open RecruitDetailsActivity for the matching job.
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
import com.torbeto.dianniu.adapter.RecruitListAdapter;
import com.torbeto.dianniu.customView.PickerView;
import com.torbeto.dianniu.data.ChildZone;
import com.torbeto.dianniu.data.RecruitListData;
import com.torbeto.dianniu.data.Zone;
import com.torbeto.dianniu.listener.IRecruitListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.RecruitListManager;
import com.torbeto.dianniu.utils.JsonUtil;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 企业招聘大厅
 */
public class ComRecruitActivity extends BaseActivity implements IRecruitListListener {
	/** 三个筛选按钮 */
	private ToggleButton area_toggle, xinzi_toggle, experience_toggle;

	/**
	 * Searched by identity in getPositon; a view that is not in the list gives -1.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	/**
	 * Holds only the most recently created bottom dialog, so onBackPressed, onDestroy and the
	 * confirm buttons act on that one.
	 */
	private Dialog dialog;
	private ListView listView;
	private RecruitListAdapter adapter;
	private PullToRefreshListView pullListView;
	private RecruitListManager manager; // 处理招聘大厅列表类
	private List<RecruitListData> mList = new ArrayList<RecruitListData>();
	private TextView noDataTV;
	private EditText searchET;
	/**
	 * Each filter string is sent as it stands, and an empty string stands for no filter, because
	 * the "不限" and "全部" choices are cleared to "" before a request.
	 */
	private String strPost = ""; // 岗位标签, 搜索用
	private String strAddress = "";
	private String strSalary = "";
	private String strExperience = "";
	/**
	 * Page size. A request's offset is currentPage * PAGE_COUNTS, so page 2 asks for 10 rows
	 * starting at row 20.
	 */
	private final int PAGE_COUNTS = 10;
	/**
	 * Zero-based page index. On a successful reply, 0 means replace the list and any higher value
	 * means append.
	 */
	private int currentPage = 0;
	/** 地市选择器 */
	private OptionsPickerView pvOptions;
	/**
	 * Kept parallel to cityList: index i of provinceList names the province whose cities are
	 * cityList.get(i).
	 */
	private ArrayList<String> provinceList = new ArrayList<String>();
	private ArrayList<ArrayList<String>> cityList = new ArrayList<ArrayList<String>>();

	private ImageView searchBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_company_recruit);
		setTitleName(getResources().getString(R.string.cover_hall));
		initView();
		initData();
	}

	private void initView() {
		area_toggle = (ToggleButton) findViewById(R.id.area_toggleBtn);
		xinzi_toggle = (ToggleButton) findViewById(R.id.xinzi_toggleBtn);
		experience_toggle = (ToggleButton) findViewById(R.id.experience_toggleBtn);
		searchET = (EditText) findViewById(R.id.search_input_edittext01);
		noDataTV = (TextView) findViewById(R.id.no_find_data);

		searchBtn = (ImageView) findViewById(R.id.search_imagebutton01);
		searchBtn.setOnClickListener(this);

		pullListView = (PullToRefreshListView) findViewById(R.id.recruit_listView);
		// With pull-up mode, onRefreshListener is what loads the next page.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		pullListView.setOnRefreshListener(onRefreshListener);
		listView = pullListView.getRefreshableView();
		registerForContextMenu(listView); // 绑定上下文菜单

		searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 判断是否搜索
					Utils.hideSoftInput(ComRecruitActivity.this, searchET); // 隐藏键盘
					// Also resets the page and clears the adapter, so the new keyword's results
					// start from offset 0.
					strPost = searchET.getText().toString().trim();
					adapter.clear();
					currentPage = 0;
					requestData(currentPage * PAGE_COUNTS, PAGE_COUNTS, strPost, strAddress, strSalary, strExperience);
					return true;
				}
				return false;
			}
		});
		searchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps strPost in step with the text box on every edit, so pull-up paging and
				// filter confirmations use the current text even when search was never pressed.
				strPost = searchET.getText().toString().trim();

			}
		});

		area_toggle.setOnClickListener(this);
		xinzi_toggle.setOnClickListener(this);
		experience_toggle.setOnClickListener(this);
	}

	private void initData() {
		manager = new RecruitListManager(this);
		manager.addRecruitListener(this);

		adapter = new RecruitListAdapter(this);
		adapter.addData(mList);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(itemClickListener); // item点击事件

		// Passes currentPage, which is 0 here, as the offset, and passes nulls rather than empty
		// filters, so the first load is unfiltered.
		requestData(currentPage, PAGE_COUNTS, null, null, null, null);
	}

	/**
	 * 请求网络数据
	 */
	private void requestData(int minResult, int maxResult, String strPost, String strAddress, String strSalary,
			String strExperience) {
		// The accountId comes from GlobalContext; the 1 is passed on as it stands.
		manager.recruitList(GlobalContext.getAccountId(), 1, minResult, maxResult,
				strPost, strAddress, strSalary, strExperience);
	}

	/**
	 * 判断当前view是下拉列表中的第几个
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return (i);
			}
		}
		return (-1);
	}

	/**
	 * item点击事件
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// Reads mList at position - 1, so it assumes row positions run one ahead of the data
			// list; mList must be the adapter's list for the index to match the row.
			intent.putExtra("com.torbeto,jobId", mList.get(position - 1).getId());
			intent.setClass(ComRecruitActivity.this, RecruitDetailsActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * 返回键关闭dialog
	 */
	@Override
	public void onBackPressed() {
		// Closes the bottom dialog first, then the area picker, and leaves the activity only when
		// neither is showing.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();

		} else {
			if (pvOptions != null && pvOptions.isShowing()) {
				pvOptions.dismiss();

			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * 获取数据失败
	 */
	@Override
	public void onRecruitListFailure(int errorCode, String errorMsg) {
		pullListView.onRefreshComplete(false, false);
		// Undoes the increment made by pullUpRequest, so the next pull-up asks for the same page
		// again. For example, a failure on page 3 leaves currentPage at 2, and the next pull asks
		// again for offset 30. Page 0 is never taken below zero.
		if (currentPage > 0) {
			currentPage--;
		}
		if (errorMsg == null) {
			// Passes an empty string rather than null to the toast.
			Notification.toast(this, "");
		} else {
			Notification.toast(this, errorMsg);
		}
	}

	/**
	 * 获取数据成功
	 */
	@Override
	public void onRecruitListSuccess(List<RecruitListData> list) {
		pullListView.onRefreshComplete(false, false);

		// An empty reply on a later page leaves the shown rows as they are. The same reply on page
		// 0 clears them, so an unmatched filter shows no stale results.
		if (list != null && list.size() > 0) {
			if (currentPage != 0) {
				adapter.addData(list);
			} else {
				adapter.setData(list);
			}
			// Re-points mList at the adapter's list after every change, so item clicks index the
			// rows actually shown.
			mList = adapter.getList();
			adapter.notifyDataSetChanged();
		} else if (currentPage == 0) {
			adapter.clear();
			mList = adapter.getList();
			adapter.notifyDataSetChanged();
		}

		// Shows the no-data label whenever the list is empty after this reply.
		if (mList.size() == 0) {
			noDataTV.setVisibility(View.VISIBLE);
		} else {
			noDataTV.setVisibility(View.GONE);
		}
	}

	PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			pullUpRequest();
		}
	};

	private void pullUpRequest() {
		// Advanced before the request, so onRecruitListFailure can roll it back.
		currentPage++;
		requestData(currentPage * PAGE_COUNTS, PAGE_COUNTS, strPost, strAddress, strSalary, strExperience);// 每次请求10条数据
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.area_toggleBtn:
			Utils.hideSoftInput(this, searchET); // 隐藏软键盘
			initAreaData();

			break;
		case R.id.xinzi_toggleBtn:
			Utils.hideSoftInput(this, searchET);

			final View viewMoney = showRealase(R.layout.job_release_money);
			PickerView pickerMoney = (PickerView) viewMoney.findViewById(R.id.picker_money);
			List<String> datas = new ArrayList<String>();
			String[] xinziStr = getResources().getStringArray(R.array.salary_choose_array);
			for (int i = 0; i < xinziStr.length; i++) {
				datas.add(xinziStr[i]);
			}
			pickerMoney.setData(datas);
			// A one-element array, so the anonymous listeners can update the choice. If no salary
			// was chosen yet, the first array entry is the default, so confirming without
			// scrolling still picks something.
			final String[] pickedSalary = { strSalary };
			if ("".equals(pickedSalary[0])) {
				pickedSalary[0] = xinziStr[0];
			}

			pickerMoney.setOnSelectListener(new PickerView.onSelectListener() {

				@Override
				public void onSelect(String text) {
					pickedSalary[0] = text;
				}
			});

			// 确定
			Button confirmMoney = (Button) viewMoney.findViewById(R.id.job_money_confirm);
			confirmMoney.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					strSalary = pickedSalary[0];
					// The toggle shows the label, including "不限", while strSalary is cleared to ""
					// below, so no salary filter is sent.
					xinzi_toggle.setText(strSalary);
					if (null != dialog && dialog.isShowing()) {
						dialog.dismiss();
						xinzi_toggle.setChecked(false);
					}
					if (strSalary.contains("不限")) {
						strSalary = "";
					}
					// The adapter is not cleared here; a successful reply on page 0 replaces its
					// data through setData.
					currentPage = 0;
					requestData(0, PAGE_COUNTS, strPost, strAddress, strSalary, strExperience);
				}
			});

			break;
		case R.id.experience_toggleBtn:
			Utils.hideSoftInput(this, searchET);

			final View viewYear = showRealase(R.layout.job_release_money);
			PickerView pickerYear = (PickerView) viewYear.findViewById(R.id.picker_money);
			List<String> datasYear = new ArrayList<String>();
			String[] experience = getResources().getStringArray(R.array.job_experience_selected);
			for (int i = 0; i < experience.length; i++) {
				datasYear.add(experience[i]);
			}
			pickerYear.setData(datasYear);
			// Works like pickedSalary, but for the experience filter; it reuses the salary dialog
			// layout with a different string array.
			final String[] pickedExperience = { strExperience };
			if ("".equals(pickedExperience[0])) {
				pickedExperience[0] = experience[0];
			}

			pickerYear.setOnSelectListener(new PickerView.onSelectListener() {

				@Override
				public void onSelect(String text) {
					pickedExperience[0] = text;
				}
			});

			// 确定
			Button confirmYear = (Button) viewYear.findViewById(R.id.job_money_confirm);
			confirmYear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					strExperience = pickedExperience[0];
					experience_toggle.setText(strExperience);
					if (null != dialog && dialog.isShowing()) {
						dialog.dismiss();
						experience_toggle.setChecked(false);
					}
					if (strExperience.contains("不限")) {
						strExperience = "";
					}
					currentPage = 0;
					requestData(0, PAGE_COUNTS, strPost, strAddress, strSalary, strExperience);
				}
			});
			break;

		case R.id.search_imagebutton01:

			Utils.hideSoftInput(this, searchET);
			// Same flow as the keyboard search action: read the keyword, clear the rows, restart
			// at page 0.
			strPost = searchET.getText().toString().trim();
			adapter.clear();
			currentPage = 0;
			requestData(currentPage * PAGE_COUNTS, PAGE_COUNTS, strPost, strAddress, strSalary, strExperience);
			break;

		default:
			break;
		}
	}

	/**
	 * 在底部显示dialog
	 */
	private View showRealase(int layoutId) {
		// A new dialog is built on each call and replaces the field, so only the newest one is
		// tracked for dismissal.
		dialog = new Dialog(this, R.style.custom_Dialog);
		try {
			Window win = dialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			// Removing the decor padding and setting MATCH_PARENT width lets the dialog span the
			// screen width at the bottom.
			win.getDecorView().setPadding(0, 0, 0, 0);
			win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			win.setAttributes(lp);
			win.setWindowAnimations(R.style.buttom_animation); // 添加动画
		} catch (Exception e) {
			e.printStackTrace();
		}
		View view = LayoutInflater.from(this).inflate(layoutId, null);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
		return view;
	}

	private void initAreaData() {
		pvOptions = new OptionsPickerView<String>(this);

		// 重新加载前清空, 避免重复
		provinceList.clear();
		cityList.clear();

		// 全国地市
		String jsonData = Utils.inputStream2String(getResources().openRawResource(R.raw.zone2), "utf-8");
		List<Zone> zoneList = JsonUtil.toObjectList(jsonData, Zone.class);

		for (Iterator<Zone> iterator = zoneList.iterator(); iterator.hasNext();) {
			Zone dc = iterator.next();
			provinceList.add(dc.getName());
			LinkedList<ChildZone> childrens = dc.getChildrens();

			ArrayList<String> str = new ArrayList<String>();
			for (int i = 0; i < childrens.size(); i++) {
				str.add(childrens.get(i).getName());
			}
			cityList.add(str);
		}

		// 设置省市联动
		pvOptions.setPicker(provinceList, cityList, true);
		// 设置标题
		pvOptions.setTitle(getResources().getString(R.string.city_selected));
		// 设置是否循环滚动
		pvOptions.setCyclic(false);
		// 设置默认选中项
		pvOptions.setSelectOptions(0, 0);
		// 监听确定选择按钮
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// 返回的分别是三个级别的选中位置
				
				if (option2 >= cityList.get(options1).size()) {
					// Clamps the city index to the last city of the chosen province. For example,
					// option2 of 5 on a province with 3 cities becomes 2.
					option2 = cityList.get(options1).size() - 1;
				}
				String cityStr = cityList.get(options1).get(option2);
				String provinceStr = provinceList.get(options1);

				// A "全部" city filters by province name alone; otherwise the province and city
				// names are joined with no separator.
				if (cityStr.equals("全部")) {
					strAddress = provinceStr;
				} else {
					strAddress = provinceList.get(options1) + cityList.get(options1).get(option2);
				}

				area_toggle.setText(strAddress);
				// The toggle keeps the full label, but any address containing "全部" is sent as "",
				// meaning no area filter.
				if (strAddress.contains("全部")) {
					strAddress = "";
				}
				currentPage = 0;
				requestData(0, PAGE_COUNTS, strPost, strAddress, strSalary, strExperience);
			}
		});
		pvOptions.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(Object arg0) {
				// Unchecks the toggle however the picker closes, whether by confirm or by cancel.
				area_toggle.setChecked(false);
			}
		});
		pvOptions.show();
	}

	/** 友盟统计 */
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
		if (manager != null) {
			// Unregisters this activity, so replies arriving after destruction are not delivered
			// to it through this listener.
			manager.removeRecruitListener(this);
		}
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Also dismisses a picker or dialog left open at destruction.
		if (pvOptions != null && pvOptions.isShowing()) {
			pvOptions.dismiss();
		}
	}
}
