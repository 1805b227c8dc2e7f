/*
 * Base fragment that builds its helpers (preferences, an HTTP client with a 10-second cache, Gson
 * and an image loader) each time its view is created, then calls the subclass hooks loadView,
 * initView, process and setAllClick in that order and returns the view from loadView. httpPost
 * sends a POST and routes the reply: a transport failure shows a toast and calls httpException, a
 * JSON reply whose "state" is "1" goes to httpSuccess, and any other state or an unparsable body
 * shows the same toast for parse errors and goes to httpFail.
 */
package com.valtaren.spongycity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.spongycity.utils.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment基类
 */
public abstract class MyBaseFragment extends Fragment {

    // 创建http、gson
    public HttpUtils http;
    public Gson gson;
    public BitmapUtils bitmapUtils;//网络数据和Asset、Resource、SD存储中的图片的显示。
    public PreferencesUtils sp;
    public Context context;

    // 对各个布局进行赋值
    protected abstract void initView(View view);

    // 对各个控件设置监听
    protected abstract void setAllClick();

    // 处理各种事务
    protected abstract void process();

    // 加载自定义View
    protected abstract View loadView(LayoutInflater inflater);

    // 请求网络成功返回的方法
    public void httpSuccess(String result) {

    }

    // 请求网络失败
    public void httpException() {

    }

    // 请求返回state不为1或解析失败
    protected void httpFail(String result) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // getActivity is null when the fragment is not attached, and every helper below depends on
        // this context.
        context = getActivity();
        // 获取并初始化SharedPreferences
        sp = new PreferencesUtils(context);
        // 实例化
        http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(10 * 1000);
        gson = new Gson();
        bitmapUtils = new BitmapUtils(context);
        // initView receives the view that loadView returned, so loadView must not return null.
        View view = loadView(inflater);
        initView(view);
        process();
        setAllClick();
        return view;
    }

    /**
     * http请求网络封装
     * 如果想使用请求失败进行错误处理，要重写httpFail这个方法
     * @param url
     * @param params
     */
    public void httpPost(String url, RequestParams params) {
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Unlike the activity version, the toast is shown before httpException runs.
                Toast.makeText(context, "网络不好哦~", Toast.LENGTH_SHORT).show();
                httpException();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject jsonobject = new JSONObject(arg0.result);
                    String state = jsonobject.getString("state");
                    // 直接对请求的数据进行解析
                    if ("1".equals(state)) {
                        httpSuccess(arg0.result);
                    } else {
                        httpFail(arg0.result);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or lacks "state", both shows the toast and calls
                    // httpFail with the raw text.
                    Toast.makeText(context, "网络不好哦~", Toast.LENGTH_SHORT).show();
                    httpFail(arg0.result);
                }
            }

        });
    }

}
