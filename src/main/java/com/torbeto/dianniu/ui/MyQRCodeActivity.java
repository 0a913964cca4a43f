package com.torbeto.dianniu.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的二维码
 * My card as a QR code. The code holds the JSON that WeChatCaptureActivity reads into
 * data.QrCodeData, e.g. {"accountId":"123"}; scanning it opens my head info page.
 */
public class MyQRCodeActivity extends BaseActivity {

	/** Side of the QR code in dp, the size of its ImageView in the layout. */
	private static final int QRCODE_SIZE_DP = 240;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_my_qrcode);
		setTitleName(R.string.my_qrcode_title);

		ImageView headIV = (ImageView) findViewById(R.id.my_qrcode_head_iv);
		TextView nameTV = (TextView) findViewById(R.id.my_qrcode_name_tv);
		TextView labelTV = (TextView) findViewById(R.id.my_qrcode_label_tv);
		ImageView qrcodeIV = (ImageView) findViewById(R.id.my_qrcode_iv);

		GlideLoadUtils.getInstance().displayHeadImage(this, headIV, GlobalContext.getHeadPic());
		nameTV.setText(GlobalContext.getNiceName() == null ? "" : GlobalContext.getNiceName());
		labelTV.setText(GlobalContext.getLabel() == null ? "" : GlobalContext.getLabel());

		int size = Utils.dip2px(this, QRCODE_SIZE_DP);
		Bitmap bitmap = createQRCode(cardContent(), size);
		if (bitmap != null) {
			qrcodeIV.setImageBitmap(bitmap);
		} else {
			Notification.toast(this, getResources().getString(R.string.my_qrcode_fail));
		}
	}

	/**
	 * The card's JSON. Its key is the field name of data.QrCodeData, and the id goes as text
	 * because that is the type QrCodeData.accountId has.
	 */
	private String cardContent() {
		JsonObject card = new JsonObject();
		card.addProperty("accountId", String.valueOf(GlobalContext.getAccountId()));
		return card.toString();
	}

	/**
	 * Encodes content as a size x size QR code, black on white; null when it cannot be encoded.
	 */
	private Bitmap createQRCode(String content, int size) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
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
}
