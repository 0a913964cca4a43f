/*
 * Performs a mobile-number login and passes either the parsed LoginResponse or the error to one
 * registered listener. Login gathers credentials, device and location values, the SMS code and the
 * push client id into one Command. It wraps that in a Batch from Batch.build() with no token set.
 * The request goes out through the four-argument HttpUtil.req with false, and the callback
 * converts the reply before notifying.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.LoginResponse;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.ILogin;
import com.torbeto.dianniu.listener.ILoginListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class LoginManager implements ILogin {

	private Context mContext;
	private ILoginListener mListener = null;

	public LoginManager(Context context) {
		this.mContext = context;
	}

	@Override
	public boolean addLoginListener(ILoginListener l) {
		mListener = l;
		return mListener != null;
	}

	@Override
	public boolean removeLoginListener(ILoginListener l) {
		if (l == null)
			return false;

		mListener = null;
		return true;
	}

	/**
	 * The request uses the context parameter, not the stored mContext, so the caller chooses which
	 * Context HttpUtil receives.
	 */
	@Override
	public void Login(Context context, String mobile, String pwd,
			String deviceId, String longitude, String latitude,
			String appVersion, String smsCode, String pushClientId) {

		StringEntity stringEntity = null;
		try {
			Command command = new Command();
			// deviceType is fixed to "a" for every login sent from this class; the other values
			// are passed through unchanged, including null.
			command.addAction(Action.ACTION_LOGIN).addArgs("mobile", mobile)
					.addArgs("pwd", pwd).addArgs("deviceType", "a")
					.addArgs("deviceId", deviceId)
					.addArgs("longitud", longitude)
					.addArgs("latitude", latitude)
					.addArgs("appVersion", appVersion)
					.addArgs("smsCode", smsCode)
					.addArgs("pushClientId", pushClientId);
			// setToken is never called here, so the login body carries no cached token, unlike the
			// account requests in the other managers.
			String str = Batch.build().addCommand(command).toJson();
			stringEntity = new StringEntity(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil http = new HttpUtil();
		// The same false flag is passed by the SMS code request, the other token-less call in this
		// package.
		http.req(context, stringEntity, false, new HttpUtil.MyResponse() {

			@Override
			public void responseSucess(Object json) {
				LoginResponse resp = JsonUtil.toObject(json,
						LoginResponse.class);
				// The response is parsed before the null check, so the conversion runs even when
				// no listener is registered.
				if (mListener != null) {
					mListener.onLoginSuccess(resp);
				}
			}

			@Override
			public void responseFailure(int errorCode, String errorMsg) {
				if (mListener != null) {
					mListener.onLoginFailure(errorCode, errorMsg);
				}
			}
		});
	}
}
