/*
 * Shows a paged exchange history list under a header with two exchange buttons, and gates both
 * buttons on the user's partner flag and score. Pages come from AdvertListManager at offset
 * currentPage × PAGE_COUNTS; a pull-down resets to page 0 and replaces the rows, a pull-up
 * advances the page and appends, and a failed or empty pull-up steps the page back.
 * ExchangeHisHelper pushes single-row adds, removals and edits straight into the adapter. The
 * cash-exchange button opens a dialog whose buttons copy a string resource to the clipboard or
 * save a bundled QR image to external storage in the background and ask the media scanner to index
 * it.
 */
package com.torbeto.dianniu.ui;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.ExchangeHisAdapter;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.data.AdvertListData;
import com.torbeto.dianniu.listener.IAdvertListListener;
import com.torbeto.dianniu.logical.GlobalUserData;
import com.torbeto.dianniu.manager.AdvertListManager;
import com.torbeto.dianniu.scrollview.PullToRefreshView;
import com.torbeto.dianniu.update.ExchangeHisHelper;
import com.torbeto.dianniu.utils.Notification;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExchangeActivity extends BaseActivity implements IAdvertListListener, ExchangeHisHelper.IExchangeHistListener ,PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {

    private AdvertListManager manager;
    private  PullToRefreshListView pullListView;
    private ListView myListView;
    private ExchangeHisAdapter adapter;
    private Button rmbExchangeBtn, adExchangeBtn;
    private Dialog dialog;
    //当前是第几页
    private int currentPage = 0;
    /**
     * Rows per request, and the multiplier that turns the page number into a row offset.
     */
    private int PAGE_COUNTS = 10;
    /**
     * Records which pull started the pending request, so the callbacks know whether to replace or
     * append rows and whether to roll the page back.
     */
    private boolean IsPullDown = false;

    /**
     * Attached in initView; pull-down reloads from page 0 and pull-up fetches the next page.
     */
    PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh() {
            pullDownRequest();
        }

        @Override
        public void onPullUpToRefresh() {
            pullUpRequest();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_exchange);
        setTitleName(getResources().getString(R.string.exchange));
        initView();
        initData();
        // The first request uses page 0 with IsPullDown false, so its rows are appended to the
        // empty list.
        reqData();
    }

    private void initView() {
        pullListView = (PullToRefreshListView) findViewById(R.id.exchange_pull_refresh_view);
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(onRefreshListener);
        myListView = pullListView.getRefreshableView();
        // Transcript mode 1 (normal) scrolls to the newest row on a data change only when the last
        // row is already visible.
        myListView.setTranscriptMode(1);
        registerForContextMenu(myListView);
    }


    private void addHeadView(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.exchange_fragment_headview,null);
        rmbExchangeBtn = (Button)view.findViewById(R.id.exchange_rmb_btn);
        adExchangeBtn = (Button)view.findViewById(R.id.exchange_ad_btn);
        initListener();
        // The header view is added before setAdapter in initData; on older platform versions a
        // ListView rejects addHeaderView once an adapter is set.
        myListView.addHeaderView(view);
    }

    private void initData() {
        // addHeadView runs first both for the header-before-adapter order and because it finds the
        // buttons that initListener styles.
        addHeadView();
        manager = new AdvertListManager(this);
        manager.addAdvertListListener(this);
        adapter = new ExchangeHisAdapter(this);
        adapter.setData(new ArrayList<AdvertListData>());
        myListView.setAdapter(adapter);
    }

    private void pullUpRequest(){
        IsPullDown = false;
        // The page is advanced before the request; the callbacks step it back if this pull-up
        // fails or returns nothing.
        currentPage = currentPage + 1;
        reqData();
    }

    private void pullDownRequest(){
        IsPullDown = true;
        currentPage = 0;
        reqData();
    }

    private void reqData(){
        // Example: page 2 requests 10 rows starting at offset 20.
        manager.advertList(currentPage*PAGE_COUNTS, PAGE_COUNTS);
    }


    /**
     * Colors both buttons by whether the score has reached 300, and registers with the
     * ExchangeHisHelper singleton, which onDestroy removes again.
     */
    private void initListener(){
        GlobalUserData userData = new GlobalUserData();
        if(userData.getScore() >= 300){
            rmbExchangeBtn.setTextColor(getResources().getColor(R.color.blue_text));
            adExchangeBtn.setTextColor(getResources().getColor(R.color.blue_text));
        }else{
            rmbExchangeBtn.setTextColor(getResources().getColor(R.color.black));
            adExchangeBtn.setTextColor(getResources().getColor(R.color.black));
        }
        rmbExchangeBtn.setOnClickListener(this);
        adExchangeBtn.setOnClickListener(this);
        ExchangeHisHelper.getInstance().addListener(this);
    }

    /**
     * Serves both the header buttons and the dialog buttons, since exchangeRMB registers this
     * activity as the dialog buttons' listener. Both exchange paths check the partner flag before
     * the score, so a non-partner gets the partner message whatever the score.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        GlobalUserData userData = new GlobalUserData();
        switch(v.getId()){
            case R.id.exchange_rmb_btn:
                if(1 ==userData.getPartner()){
                    if(userData.getScore() >= 300){
                      exchangeRMB();
                    }else{
                        showMsg(getResources().getString(R.string.no_enough_score_remark));
                    }
                }else{
                    showMsg(getResources().getString(R.string.no_partner_remark));
                }
                break;
            case R.id.exchange_ad_btn:
                if(1 ==userData.getPartner()){
                    if(userData.getScore() >= 300){
                        Intent intent = new Intent();
                        intent.setClass(ExchangeActivity.this,SendAdActivity.class);
                        startActivity(intent);
                    }else{
                        showMsg(getResources().getString(R.string.no_enough_score_remark));
                    }
                }else{
                    showMsg(getResources().getString(R.string.no_partner_remark));
                }
                break;
            case R.id.copy_weichat_button:
                // The dialog is dismissed before acting so it does not stay over the toast or the
                // save.
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(getResources().getString(R.string.weichat));
                Notification.showToastMsg(ExchangeActivity.this,"微信号已复制");
                break;
            case R.id.save_qrcode_button:
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                saveQrCodeBitmap(ExchangeActivity.this);
                break;
        }
    }

    @Override
    public void onAdvertListFailure(int errorCode, String errorMsg) {
        // On failure a pull-up gives back its page so the next pull-up asks for the same offset
        // again; a pull-down is already at page 0.
        pullListView.onRefreshComplete(false,false);
        if(!IsPullDown && currentPage > 0){
            currentPage = currentPage - 1;
        }
    }

    @Override
    public void onAdvertListSuccess(List<AdvertListData> list) {
        pullListView.onRefreshComplete(false,false);
        // An empty or null result leaves the current rows, even on pull-down, since the adapter is
        // only cleared when new rows arrive. Example: a pull-up from page 2 to 3 that returns
        // nothing sets currentPage back to 2.
        if(null != list && list.size() > 0){
            if(IsPullDown){
                adapter.clear();
            }
            adapter.addData(list);
            adapter.notifyDataSetChanged();
        }else if(!IsPullDown && currentPage > 0){
            currentPage = currentPage - 1;
        }
    }

    @Override
    public void addOneExchange(AdvertListData data) {
        // Rows pushed by ExchangeHisHelper go to the end of the list without a new request.
        adapter.addFootOneData(data);
    }

    @Override
    public void removeOneExchange(int id) {
        adapter.removeOneData(id);
    }

    @Override
    public void modifyOneExchange(int id, AdvertListData data) {
        adapter.modifyOneData(id,data);
    }

    @Override
    public void onDestroy() {
        // Unregistering from the ExchangeHisHelper singleton stops it from pushing rows into this
        // destroyed activity.
        super.onDestroy();
        if(manager != null){
            manager.removeAdvertListListener(this);
        }
        ExchangeHisHelper.getInstance().removeListener(this);
    }

    /**
     * Shows a titled dialog whose only button closes it; used for the partner and score messages.
     */
    private void showMsg(String msg){
        CustomDialog.Builder builder = new CustomDialog.Builder(ExchangeActivity.this);
        builder.setTitle(msg);
        builder.setNegativeButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Runs the save off the main thread; doInBackground returns the saved file's absolute path, or
     * null if storage is not mounted or the write fails.
     */
    private void saveQrCodeBitmap(final Context context) {
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                String imageUri = null;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.exchange_rmb_qrcode);
                    // The folder is created at the external storage root with mkdir, which makes a
                    // single level.
                    File appDir = new File(Environment.getExternalStorageDirectory(), "DnImage");
                    if (!appDir.exists()) {
                        appDir.mkdir();
                    }
                    // A millisecond timestamp name makes each save a new file instead of
                    // overwriting the last one.
                    String fileName = System.currentTimeMillis() + ".jpg";
                    File file = new File(appDir, fileName);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        // JPEG at quality 100, the least lossy setting for this format.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        // The path is only set once the write and close succeed, so any exception
                        // leaves imageUri null.
                        imageUri = file.getAbsolutePath();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The media scan is requested with the file's path so gallery apps can
                        // list the new image.
                        ScannerByMedia(context, file.getAbsolutePath());
                        if (!bmp.isRecycled()) {
                            System.gc();
                        }
                    }
                } else {
                    Notification.showToastMsg(context, "未检测到存储卡，无法保存");
                }
                return imageUri;
            }

            @Override
            protected void onPostExecute(Object result) {
                // A null result means storage was not mounted or the write failed, so no path is shown.
                String uri = (String)result;
                if (null != uri) {
                    Notification.showToastMsg(context, "图片已保存到:" + uri);
                }
            }
        };
        task.execute();
    }

    /**
     * Null MIME types let the scanner infer the type from the file extension, and the null
     * callback means no completion is reported back.
     */
    private static void ScannerByMedia(Context context, String filePath) {
        String[] paths = new String[]{ filePath };
        MediaScannerConnection.scanFile(context, paths, null, null);
        Log.v("TAG", "media scanner completed");
    }

    private void exchangeRMB(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The dialog is kept in a field so onClick can dismiss it when one of its buttons is
        // pressed.
        dialog = new Dialog(this, R.style.custom_Dialog);
        View layout = inflater.inflate(R.layout.exchange_rmb_dialog, null);
        Button copyBtn = (Button)layout.findViewById(R.id.copy_weichat_button);
        Button saveBtn = (Button)layout.findViewById(R.id.save_qrcode_button);
        // Both dialog buttons route to this activity's onClick, which tells them apart by view id.
        copyBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        dialog.addContentView(layout,new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        dialog.setCancelable(true);
        // The dialog closes on back or on a tap outside it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * Sums each row's unconstrained measured height and adds one divider per gap between rows.
     * Example: 4 rows of 100 px with a 1 px divider give 400 + 1 × 3 = 403 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        int totalHeight = 0;
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Advances the page and requests it without changing IsPullDown, so the result is handled in
     * the mode the last pull set.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        currentPage = currentPage + 1;
        reqData();
    }
}
