/*
 * Base list adapter that gives each subclass ready-made helpers (preferences, an HTTP client with
 * a 10-second cache, Gson, an inflater and an image loader with a disk cache under external
 * storage) and forwards getCount to count() and getView to myView. Items and ids are simply their
 * positions.
 */
package com.valtaren.spongycity.base;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.valtaren.spongycity.utils.PreferencesUtils;

/**
 * 
 * 列表适配器基类
 * 
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public PreferencesUtils sp;
	public HttpUtils http;
	public Context context;
	public BitmapUtils bitmapUtils;
	public Gson gson;

	// 给列表项添加View
	protected abstract View myView(int position, View convertView,
			ViewGroup parent);

	public MyBaseAdapter(Context context) {
		super();
		this.context = context;
		// 获取并初始化SharedPreferences
		sp = new PreferencesUtils(context);
		http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(10 * 1000);
		gson = new Gson();
		String root = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String fileName = "documents";
		// Images are cached on disk in the "documents" folder at the external storage root.
		bitmapUtils = new BitmapUtils(context, root + "/" + fileName, 10240,
				10240);
		bitmapUtils.configDiskCacheEnabled(true);
		inflater = LayoutInflater.from(context);

	}

	/**
	 * 获取列表的个数
	 */
	@Override
	public int getCount() {
		return count();
	}

	/**
	 * 获取列表对应index下的对象
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than a data object; callers needing data must
		// look it up by index.
		return position;
	}

	/**
	 * 获取列表对应index下的id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取列表的view
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		return myView(position, view, parent);
	}
	/**
	 * 数量
	 * @return
	 */
	public abstract int count();

}
