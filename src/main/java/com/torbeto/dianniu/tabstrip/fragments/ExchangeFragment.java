/*
 * Shows the exchange screen: a pull-up ListView of exchange records below a header holding a
 * cash-exchange button, an ad-exchange button and a records title. onCreateView builds the views,
 * requests records from AdvertListManager and wires listeners; records then arrive as a whole list
 * through onAdvertListSuccess or one at a time through the ExchangeHisHelper add, remove and
 * modify callbacks, all feeding the same adapter. Both buttons act only at a score of 300 or more,
 * otherwise a message dialog appears. The cash button opens a dialog whose two buttons copy a text
 * resource to the clipboard or save a QR image to external storage on a background task.
 */
package com.torbeto.dianniu.tabstrip.fragments;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.ExchangeHisAdapter;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.data.AdvertListData;
import com.torbeto.dianniu.listener.IAdvertListListener;
import com.torbeto.dianniu.logical.GlobalUserData;
import com.torbeto.dianniu.manager.AdvertListManager;
import com.torbeto.dianniu.ui.AmDetailActivity;
import com.torbeto.dianniu.ui.SendAdActivity;
import com.torbeto.dianniu.update.ExchangeHisHelper;
import com.torbeto.dianniu.utils.Notification;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the header buttons and the cash dialog's buttons, so
 * onClick tells them apart by view id.
 */
public class ExchangeFragment extends Fragment implements View.OnClickListener, IAdvertListListener, ExchangeHisHelper.IExchangeHistListener {
    private PullToRefreshListView pullListView;
    private ListView myListView;
    /**
     * Backs the list; the item click handler and the height helper also read this adapter
     * directly.
     */
    private ExchangeHisAdapter adapter;
    private Button rmbExchangeBtn;
    private Button adExchangeBtn;
    private TextView exchangeHisTV;
    /**
     * Kept so onDestroy can unregister this fragment from it.
     */
    private AdvertListManager manager;
    /**
     * Holds the most recently shown cash dialog so its buttons can dismiss it before acting.
     */
    private Dialog dialog;

    /**
     * Pull-up only closes the refresh indicator at once; no further records are requested here, so
     * the list changes through the callbacks instead.
     */
    PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pullListView.onRefreshComplete(false, false);
        }
    };

    /**
     * Returns a fresh fragment with no arguments bundle on each call.
     */
    public static ExchangeFragment instance() {
        return new ExchangeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fragment_exchange, null);

        // Order matters: initView creates myListView and the header buttons, which initData and
        // initListener then use.
        initView(view);
        initData();
        initListener();

        return view;
    }

    private void initView(View view) {

        pullListView = (PullToRefreshListView) view.findViewById(R.id.exchange_listview);
        // Only pulling up at the end of the list triggers onRefreshListener.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullListView.setOnRefreshListener(onRefreshListener);
        myListView = pullListView.getRefreshableView();
        registerForContextMenu(myListView);

        View headView = LayoutInflater.from(getContext()).inflate(R.layout.exchange_fragment_headview, null);
        rmbExchangeBtn = (Button) headView.findViewById(R.id.exchange_rmb_btn);
        adExchangeBtn = (Button) headView.findViewById(R.id.exchange_ad_btn);
        exchangeHisTV = (TextView) headView.findViewById(R.id.exchange_his_titleTV);
        // The header is added here, before initData calls setAdapter, which older ListView
        // versions require for header views.
        myListView.addHeaderView(headView);
    }

    private void initData() {
        //兑换记录
        manager = new AdvertListManager(getContext());
        // Registers before issuing the request so the result callback has a receiver.
        manager.addAdvertListListener(this);
        // Asks for records with the arguments 0 and 10; the outcome comes back through
        // onAdvertListSuccess or onAdvertListFailure.
        manager.advertList(0, 10);
        adapter = new ExchangeHisAdapter(getContext());
        // Starts empty so the list shows only the header until records arrive.
        adapter.setData(new ArrayList<AdvertListData>());
        myListView.setAdapter(adapter);
    }

    private void initListener() {
        GlobalUserData userData = new GlobalUserData();
        // Uses the same 300 threshold as onClick: a score of 300 gives blue buttons that act, 299
        // gives black buttons that open the message dialog.
        if (userData.getScore() >= 300) {
            rmbExchangeBtn.setTextColor(getResources().getColor(R.color.blue_text));
            adExchangeBtn.setTextColor(getResources().getColor(R.color.blue_text));
        } else {
            rmbExchangeBtn.setTextColor(getResources().getColor(R.color.black));
            adExchangeBtn.setTextColor(getResources().getColor(R.color.black));
        }

        rmbExchangeBtn.setOnClickListener(this);
        adExchangeBtn.setOnClickListener(this);

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats positions 0 and 1 as non-data rows, so position 2 maps to record
                // index 0 and position 5 to index 3.
                if (position - 2 < 0) {
                    return;
                }
                // Reads from the adapter's current list, so the index must match what the adapter
                // shows; records with a status other than 2 do nothing on click.
                AdvertListData data = adapter.getList().get(position - 2);
                if (data.getStatus() == 2) {//状态为over，2.点击直接跳转到广告文章详情页面。
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(getActivity(), AmDetailActivity.class);
                    // AmDetailActivity receives the quest id under the extra key bundle_questId.
                    intent.putExtra("bundle_questId", data.getQuestId());
                    getActivity().startActivity(intent);
                }
            }
        });
        // Registers with the shared helper singleton; onDestroy removes it again, otherwise the
        // singleton would keep calling into this fragment.
        ExchangeHisHelper.getInstance().addListener(this);
    }

    @Override
    public void onClick(View v) {
        // The score is read fresh on each click, so it can differ from the value used earlier to
        // color the buttons.
        GlobalUserData userData = new GlobalUserData();
        switch (v.getId()) {
            case R.id.exchange_rmb_btn:
                if (userData.getScore() >= 300) {
                    exchangeRMB();
                } else {
                    showMsg(getResources().getString(R.string.no_enough_score_remark));
                }
                break;
            case R.id.exchange_ad_btn:
                if (userData.getScore() >= 300) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), SendAdActivity.class);
                    getContext().startActivity(intent);
                } else {
                    showMsg(getResources().getString(R.string.no_enough_score_remark));
                }
                break;
            // These two ids belong to the cash dialog's buttons, which exchangeRMB wires to this
            // same listener.
            case R.id.copy_weichat_button:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the text of R.string.weichat on the clipboard using the plain-text setText
                // form of ClipboardManager.
                cmb.setText(getResources().getString(R.string.weichat));
                Notification.showToastMsg(getContext(), "微信号已复制");
                break;
            case R.id.save_qrcode_button:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                //保存到系统相册中
                saveQrCodeBitmap(getContext());
                break;
        }
    }

    /**
     * Creates a new dialog on every call and stores it in dialog, replacing the reference to any
     * earlier one.
     */
    private void exchangeRMB() {
        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog = new Dialog(getContext(), R.style.custom_Dialog);
        //fill the contents with layout
        View layout = inflater.inflate(R.layout.exchange_rmb_dialog,
                null);
        Button copyBtn = (Button) layout.findViewById(R.id.copy_weichat_button);
        Button saveBtn = (Button) layout.findViewById(R.id.save_qrcode_button);
        copyBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        // The content fills the dialog in both directions; FILL_PARENT is the older name of
        // MATCH_PARENT.
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        // The back key and a touch outside both close the dialog without choosing an action.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    // 动态设置ListView的高度
    public void setListViewHeightBasedOnChildren(ListView listView) {

        // Sets listView's height to the sum of every row's measured height plus the dividers
        // between rows, e.g. three rows of 100 px with a 1 px divider give 300 + 1 * 2 = 302. Rows
        // come from this fragment's adapter, not from the list passed in, and header views are not
        // counted.
        int totalHeight = 0;
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {

            View listItem = adapter.getView(i, null, listView);

            // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
            // size.
            listItem.measure(0, 0);

            // 计算子项View 的宽高

            totalHeight += listItem.getMeasuredHeight();

            // 统计所有子项的总高度

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);

        listView.setLayoutParams(params);
    }

    @Override
    public void onAdvertListFailure(int errorCode, String errorMsg) {
        // Stops the refresh indicator and hides the records title; rows already in the adapter
        // stay.
        pullListView.onRefreshComplete(false, false);
        exchangeHisTV.setVisibility(View.GONE);
    }

    @Override
    public void onAdvertListSuccess(List<AdvertListData> result) {
        pullListView.onRefreshComplete(false, false);
        // A null or empty result hides the title and keeps existing rows; otherwise the whole list
        // is replaced.
        if (result != null && result.size() > 0) {
            exchangeHisTV.setVisibility(View.VISIBLE);
            adapter.setData(result);
            adapter.notifyDataSetChanged();
        } else {
            exchangeHisTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // manager is null if the view was never created, so the check avoids a crash when only
        // onCreate ran.
        if (manager != null) {
            manager.removeAdvertListListener(this);
        }
        ExchangeHisHelper.getInstance().removeListener(this);
    }

    /**
     * 保存微信二维码图片
     * @param context
     */
    private void saveQrCodeBitmap(final Context context) {//异步操作
        // Runs the save on a background thread and reports on the main thread; doInBackground
        // returns the absolute path on success and null otherwise.
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                //如果有存储卡
                String returnStr = null;
                // Only a mounted external storage state allows the save.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.exchange_rmb_qrcode);
                    // Images go into the DnImage folder at the storage root; mkdir creates only
                    // that one level.
                    File appDir = new File(Environment.getExternalStorageDirectory(), "DnImage");
                    if (!appDir.exists()) {
                        appDir.mkdir();
                    }
                    // The current time in milliseconds names the file, so each save creates a new
                    // file instead of overwriting an earlier one.
                    String fileName = System.currentTimeMillis() + ".jpg";
                    File file = new File(appDir, fileName);
                    FileOutputStream fos = null;
                    try {
                        // The JPEG is written at quality 100, the highest setting.
                        fos = new FileOutputStream(file);
                        //通过io流的方式来压缩保存图片
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        //保存图片后通知媒体库扫描，否则保存的图片在图库中看不到。
                        ScannerByMedia(context, file.getAbsolutePath());
                        if (!bmp.isRecycled()) {
                            System.gc();
                        }
                    }
                    // The path is returned only when writing succeeded.
                    returnStr = file.getAbsolutePath();
                } else {
                    // Without mounted storage returnStr stays null, so onPostExecute shows no
                    // path.
                    Notification.showToastMsg(context, "未检测到存储卡，无法保存");
                }
                return returnStr;
            }

            @Override
            protected void onPostExecute(Object obj) {
                //进行UI操作
                if (obj != null) {
                    // Only a non-null path, meaning the write completed, produces this toast.
                    Notification.showToastMsg(context, "图片已保存到:" + obj);
                }
            }
        };
        task.execute();//开始异步操作
    }

    /**
     * 通知媒体库扫描保存的图片文件。
     *
     * @param context 上下文。
     * @param filePath 图片保存路径。
     */
    private static void ScannerByMedia(Context context, String filePath) {
        // Null MIME types let the scanner infer the type from the file extension; the null
        // callback means no completion notice is received.
        MediaScannerConnection.scanFile(context, new String[] {filePath}, null, null);
        Log.v("TAG", "media scanner completed");
    }

    @Override
    public void addOneExchange(AdvertListData data) {
        // The records title is shown because the list is non-empty after appending.
        exchangeHisTV.setVisibility(View.VISIBLE);
        adapter.addFootOneData(data);
    }

    @Override
    public void removeOneExchange(int id) {
        adapter.removeOneData(id);
        // The title is hidden only when the last record has been removed.
        if (adapter.getList().size() == 0) {
            exchangeHisTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void modifyOneExchange(int id, AdvertListData data) {
        adapter.modifyOneData(id, data);
    }

    /**
     * 展示自定义对话框
     */
    private void showMsg(String msg) {
        // Builds a dialog with msg as its title and one negative button that only dismisses it.
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                getContext());
        customBuilder
                .setTitle(msg)
                .setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
        customBuilder.create().show();
    }
}
