/*
 * Shows the signed-in user's avatar and nickname from stored values, and lets them log out, open
 * two other screens, or replace the avatar. To replace the avatar, a dialog offers camera or
 * gallery, and each pick starts another activity for a result. onActivityResult tells these apart
 * by request code and chains each pick into a square crop. The cropped bitmap is saved as a JPEG
 * and posted with the stored userId and sessionId, and a "200" reply stores the returned avatar
 * address. Logout posts the same two ids and on "200" clears the stored session fields and closes
 * the screen; both requests answer "303" by showing ShowExitDialog.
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
import android.widget.EditText;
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
import com.valtaren.spongycity.bean.UpdateFileBean;
import com.valtaren.spongycity.utils.Loading;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.PhotoUtil;
import com.valtaren.spongycity.utils.ShowExitDialog;
import com.valtaren.spongycity.utils.ToastUtils;
import com.valtaren.spongycity.view.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PersonalActivity extends MyBaseActivity {

    private LinearLayout titlt_back;
    private RelativeLayout exit;
    private RelativeLayout per_mess;
    private CircleImageView per_icon;
    private TextView per_name;
    private RelativeLayout per_fenxi;
    /**
     * Created anew each time logout is confirmed and dismissed by both setExit callbacks, so
     * setExit must only run after this has been assigned.
     */
    private Loading loading;
    /**
     * Built once in Process and shown or dismissed around each avatar upload, so setUpdataFile
     * relies on Process having already run.
     */
    private Loading mLoading;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_personal);
    }

    @Override
    protected void initView() {
        titlt_back = (LinearLayout) findViewById(R.id.per_back);
        exit = (RelativeLayout) findViewById(R.id.exit);
        per_mess = (RelativeLayout) findViewById(R.id.per_mess);
        per_icon = (CircleImageView) findViewById(R.id.per_icon);
        per_name = (TextView) findViewById(R.id.per_name);
        per_fenxi = (RelativeLayout) findViewById(R.id.per_fenxi);
    }

    @Override
    protected void Process() {
        // per_icon and per_name are used below, so initView must have assigned them before this
        // runs.
        mLoading = new Loading(this, "");
        String icon = sp.getString("icon", "");
        String nickname = sp.getString("nickname", "");
        // With no stored icon address the launcher icon is shown; otherwise bitmapUtils loads the
        // image from that stored address.
        if (TextUtils.isEmpty(icon)) {
            per_icon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
        } else {
            bitmapUtils.display(per_icon, icon);
        }
        per_name.setText(nickname);
    }

    /**
     * 退出的dialog
     */
    private void showExitDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        // Replaces the default dialog frame with an empty ColorDrawable so only the custom layout
        // is drawn.
        window.setBackgroundDrawable(new ColorDrawable());
        // Set after show(), because AlertDialog builds its own content when first shown and would
        // replace this layout otherwise.
        window.setContentView(R.layout.layout_mydialog2);

        TextView title = (TextView) window.findViewById(R.id.dialog_title);
        title.setText("提示");

        TextView tvmessage = (TextView) window.findViewById(R.id.dialog_message1);
        EditText edmessage = (EditText) window.findViewById(R.id.dialog_message);
        // layout_mydialog2 holds both an input field and a text line; a plain confirm message
        // needs only the text line.
        edmessage.setVisibility(View.GONE);
        tvmessage.setVisibility(View.VISIBLE);
        tvmessage.setText("确定退出？");

        TextView tvbt1 = (TextView) window.findViewById(R.id.dialog_btn1);
        tvbt1.setText("退出");
        tvbt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, then loading is assigned before setExit, because
                // setExit's callbacks dismiss it.
                dialog.dismiss();
                loading = new Loading(PersonalActivity.this, "正在退出，请稍后~");
                loading.show();
                setExit();
            }
        });

        TextView tvbt2 = (TextView) window.findViewById(R.id.dialog_btn2);
        tvbt2.setText("取消");
        tvbt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 点击退出按钮的请求
     */
    private void setExit() {
        String sessionId = sp.getString("sessionId", "");
        String userId = sp.getString("userId", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId + "");
        params.addBodyParameter("sessionId", sessionId);
        http.send(HttpRequest.HttpMethod.POST, "http://api.example:8788/SpongyCity/Api/logout.do?content=json", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AddBean exitBean = gson.fromJson(responseInfo.result, AddBean.class);
                // The reply code is compared as a string. On "200" the login flag is set false and
                // userId, sessionId, icon, mobile and rongToken are blanked, then the screen
                // finishes.
                if ("200".equals(exitBean.getData().getCode())) {
                    //退出成功了，所以直接重置ｓｈａｒｅｐｒｅｆｅｒｅｎｃｅ
                    ToastUtils.showToast(PersonalActivity.this, exitBean.getData().getReason());
                    sp.putBoolean("login", false);
                    sp.putString("userId", "");
                    sp.putString("sessionId", "");
                    sp.putString("icon", "");
                    sp.putString("mobile", "");
                    sp.putString("rongToken", "");
                    finish();
                } else if ("303".equals(exitBean.getData().getCode())) {
                    new ShowExitDialog(PersonalActivity.this);
                } else {
                    ToastUtils.showToast(PersonalActivity.this, exitBean.getData().getReason());
                    sp.putBoolean("login", false);
                    sp.putString("sessionId", "");
                }
                // Reached after every branch, including the one that calls finish(), so the
                // loading view never outlives the reply.
                loading.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure only hides the loading view; no message is shown and the
                // stored values are unchanged.
                loading.dismiss();
            }
        });
    }

    @Override
    protected void setAllClick() {
        titlt_back.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        exit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                showExitDialog();
            }
        });
        per_mess.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(PersonalActivity.this, MessageActivity.class);
                startActivity(intent);
            }
        });
        per_fenxi.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(PersonalActivity.this, FenXiActivity.class);
                startActivity(intent);
            }
        });
        per_icon.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                showPhotoDialog();
            }
        });
    }


    /**
     * 上传头像的dialog
     */
    private void showPhotoDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(R.layout.layout_mydialog);

        TextView paizhao = (TextView) window.findViewById(R.id.paizhao);
        TextView xiangce = (TextView) window.findViewById(R.id.xiangce);
        // Each choice starts its activity first and then closes the dialog.
        paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Distinct request codes let onActivityResult route four results: camera shot, camera-photo
     * crop, gallery crop, and gallery pick.
     */
    private static final int CAMERA_WITH_DATA = 1882;
    private static final int CAMERA_CROP_RESULT = 1883;
    private static final int PHOTO_CROP_RESOULT = 1884;
    private static final int PHOTO_PICKED_WITH_DATA = 1881;
    /**
     * Kept as a field because the camera writes into this file while the activity waits, and the
     * CAMERA_WITH_DATA result is handled by reading it back.
     */
    private File mCurrentPhotoFile;// 照相机拍照得到的图片
    /**
     * Last JPEG written by setBitmap, passed on to setUpdataFile.
     */
    private File icon;
    /**
     * Width and height in pixels that both crop intents request.
     */
    private static final int ICON_SIZE = 250;

    protected void doTakePhoto() {
        try {
            File file = new File(Environment.getExternalStorageDirectory()
                    + "/DCIM/Photo");
            // The photo directory is created when missing; the mkdirs result is not checked.
            if (!file.exists()) {
                file.mkdirs();
            }
            mCurrentPhotoFile = new File(file, PhotoUtil.getRandomFileName());
            Intent intent = getTakePickIntent(mCurrentPhotoFile);
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(PersonalActivity.this, "失败", Toast.LENGTH_LONG).show();
        }
    }

    public static Intent getTakePickIntent(File f) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
        // "output" is the camera's extra-output key, so the full photo goes to this file and the
        // returned Intent carries no image.
        intent.putExtra("output", Uri.fromFile(f));
        return intent;
    }

    protected void doCropPhoto(File f) {
        try {
            // Registers the new photo with the media scanner; the null MIME type leaves type
            // detection to the scanner, and no completion callback is used.
            MediaScannerConnection.scanFile(PersonalActivity.this,
                    new String[]{f.getAbsolutePath()}, new String[]{null},
                    null);
            Intent intent = getCropImageIntent(Uri.fromFile(f));
            startActivityForResult(intent, CAMERA_CROP_RESULT);
        } catch (Exception e) {
            Toast.makeText(PersonalActivity.this, "失败", Toast.LENGTH_LONG).show();
        }
    }

    public static Intent getCropImageIntent(Uri photoUri) {
        // Crop settings: 1:1 box, 250x250 output, and return-data true so the cropped bitmap comes
        // back in the "data" extra instead of a file.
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

    protected void doPickPhotoFromGallery() {
        try {
            Intent intent = getPhotoPickIntent();
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(PersonalActivity.this, "失败", Toast.LENGTH_LONG).show();
        }
    }

    public static Intent getPhotoPickIntent() {
        // Picks from external images; the chosen image's Uri arrives as the result Intent's data.
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        return intent;
    }


    /**
     * Same crop settings as getCropImageIntent, but started here under PHOTO_CROP_RESOULT so the
     * gallery path can be told from the camera path.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", ICON_SIZE);
        intent.putExtra("outputY", ICON_SIZE);//250
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_CROP_RESOULT);
    }


    private Bitmap imageBitmap;

    @Override
    /**
     * 在调用摄像头拍照或从图库中选取图片后的保存操作
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored at every step, so the flow simply stops and the
        // avatar stays unchanged.
        if (resultCode != RESULT_OK)
            return;
        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        switch (requestCode) {
            case PHOTO_PICKED_WITH_DATA:
                // Gallery pick: the chosen Uri goes straight to cropping.
                startPhotoZoom(data.getData());
                break;
            case CAMERA_WITH_DATA:
                // Camera shot: the image is already in mCurrentPhotoFile, so that file is cropped.
                doCropPhoto(mCurrentPhotoFile);
                break;
            case CAMERA_CROP_RESULT:
                // The bitmap is shown in per_icon before the upload, so the new avatar appears
                // even if saving or uploading then fails.
                imageBitmap = data.getParcelableExtra("data");
                icon = setBitmap(imageBitmap, "icon.jpg");
                per_icon.setImageBitmap(imageBitmap);
                setUpdataFile(icon);
                break;
            case PHOTO_CROP_RESOULT:
                // Only the gallery crop path checks for missing extras; if they are absent nothing
                // is saved or uploaded.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    imageBitmap = extras.getParcelable("data");
                    icon = setBitmap(imageBitmap, "icon.jpg");
                    per_icon.setImageBitmap(imageBitmap);
                    setUpdataFile(icon);
                }
                break;
        }
    }

    /**
     * 点击修改头像的时候
     *
     * @param icon
     */
    private void setUpdataFile(File icon) {
        // null means setBitmap failed to write the JPEG, so nothing is sent.
        if (icon == null) {
            ToastUtils.showToast(this, "头像保存失败");
            return;
        }
        mLoading.show();
        RequestParams params = new RequestParams();
        String sessionId = sp.getString("sessionId", "");
        String userId = sp.getString("userId", "");
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("userId", userId + "");
        // Passing a File sends it as a file part of the request, alongside the two ids.
        params.addBodyParameter("file", icon);

        http.send(HttpRequest.HttpMethod.POST, "http://api.example:8788/SpongyCity/Api/updateFile.do?content=json", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpdateFileBean updateFileBean = gson.fromJson(responseInfo.result, UpdateFileBean.class);
                if ("200".equals(updateFileBean.getData().getCode())) {
                    // Storing the returned avatar address makes Process display it the next time
                    // this screen opens.
                    sp.putString("icon", updateFileBean.getData().getResult().getAvatar());
                    ToastUtils.showToast(PersonalActivity.this, updateFileBean.getData().getReason());
                } else if ("303".equals(updateFileBean.getData().getCode())) {
                    new ShowExitDialog(PersonalActivity.this);
                } else {
                    ToastUtils.showToast(PersonalActivity.this, updateFileBean.getData().getReason());
                }
                mLoading.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mLoading.dismiss();
            }
        });
    }

    /**
     * Always rescales to 640x640 with filtering, whatever the source size, so a 250x250 crop is
     * upscaled by 2.56 times. The result is written as quality-100 JPEG to a fixed name in the
     * external storage root, which overwrites the previous file. Any exception is printed and
     * returns null, which setUpdataFile reports as a save failure.
     */
    private File setBitmap(Bitmap bm, String picName) {
        try {
            Bitmap bmpCompressed = Bitmap.createScaledBitmap(bm,
                    640, 640, true);
            File file = new File(Environment.getExternalStorageDirectory() + "/" + picName);
            FileOutputStream fo = new FileOutputStream(file);
            bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 100, fo);
            fo.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
