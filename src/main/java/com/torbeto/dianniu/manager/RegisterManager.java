/*
 * Sends the two sign-up steps to the server: asking for a verification code for a phone number,
 * then registering with phone, code and password. Each call builds a one-command Batch, encodes it
 * as UTF-8 JSON and passes it to a new HttpUtil. The HttpUtil callbacks forward the outcome to
 * whichever listener is stored when they run. The two steps use separate single-slot listener
 * fields, so code results and registration results never reach each other's listener.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IAuthCode;
import com.torbeto.dianniu.listener.IAuthCodeListener;
import com.torbeto.dianniu.listener.IRegister;
import com.torbeto.dianniu.listener.IRegisterListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.utils.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class RegisterManager implements IRegister, IAuthCode{
	
	/**
	 * Holds at most one registration listener; each addListener call overwrites it.
	 */
	private IRegisterListener mListener = null;
	private IAuthCodeListener authListener = null;
	private Context mContext = null;
	
	public RegisterManager(Context context){
		mContext = context ;
	}

	@Override
	public void getAuthCode(Context context, String phoneNum) {
		StringEntity entity = null;
		try {
			Command c = new Command();
			// No token is set on this batch, so the command carries only the phone number.
			c.addArgs("mobile", phoneNum).addAction(Action.ACTION_GETCODE);
			entity = new StringEntity(Batch.build().addCommand(c).toJson(),
					HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil http = new HttpUtil();
		// The response data is ignored and success is always reported as onAuthCodeSuccess(0); the
		// listener field is read inside the callback, so a listener removed before the reply
		// arrives is not called.
		http.req(mContext, entity, new HttpUtil.MyResponse() {
			@Override
			public void responseSucess(Object data) {
				if (authListener != null){
					authListener.onAuthCodeSuccess(0);
				}
			}

			@Override
			public void responseFailure(int type, String errorMsg) {
				if (authListener != null){
					authListener.onAuthCodeFailure(type, errorMsg);
				}
			}
		});
	}

	@Override
	public void register(Context context, String phoneNum, String authCode, String pwd) {
		StringEntity entity = null;
		try {
			Command c = new Command();
			// The password is passed through Utils.Md5 before it is added, and channel is always
			// the literal app.
			c.addArgs("mobile", phoneNum)
			.addArgs("pwd", Utils.Md5(pwd))
			.addArgs("channel", "app")
			.addArgs("code", authCode)
			.addAction(Action.ACTION_REGISTER);
			entity = new StringEntity(Batch.build().addCommand(c).toJson(),
					HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {
			@Override
			public void responseSucess(Object data) {
				if (mListener != null){
					mListener.onRegisterSuccess();
				}
			}

			@Override
			public void responseFailure(int type, String errorMsg) {
				if (mListener != null){
					mListener.onRegisterFailure(type, errorMsg);
				}
			}
		});
	}

	@Override
	public boolean addListener(IRegisterListener listener) {
		mListener = listener;
		return mListener != null;
	}

	/**
	 * Any non-null argument clears the slot, even if it is not the stored listener; a null
	 * argument leaves the slot unchanged and returns false.
	 */
	@Override
	public boolean removeListener(IRegisterListener listener) {
		if (listener == null){
			return false;
		}
		mListener = null;
		return true;
	}

	/**
	 * Follows the same slot rules as addListener, but for the auth-code listener: passing null
	 * clears it and returns false.
	 */
	@Override
	public boolean addAuthListener(IAuthCodeListener listener) {
		authListener = listener;
		return authListener != null;
	}

	@Override
	public boolean removeAuthListener(IAuthCodeListener listener) {
		if (listener == null){
			return false;
		}
		authListener = null;
		return true;
	}
	
	

}
