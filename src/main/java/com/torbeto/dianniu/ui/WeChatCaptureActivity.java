/*
 * Runs a QR scanner screen on top of BaseCaptureActivity: it supplies the preview surface, binds
 * the scanner overlay to the base class's camera manager, and routes each decoded text. The text
 * is parsed as QrCodeData JSON; a numeric accountId opens that account's profile, a loginQRcode
 * opens the login confirmation screen, and anything else, including text that is not JSON, opens
 * ScanResultActivity with the raw text. Each of these routes finishes the scanner.
 */
package com.torbeto.dianniu.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.Result;
import com.google.zxing.client.android.AutoScannerView;
import com.google.zxing.client.android.BaseCaptureActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.QrCodeData;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.Notification;

public class WeChatCaptureActivity extends BaseCaptureActivity {

    private static final String TAG = WeChatCaptureActivity.class.getSimpleName();
    private SurfaceView surfaceView;
    private AutoScannerView autoScannerView;
    private ImageView backIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
        setContentView(R.layout.activity_wechat_capture);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        backIV = findViewById(R.id.back_wechat_iv);
        autoScannerView = findViewById(R.id.autoscanner_view);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //初始化状态栏
    protected void initImmersionBar(){
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.scan_title_color).navigationBarColor(R.color.white).init();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, so the overlay is handed whatever cameraManager the base
        // class holds at that point, on every resume.
        autoScannerView.setCameraManager(cameraManager);
    }

    @Override
    public SurfaceView getSurfaceView() {
        // Falls back to a view lookup if it is called before onCreate has bound the field.
        return (surfaceView == null) ? (SurfaceView) findViewById(R.id.preview_view) : surfaceView;
    }

    @Override
    public void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        playBeepSoundAndVibrate(true, false);
        if (!TextUtils.isEmpty(rawResult.getText())) {

            Gson gson = new Gson();
            QrCodeData qrCodeData = null;
            try {
                // Malformed JSON is logged and leaves qrCodeData null, which sends the raw text to
                // the result screen.
                qrCodeData = gson.fromJson(rawResult.getText(), QrCodeData.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (qrCodeData != null) {
                String accountIdString = qrCodeData.getAccountId();
                String loginQRcodeString = qrCodeData.getLoginQRcode();
                // accountId wins when both fields are present; for example, "42" opens profile 42,
                // while "abc" goes to the result screen.
                if (accountIdString != null) {
                    // A non-numeric accountId falls back to the plain result screen.
                    int acountId;
                    try {
                        acountId = Integer.valueOf(accountIdString);
                    } catch (NumberFormatException e) {
                        intentScanResult(rawResult.getText());
                        return;
                    }
                    ActivityUtils.intoHeadInfoActivity(acountId, this);
                    finish();
                } else if (loginQRcodeString != null) {
                    intentLoginResult(loginQRcodeString);
                } else {
                    intentScanResult(rawResult.getText());
                }

            } else {
                intentScanResult(rawResult.getText());
            }
        } else {
            // Empty text only shows a toast, and the scanner activity is not finished.
            Notification.toast(this, getResources().getString(R.string.result_null));
        }
    }

    /**
     * niceName receives the whole raw decoded text, not a parsed field.
     */
    private void intentScanResult(String niceName) {
        Intent intentResult = new Intent(this, ScanResultActivity.class);
        intentResult.putExtra("intent_nice_name", niceName);
        startActivity(intentResult);
        finish();
    }

    private void intentLoginResult(String loginQRcodeString) {
        Intent intentResult = new Intent(this, ScanLoginActivity.class);
        intentResult.putExtra("intent.knowledge.content", loginQRcodeString);
        startActivity(intentResult);
        finish();
    }
}
