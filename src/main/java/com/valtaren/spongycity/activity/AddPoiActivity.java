/*
 * Lets the user add a map point with a photo, name, optional web address, description and
 * position, then posts it to the server. The photo comes from the camera or the gallery: camera
 * shots are saved to mCurrentPhotoFile and then cropped, and gallery picks are cropped straight
 * away. onActivityResult handles each step by request code, and each crop result is saved into
 * icon through setBitmap. The position comes from SelectPoiPositionActivity as x and y. After
 * validation, addPoi sends a multipart POST; on code "200" it returns x and y to the caller with
 * RESULT_OK and closes.
 */
package com.valtaren.spongycity.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseActivity;
import com.valtaren.spongycity.bean.AddBean;
import com.valtaren.spongycity.utils.DataUtils;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.PhotoUtil;
import com.valtaren.spongycity.utils.RequestCode;
import com.valtaren.spongycity.utils.ShowExitDialog;
import com.valtaren.spongycity.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Pattern;

public class AddPoiActivity extends MyBaseActivity {

	private LinearLayout titlt_back;

	private TextView sec_pos, cen_title;
	private ImageView add_photo;
	private EditText poi_name, poi_web, poi_text;
	private Button poi_enter;
	private RelativeLayout add_xuanzeweizhi;

	/**
	 * Both coordinates stay 0 until the position picker returns, and the submit check treats (0,
	 * 0) as no position chosen.
	 */
	private double x = 0, y = 0;
	/**
	 * Set only from a crop result; setBitmap returns null when saving fails, so a failed save
	 * leaves nothing to submit and the submit check stops on null.
	 */
	private File icon = null;
	/**
	 * Read from the "type" extra, which defaults to false. It picks the title and decides whether
	 * addPoi sends remarks=self.
	 */
	private boolean type;//true为兴趣点，false为poi

	/**
	 * The camera writes the full photo here; the CAMERA_WITH_DATA result then crops this same
	 * file.
	 */
	private File mCurrentPhotoFile;
	private Bitmap imageBitmap;

	/**
	 * Each code marks one step of the photo flow, so onActivityResult can tell a raw pick or shot
	 * apart from a finished crop.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 1881;
	private static final int CAMERA_WITH_DATA = 1882;
	private static final int CAMERA_CROP_RESULT = 1883;
	private static final int PHOTO_CROP_RESOULT = 1884;

	/**
	 * Side length in pixels of the square crop output. setBitmap later scales the crop to 640x640
	 * before saving.
	 */
	private static final int ICON_SIZE = 250;

	@Override
	protected void loadView() {
		setContentView(R.layout.activity_add_poi);
	}

	@Override
	protected void initView() {
		titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
		sec_pos = (TextView) findViewById(R.id.sec_pos);
		add_photo = (ImageView) findViewById(R.id.add_photo);
		poi_name = (EditText) findViewById(R.id.poi_name);
		poi_web = (EditText) findViewById(R.id.poi_web);
		poi_text = (EditText) findViewById(R.id.poi_text);
		poi_enter = (Button) findViewById(R.id.poi_enter);
		add_xuanzeweizhi = (RelativeLayout) findViewById(R.id.add_xuanzeweizhi);
		poi_name = (EditText) findViewById(R.id.poi_name);
		poi_web = (EditText) findViewById(R.id.poi_web);
		poi_text = (EditText) findViewById(R.id.poi_text);
		cen_title = (TextView) findViewById(R.id.cen_title);
	}

	@Override
	protected void Process() {
		// A missing extra gives false, so by default the screen adds a POI without the remarks
		// parameter.
		type = getIntent().getBooleanExtra("type", false);
		if (type) {
			cen_title.setText("添加兴趣点");
		} else {
			cen_title.setText("添加POI");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled pick, shot, crop or position choice leaves all
		// fields as they were.
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					// 裁剪照片
					case PHOTO_PICKED_WITH_DATA:
						// A gallery pick only yields a Uri, so it goes to the crop screen; the
						// cropped bitmap comes back under PHOTO_CROP_RESOULT.
						startPhotoZoom(data.getData());
						break;
					// 裁剪照片后处理
					case PHOTO_CROP_RESOULT:
						// The crop screen returns the bitmap in the "data" extra because the
						// intent asked for return-data.
						Bundle extras = data.getExtras();
						if (extras != null) {
							imageBitmap = extras.getParcelable("data");
							icon = setBitmap(imageBitmap, "team_icon.jpg");
							add_photo.setImageBitmap(imageBitmap);
						}
						break;
					// 拍完照片时
					case CAMERA_WITH_DATA:
						doCropPhoto(mCurrentPhotoFile);
						break;
					// 裁剪拍照
					case CAMERA_CROP_RESULT:
						// Same handling as the gallery crop, except the extras are not checked for
						// null here.
						imageBitmap = data.getParcelableExtra("data");
						icon = setBitmap(imageBitmap, "team_icon.jpg");
						add_photo.setImageBitmap(imageBitmap);
						break;
					case RequestCode.HUI01:
						/** 选择位置 **/
						Bundle b = data.getExtras();
						// The picker returns coordinates as doubles under "x" and "y"; a missing
						// key reads as 0.
						x = b.getDouble("x");
						y = b.getDouble("y");
						// The label changes only when both values are nonzero. Submit rejects only
						// the (0, 0) case.
						if (x != 0 && y != 0) {
							sec_pos.setText("已选择");
						}
						break;
				}
				break;
		}
	}

	@Override
	protected void setAllClick() {
		titlt_back.setOnClickListener(new OnMultiClickListener() {

			@Override
			public void onMultiClick(View v) {
				finish();
			}
		});

		// 选择位置
		add_xuanzeweizhi.setOnClickListener(new OnMultiClickListener() {

			@Override
			public void onMultiClick(View v) {
				Intent intent = new Intent(AddPoiActivity.this, SelectPoiPositionActivity.class);
				startActivityForResult(intent, RequestCode.HUI01);
			}
		});

		// 添加照片
		add_photo.setOnClickListener(new OnMultiClickListener() {

			@Override
			public void onMultiClick(View v) {
				showPhotoDialog();
			}
		});

		final Pattern pattern = java.util.regex.Pattern.compile("http://(([a-zA-Z0-9]|-){1,}\\.){1,}[a-zA-Z0-9]{1,}-*");

		poi_enter.setOnClickListener(new OnMultiClickListener() {

			@Override
			public void onMultiClick(View v) {
				// Checks run in order: photo, name, web address (only if filled), text, position.
				// The first failure shows a toast and stops the submit.
				if (icon == null) {
					ToastUtils.showToast(AddPoiActivity.this, "请选择图片！");
					return;
				}
				if (TextUtils.isEmpty(poi_name.getText().toString().trim())) {
					ToastUtils.showToast(AddPoiActivity.this, "请填写位置名称！");
					return;
				}
				if (!TextUtils.isEmpty(poi_web.getText().toString().trim())) {
					if (!pattern.matcher("http://" + poi_web.getText().toString().trim()).find()) {
						ToastUtils.showToast(AddPoiActivity.this, "网址不合法！");
						return;
					}
				}
				if (TextUtils.isEmpty(poi_text.getText().toString().trim())) {
					ToastUtils.showToast(AddPoiActivity.this, "请填写说明文本！");
					return;
				}
				if (x == 0 && y == 0) {
					ToastUtils.showToast(AddPoiActivity.this, "请选择位置！");
					return;
				}
				// This one timestamp is sent as poitime.
				long time = DataUtils.getToDate();
				addPoi(time);
			}
		});
	}

	/**
	 * 添加兴趣点
     */
	private void addPoi(long time) {
		// sessionId and userId come from the shared preferences held as sp; a missing key sends an
		// empty string.
		RequestParams params = new RequestParams();
		String sessionId = sp.getString("sessionId", "");
		String userId = sp.getString("userId", "");
		params.addBodyParameter("sessionId", sessionId);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("address", poi_name.getText().toString().trim());
		params.addBodyParameter("content", poi_text.getText().toString().trim());
		if (TextUtils.isEmpty(poi_web.getText().toString().trim())) {
			params.addBodyParameter("weburl", "");
		} else {
			params.addBodyParameter("weburl", "http://" + poi_web.getText().toString().trim());
		}
		// Passing a File adds it as a file part of the multipart body.
		params.addBodyParameter("img", icon);
		params.addBodyParameter("poitime", "" + time);
		params.addBodyParameter("uploadflag", "0");
		params.addBodyParameter("lo", "" + time);
		params.addBodyParameter("x", "" + x);
		params.addBodyParameter("y", "" + y);
		// The remarks field is sent only for interest points, so it is the server's way to tell
		// the two kinds apart.
		if (type) {
			params.addBodyParameter("remarks", "self");//type为true时为兴趣点，其他为poi
		}
		http.send(HttpRequest.HttpMethod.POST, "http://poi-server.example:8788/SpongyCity/Api/addPoi.do?content=json", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The result codes are strings inside the data object and are compared as strings.
				// Code "303" opens ShowExitDialog, and any other code shows the server's reason.
				AddBean addBean = gson.fromJson(responseInfo.result, AddBean.class);
				if ("200".equals(addBean.getData().getCode())) {
					Intent intent = new Intent();
					intent.putExtra("x", x);
					intent.putExtra("y", y);
					setResult(RESULT_OK, intent);
					finish();
				} else if ("303".equals(addBean.getData().getCode())) {
					new ShowExitDialog(AddPoiActivity.this);
				} else {
					ToastUtils.showToast(AddPoiActivity.this, addBean.getData().getReason());
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.showToast(AddPoiActivity.this, "网络不好哦~");
			}
		});
	}

	/**
	 * 选择拍照、相册
	 */
	private void showPhotoDialog() {
		// The custom layout is set on the window after show(), so the dialog's own content does
		// not replace it. The empty ColorDrawable clears the default dialog background.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable());
		window.setContentView(R.layout.layout_mydialog);

		TextView paizhao = (TextView) window.findViewById(R.id.paizhao);
		TextView xiangce = (TextView) window.findViewById(R.id.xiangce);

		paizhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doTakePhoto(); // 用户点击了从照相机获取
				dialog.dismiss();
			}
		});
		xiangce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPickPhotoFromGallery();// 从相册中去获取
				dialog.dismiss();
			}
		});
		TextView quxiao = (TextView) window.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 相机拍照
	 */
	protected void doTakePhoto() {
		try {
			// The folder is created if it is missing, and each shot gets a random file name so
			// earlier photos are not overwritten.
			File dir = new File(Environment.getExternalStorageDirectory() + "/" + "DCIM/Photo");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			mCurrentPhotoFile = new File(dir, PhotoUtil.getRandomFileName());
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取照相机启动Intent
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// EXTRA_OUTPUT makes the camera write the full image to the file instead of returning a
		// small thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * 剪切照片
	 */
	protected void doCropPhoto(File f) {
		try {
			// The new file is passed to the media scanner before cropping; the crop result comes
			// back under CAMERA_CROP_RESULT.
			MediaScannerConnection.scanFile(this, new String[] { f.getAbsolutePath() }, new String[] { null }, null);
			Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, CAMERA_CROP_RESULT);
		} catch (Exception e) {
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 拿到系统裁剪图片的Intent
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		// The settings ask for a 1:1 crop scaled to ICON_SIZE square, returned as a bitmap in the
		// "data" extra, which is the extra onActivityResult reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", ICON_SIZE);
		intent.putExtra("outputY", ICON_SIZE);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * 从相册中选择
	 */
	protected void doPickPhotoFromGallery() {
		try {
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 拿到从相册选取图片的Intent
	 */
	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		return intent;
	}

	/**
	 * 截取照片 （从相册选取照片时）
	 */
	public void startPhotoZoom(Uri uri) {
		// The crop settings match getCropImageIntent, but the request code is PHOTO_CROP_RESOULT,
		// so the result goes to the gallery branch.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", ICON_SIZE);
		intent.putExtra("outputY", ICON_SIZE);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_CROP_RESOULT);
	}

	/**
	 * 生成图片文件
	 */
	private File setBitmap(Bitmap bm, String picName) {
		try {
			// The crop is scaled to 640x640 and written as JPEG at quality 100 under a fixed name
			// in external storage, so each new photo overwrites the last one. On any exception it
			// shows a toast and returns null.
			Bitmap bmpCompressed = Bitmap.createScaledBitmap(bm, 640, 640, true);
			File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + picName);
			FileOutputStream fo = new FileOutputStream(tempFile);
			bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 100, fo);
			fo.close();
			return tempFile;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
		return null;
	}

}
