/*
 * Collects a new point of interest and posts it to the addPoi endpoint. Coordinates and routeid
 * arrive in the launching intent and can be replaced by picking a point in
 * SelectPoiPositionActivity. The picture comes from the camera or the gallery through a system
 * crop step, and each crop result is written to a JPEG file by setBitmap; that file, held in icon,
 * is what submission requires and uploads. The submit button validates fields in a fixed order,
 * then sends a multipart POST with the session and user ids kept in sp and reacts to the returned
 * code.
 */
package com.valtaren.spongycity.activity;

import android.app.Activity;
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

public class AddParticlePoiActivity extends MyBaseActivity {
    /**
     * Request codes for the four photo steps; they must differ from each other and from
     * RequestCode.HUI01 because onActivityResult tells results apart only by this code.
     */
    private static final int CAMERA_WITH_DATA = 1882;
    private static final int CAMERA_CROP_RESULT = 1883;
    private static final int PHOTO_PICKED_WITH_DATA = 1881;
    private static final int PHOTO_CROP_RESOULT = 1884;
    /**
     * Edge in pixels requested from the crop activity for both axes, giving a square output.
     */
    private static final int ICON_SIZE = 250;//定义头像尺寸

    /**
     * Coordinates default to 0.0, and 0.0 in both is treated as no position chosen when
     * submitting.
     */
    private double x = 0.0;
    private double y = 0.0;
    private String routeid;
    /**
     * Kept in a field because the camera writes into this file and its result intent carries no
     * reference to it; onActivityResult reads it back to start cropping.
     */
    private File mCurrentPhotoFile;// 照相机拍照得到的图片
    /**
     * Set only after a crop result is written by setBitmap; it stays null, or returns to null when
     * writing fails, which blocks submission.
     */
    private File icon = null;

    //2->控件
    private LinearLayout titlt_back;
    private TextView sec_pos;

    private EditText poi_name;
    private EditText poi_web;
    private EditText poi_text;
    private ImageView add_photo;
    private Button poi_enter;
    private RelativeLayout add_xuanzeweizhi;

    private Bitmap imageBitmap;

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
    }

    @Override
    protected void Process() {
        // The position row is hidden; extras missing from the intent leave x and y at 0.0 and
        // routeid null.
        add_xuanzeweizhi.setVisibility(View.GONE);

        Intent intent = getIntent();
        x = intent.getDoubleExtra("x", 0.0);
        y = intent.getDoubleExtra("y", 0.0);
        routeid = intent.getStringExtra("routeid");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with any code other than RESULT_OK, such as a cancelled camera or crop, are
        // ignored and leave the previous picture and position untouched.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {

                    //1.从本地取得头像
                    case PHOTO_PICKED_WITH_DATA: {
                        // Gallery path: the picked content Uri goes straight to the crop screen,
                        // whose result comes back as PHOTO_CROP_RESOULT.
                        Uri uri = data.getData();
                        startPhotoZoom(uri);
                        break;
                    }
                    //2.拍照完成，得到照片
                    case CAMERA_WITH_DATA: {
                        // Camera path: data is not consulted because the photo was written to
                        // mCurrentPhotoFile through EXTRA_OUTPUT.
                        doCropPhoto(mCurrentPhotoFile);

                        break;
                    }
                    case CAMERA_CROP_RESULT: {
                        // The crop was asked for return-data, so the cropped bitmap travels inside
                        // the result intent under the key data.
                        imageBitmap = data.getParcelableExtra("data");
                        String fileName="team_icon.jpg";
                        // Both crop results overwrite the same team_icon.jpg, so only the latest
                        // picture is kept and uploaded.
                        icon = setBitmap(imageBitmap,fileName);
                        add_photo.setImageBitmap(imageBitmap);
                        break;
                    }
                    //4.剪切完成，得到icon
                    case PHOTO_CROP_RESOULT: {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            imageBitmap = extras.getParcelable("data");
                            String fileName="team_icon.jpg";
                            icon = setBitmap(imageBitmap,fileName);
                            add_photo.setImageBitmap(imageBitmap);
                        }
                        break;
                    }
                    //选择位置返回
                    case RequestCode.HUI01: {
                        Bundle b = data.getExtras();
                        x = b.getDouble("x");
                        y = b.getDouble("y");
                        // The label changes only when both coordinates are non-zero, while
                        // submission refuses only when both are zero.
                        if (x != 0.0 && y != 0.0) {
                            sec_pos.setText("已选择");
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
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
        sec_pos.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(AddParticlePoiActivity.this, SelectPoiPositionActivity.class);
                AddParticlePoiActivity.this.startActivityForResult(intent, RequestCode.HUI01);
            }
        });

        add_photo.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                showPhotoDialog();
            }
        });

        final Pattern pattern = Pattern.compile("http://(([a-zA-Z0-9]|-){1,}\\.){1,}[a-zA-Z0-9]{1,}-*");

        poi_enter.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Checks run in this order and stop at the first failure: picture, name, optional
                // web address, description text, position.
                if (icon == null) {
                    ToastUtils.showToast(AddParticlePoiActivity.this, "请选择POI图片！");
                    return;
                }
                if (TextUtils.isEmpty(poi_name.getText().toString().trim())) {
                    ToastUtils.showToast(AddParticlePoiActivity.this, "请填写位置名称！");
                    return;
                }
                if (!TextUtils.isEmpty(poi_web.getText().toString().trim())) {
                    //验证网址
                    if (!pattern.matcher("http://" + poi_web.getText().toString().trim()).find()) {
                        ToastUtils.showToast(AddParticlePoiActivity.this, "网址不合法！");
                        return;
                    }
                }

                if (TextUtils.isEmpty(poi_text.getText().toString().trim())) {
                    ToastUtils.showToast(AddParticlePoiActivity.this, "请填写说明文本！");
                    return;
                }
                if (x == 0.0 && y == 0.0) {
                    ToastUtils.showToast(AddParticlePoiActivity.this, "请选择位置！");
                    return;
                }

                // The timestamp from DataUtils.getToDate() is passed in and sent as the poitime
                // string.
                final long time = DataUtils.getToDate();
                addPoi(time);
            }
        });
    }

    //添加POI
    private void addPoi(long time) {
        RequestParams params = new RequestParams();
        // Empty strings are sent when the session or user id has never been stored.
        String sessionId = sp.getString("sessionId", "");
        String userId = sp.getString("userId", "");
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("address", poi_name.getText().toString().trim());
        params.addBodyParameter("content", poi_text.getText().toString().trim());
        if (TextUtils.isEmpty(poi_web.getText().toString().trim())) {
            params.addBodyParameter("weburl", "");
        } else {
            params.addBodyParameter("weburl", "http://" +
                    poi_web.getText().toString().trim());
        }
        // Adding the file as a body part makes the request multipart; uploadflag is always -1 from
        // this screen.
        params.addBodyParameter("img", icon);
        params.addBodyParameter("poitime", time + "");
        params.addBodyParameter("uploadflag", "-1");
        params.addBodyParameter("routeid", routeid);
        params.addBodyParameter("x", x + "");
        params.addBodyParameter("y", y + "");

        http.send(HttpRequest.HttpMethod.POST, "http://www.gis-service.example:8788/SpongyCity/Api/addPoi.do?content=json", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AddBean addBean = gson.fromJson(responseInfo.result, AddBean.class);
                // Codes are compared as strings: 200 shows the server reason and closes the
                // screen, 303 opens ShowExitDialog, and any other code only shows the reason.
                if ("200".equals(addBean.getData().getCode())) {
                    ToastUtils.showToast(AddParticlePoiActivity.this, addBean.getData().getReason());
                    finish();
                } else if ("303".equals(addBean.getData().getCode())) {
                    new ShowExitDialog(AddParticlePoiActivity.this);
                } else {
                    ToastUtils.showToast(AddParticlePoiActivity.this, addBean.getData().getReason());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure only shows a toast; the form stays filled so the user can
                // submit again.
                ToastUtils.showToast(AddParticlePoiActivity.this, "网络不好哦~");
            }
        });
    }

    //选择拍照照相机
    private void showPhotoDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(AddParticlePoiActivity.this).create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown and would overwrite a view set earlier; the empty
        // ColorDrawable makes the window background transparent.
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(R.layout.layout_mydialog);
        TextView paizhao = (TextView) window.findViewById(R.id.paizhao);
        TextView xiangce = (TextView) window.findViewById(R.id.xiangce);
        paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice starts its own activity for a result and then closes the dialog.
                doTakePhoto();
                dialog.dismiss();
            }
        });
        xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPickPhotoFromGallery();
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
     * 拍照获取图片
     */
    protected void doTakePhoto() {
        try {
            // Photos go to DCIM/Photo on external storage, created on demand, and each capture is
            // named by PhotoUtil.getRandomFileName().
            File GooderFolder = new File(Environment.getExternalStorageDirectory() + "/DCIM/Photo");
            if (!GooderFolder.exists()) {
                GooderFolder.mkdirs();
            }
            //照相机拍照得到的图片
            mCurrentPhotoFile = new File(GooderFolder, PhotoUtil.getRandomFileName());
            Intent intent = getTakePickIntent(mCurrentPhotoFile);
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,"失败",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 启动拍照， 并将照片储存到指定文件中
     *
     * @return Intent
     */
    public static Intent getTakePickIntent(File f) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);

        // With EXTRA_OUTPUT the camera stores the full image in f, which is why the
        // CAMERA_WITH_DATA result is read from the file rather than from the intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

        return intent;
    }
    protected void doCropPhoto(File f) {
        try {
            // 通知媒体库扫描新照片，然后启动裁剪
            MediaScannerConnection.scanFile(this, new String[]{f.getAbsolutePath()}, new String[]{null}, null);
            Intent pictureIntent = getCropImageIntent(Uri.fromFile(f));
            startActivityForResult(pictureIntent, CAMERA_CROP_RESULT);
        } catch (Exception e) {
            Toast.makeText(this,"失败",Toast.LENGTH_LONG).show();
        }
    }
    public static Intent getCropImageIntent(Uri photoUri) {
        // Same crop request as startPhotoZoom but answered as CAMERA_CROP_RESULT, so camera and
        // gallery crops differ only in request code and in how the result is read.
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
     * 从相册中取图片
     */
    protected void doPickPhotoFromGallery() {
        try {
            Intent intent = getPhotoPickIntent();
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,"失败",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 直接打开照片库
     *
     * @return Intent
     */
    public static Intent getPhotoPickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        return intent;
    }





    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY : 裁剪图片宽高
        intent.putExtra("outputX", ICON_SIZE);
        intent.putExtra("outputY", ICON_SIZE);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_CROP_RESOULT);
    }

    private File setBitmap(Bitmap bm, String picName){
        File tempFile = null;
        try {
            // Whatever size the crop returns is scaled to 640x640 with filtering, so a 250-pixel
            // crop is enlarged before being saved at JPEG quality 100.
            Bitmap bmpCompressed = Bitmap.createScaledBitmap(bm, 640, 640, true);
            // The file sits at the root of external storage under picName; on any exception the
            // error is printed, a toast is shown and null is returned.
            tempFile = new File(Environment.getExternalStorageDirectory() + "/" + picName);
            FileOutputStream fo = new FileOutputStream(tempFile);
            bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 100, fo);
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,"失败",Toast.LENGTH_LONG).show();
            tempFile = null;
        }
        return tempFile;
    }


}
