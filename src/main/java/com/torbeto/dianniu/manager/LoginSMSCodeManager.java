/*
 * Asks the server to send a login SMS code to a mobile number and reports the outcome to one
 * registered listener. getLoginSmsCode builds a token-less Batch holding one Command with the
 * mobile number. It posts that through HttpUtil with the same false flag that LoginManager uses.
 * The callbacks forward only success, or the error code and message.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.ILoginSMSCode;
import com.torbeto.dianniu.listener.ILoginSMSCodeListener;
import com.torbeto.dianniu.logical.Action;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class LoginSMSCodeManager implements ILoginSMSCode {
	private Context mContext;
	private ILoginSMSCodeListener mListener = null;

	public LoginSMSCodeManager(Context context) {
		this.mContext = context;
	}

	@Override
	public void getLoginSmsCode(String mobile) {

		StringEntity stringEntity = null;
		try {
			Command command = new Command();
			// The number is sent exactly as given; nothing here checks its format.
			command.addAction(Action.LOGIN_SMS_CODE_GET).addArgs("mobile",
					mobile);
			String str = Batch.build().addCommand(command).toJson();
			stringEntity = new StringEntity(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil http = new HttpUtil();
		http.req(mContext, stringEntity, false, new HttpUtil.MyResponse() {

			@Override
			public void responseSucess(Object json) {
				// No data from the reply reaches the listener, only the success signal.
				if (mListener != null) {
					mListener.onLoginSmsSuccess();
				}
			}

			@Override
			public void responseFailure(int errorCode, String errorMsg) {
				if (mListener != null) {
					mListener.onLoginSmsFailure(errorCode, errorMsg);
				}
			}
		});
	}

	@Override
	public boolean addLoginSmsCodeListener(ILoginSMSCodeListener l) {
		mListener = l;
		return mListener != null;
	}

	@Override
	public boolean removeLoginSmsCodeListener(ILoginSMSCodeListener l) {
		// Returns false only for null; any other argument clears the stored listener.
		if (l == null)
			return false;

		mListener = null;
		return true;
	}
}
