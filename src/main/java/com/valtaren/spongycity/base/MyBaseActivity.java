/*
 * Base screen that, on creation, builds its own helpers (an HTTP client whose cache expires after
 * 10 seconds, Gson, an image loader and a preferences wrapper), registers with ActivityManager,
 * then runs the subclass hooks loadView, initView, Process and setAllClick in that order. httpPost
 * sends a POST and passes each reply to one overridable hook: httpException on transport failure,
 * httpSuccess when the JSON field "state" is "1", and httpFail otherwise or when the body is not
 * valid JSON. A static field holds the most recently created instance until that instance is
 * destroyed.
 */
package com.valtaren.spongycity.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.spongycity.manager.ActivityManager;
import com.valtaren.spongycity.utils.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public abstract class MyBaseActivity extends FragmentActivity {
	// 创建http、gson
	public HttpUtils http;
	public Gson gson;
	public BitmapUtils bitmapUtils; //网络数据和Asset、Resource、SD存储中的图片的显示。
	public PreferencesUtils sp;
	public Bundle save;
	private static Activity mForegroundActivity = null;
	private boolean isCurrentRunningForeground; // 判断activity是否在后台，true:前台，false:后台
	// 处理用户交互界面
	protected abstract void loadView();

	// 对界面元素进行控件初始化
	protected abstract void initView();

	// 对各个控件设置监听
	protected abstract void setAllClick();

	// 处理各种事务
	protected abstract void Process();

	// 请求网络成功之后的操作
	public void httpSuccess(String result) {

	}

	// 请求网络失败
	protected void httpException() {

	}

	// 请求返回state不为1
	protected void httpFail(String result) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this runs before
		// super.onCreate and loadView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mForegroundActivity = this;
		// 实例化
		http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(10 * 1000);
		gson = new Gson();
		bitmapUtils = new BitmapUtils(getApplicationContext());
		sp = new PreferencesUtils(getApplicationContext());
		save = savedInstanceState;
		// 将Activity放到ActivityManager进行管理
		ActivityManager.getInstance().addActivity(this);

		// The hooks run only after every helper field and save are assigned, so any hook may use
		// them.
		loadView();
		initView();
		Process();
		setAllClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().removeActivity(this);
		// Cleared only if this instance is still the recorded one, so destroying an older activity
		// does not wipe a newer one.
		if (mForegroundActivity == this) {
			mForegroundActivity = null;
		}
	}

	/**
	 * http请求网络封装
	 * 如果想使用请求失败进行错误处理，要重写httpFail这个方法
	 * @param url
	 * @param params
	 * 
	 */
	public void httpPost(String url, RequestParams params) {
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				httpException();
				Toast.makeText(getApplicationContext(), "网络不好哦~",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonobject = new JSONObject(arg0.result);
					// getString turns a number into text, so {"state":1} and {"state":"1"} both
					// reach httpSuccess; a missing "state" throws and ends in httpFail.
					String state = jsonobject.getString("state");
					// 直接对请求的数据进行解析
					if ("1".equals(state)) {

						httpSuccess(arg0.result);
					} else {
						httpFail(arg0.result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					httpFail(arg0.result);
				}
			}

		});
	}
	/**
	 * Null before any instance is created and after the recorded one is destroyed.
	 */
	public static Activity getForegroundActivity() {
		return mForegroundActivity;
	}

}
