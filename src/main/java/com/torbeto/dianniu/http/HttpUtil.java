package com.torbeto.dianniu.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbeto.dianniu.logical.GlobalContext;

import org.apache.http.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts a Batch to the server and hands the answer to MyResponse on the main thread.
 * The server answers {"code":0,"msg":"...","data":...}; code 0 gives responseSucess(data),
 * any other code responseFailure(code, msg).
 */
public class HttpUtil {

	/** the server's address, ending in a slash; DnApplication sets it from the server_url setting. Requests go to its "api" path */
	public static String serverUrl;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final int TIMEOUT = 15000;

	public interface MyResponse {
		void responseSucess(Object data);

		void responseFailure(int errorCode, String errorMsg);
	}

	public void req(Context context, StringEntity entity, MyResponse response) {
		req(context, entity, true, response);
	}

	/**
	 * @param inSession true for calls made with a session: an answer that the token is no
	 *                  longer valid also drops the cached token
	 */
	public void req(Context context, final StringEntity entity, final boolean inSession, final MyResponse response) {
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int code;
				String msg;
				JsonElement data = JsonNull.INSTANCE;
				try {
					JsonObject answer = new JsonParser().parse(post(entity)).getAsJsonObject();
					code = answer.has("code") ? answer.get("code").getAsInt() : ErrorCode.NETWORK_ERROR;
					msg = answer.has("msg") && !answer.get("msg").isJsonNull() ? answer.get("msg").getAsString() : null;
					if (answer.has("data")) {
						data = answer.get("data");
					}
				} catch (Exception e) {
					code = ErrorCode.NETWORK_ERROR;
					msg = "网络连接失败";
				}
				if (inSession && code == ErrorCode.TOKEN_INVALID) {
					GlobalContext.cleanCacheToken();
				}
				final int c = code;
				final String m = msg;
				final JsonElement d = data;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (response == null) {
							return;
						}
						if (c == ErrorCode.SUCCESS) {
							response.responseSucess(d);
						} else {
							response.responseFailure(c, m);
						}
					}
				});
			}
		});
	}

	private static String post(StringEntity entity) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + "api").openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			if (entity != null) {
				entity.writeTo(out);
			}
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
