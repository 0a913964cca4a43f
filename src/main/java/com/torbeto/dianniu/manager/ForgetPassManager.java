/*
 * Runs the two server calls of password recovery: one asks for a verification code for a mobile
 * number, the other sends the number, the code and a new password. Each call puts its action and
 * arguments into a Command, wraps that in a Batch turned into a UTF-8 JSON body, and passes the
 * body to HttpUtil.req with an anonymous callback. Each flow reports to its own listener, so code
 * requests and reset results can go to different observers. The callbacks read the listener field
 * when the response arrives, so a result is dropped if no listener is set at that moment.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IAuthCode;
import com.torbeto.dianniu.listener.IAuthCodeListener;
import com.torbeto.dianniu.listener.IForgetPass;
import com.torbeto.dianniu.listener.IForgetPassListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 功能：忘记密码的业务类
 */
public class ForgetPassManager implements IForgetPass,IAuthCode{
    /**
     * Single observer for the reset result; each addListener call replaces it.
     */
    private IForgetPassListener mListener    = null;
	/**
	 * Single observer for the code request, kept apart from mListener so the two flows can be
	 * watched separately.
	 */
	private IAuthCodeListener authListener   = null;
    /**
     * Context given to HttpUtil.req for both requests made by this instance.
     */
    private Context mContext;

    public ForgetPassManager(Context context) {
        this.mContext = context;
    }

    @Override
    public void getAuthCode(Context context, String mobile) {
        StringEntity entity = null;
        try {
            Command cmd = new Command();
            cmd.addArgs("mobile", mobile)
                    .addAction(Action.ACTION_FORGETPWD_CODE);
            entity = new StringEntity(Batch.build().addCommand(cmd).toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtil http = new HttpUtil();
        http.req(mContext, entity, new HttpUtil.MyResponse() {

            @Override
            public void responseSucess(Object obj) {
                // The response object goes to the listener unchanged, so the listener has to
                // interpret the server's answer itself.
                if (null != authListener) {
                    authListener.onAuthCodeSuccess(obj);
                }
            }

            @Override
            public void responseFailure(int errorCode, String msg) {
                if (null != authListener) {
                    authListener.onAuthCodeFailure(errorCode, msg);
                }
            }

        });
    }

    @Override
    public void forgetPwd(Context context, String mobile, String code, String password) {
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command cmd = new Command();
            // The password is sent as the value returned by Utils.Md5, not as the typed text,
            // together with the mobile number and the code.
            cmd.addArgs("mobile", mobile) // 手机号码
                    .addArgs("npwd", Utils.Md5(password))
                    .addArgs("code", code)//忘记密码接口
                    .addAction(Action.ACTION_FORGET_PASSWORD);
            batch.addCommand(cmd);
            entity = new StringEntity(Batch.build().addCommand(cmd).toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtil http = new HttpUtil();
        http.req(mContext, entity, new HttpUtil.MyResponse() {

            @Override
            public void responseSucess(Object obj) {
                if (null != mListener) {
                    // A successful reset carries no data to the listener; the response object is
                    // ignored.
                    mListener.onSuccess();
                }
            }

            @Override
            public void responseFailure(int errorCode, String msg) {
                if (null != mListener) {
                    mListener.onFailure(errorCode, msg);
                }
            }

        });
    }

    @Override
    public boolean addListener(IForgetPassListener listener) {
        // Overwrites any earlier listener; passing null clears the slot and returns false.
        mListener = listener;
        return mListener != null ;
    }

    @Override
    public boolean removeListener(IForgetPassListener listener) {
        // Only null is refused; any other argument clears the stored listener even if it is not
        // the one that was registered.
        if (listener == null) {
            return false;
        }
        mListener = null;
        return true;
    }

    @Override
    public boolean addAuthListener(IAuthCodeListener listener) {
        authListener = listener;
        return authListener != null;
    }

    @Override
    public boolean removeAuthListener(IAuthCodeListener listener) {
        // Same rule as removeListener: any non-null argument clears the code listener.
        if (listener == null) {
            return false;
        }
        authListener = null;
        return true;
    }

}
