/*
 * Hosts the home screen. It sets the ArcGIS runtime license before inflating the layout, binds the
 * views and fills the feature list through MainMiaoshuAdapter. Its tiles either start the layer
 * manager, data monitoring, source and personal screens or show a not-yet-available toast. In
 * Process the static helpers isOPen and openGPS work as a pair, so the settings broadcast is sent
 * only when no location provider is on. On every resume the stored login flag in sp is checked and
 * the user is sent to LoginActivity when it is false, while back presses are timed against a
 * two-second window to decide whether to exit.
 */
package com.valtaren.spongycity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.valtaren.spongycity.activity.DataMonitoringActivity;
import com.valtaren.spongycity.activity.LayerManagerActivity;
import com.valtaren.spongycity.activity.LoginActivity;
import com.valtaren.spongycity.activity.PersonalActivity;
import com.valtaren.spongycity.activity.SourceActivity;
import com.valtaren.spongycity.adapter.MainMiaoshuAdapter;
import com.valtaren.spongycity.base.MyBaseActivity;
import com.valtaren.spongycity.manager.ActivityManager;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.ToastUtils;

/**
 * 程序主界面
 */
public class MainActivity extends MyBaseActivity{

    //1->楼的底部导航
    private ImageView layer_manager, layer_poi, layer_particle;
    private LinearLayout ll1, ll2;
    //2->顶部导航
    private LinearLayout main_icon;
    //3->海绵城市特色展示
    private ImageView layer_analysis; //图层分析
    private ListView main_miaoshu;    //海绵城市特色展示内容

    private ImageView guanwangmoni, shidianyanshou;

    /**
     * Width in milliseconds of the window in which a second back press exits; the first press of a
     * pair only shows a hint.
     */
    private long waitTime =2000;
    /**
     * Time of the last back press that showed the hint; starting at 0 makes the very first press
     * always fall outside the window.
     */
    private long touchTime=0;

    @Override
    protected void loadView() {
        //设置ArcGIS运行时许可
        ArcGISRuntimeEnvironment.setLicense("runtimelite,1000,CLIENT_ID_PLACEHOLDER,none,LICENSE_KEY_PLACEHOLDER");
        // Inflation happens after the license call in the same method, so views built from
        // activity_main are created with the runtime already licensed.
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        layer_manager = (ImageView) findViewById(R.id.layer_manager);
        layer_poi = (ImageView) findViewById(R.id.layer_poi);
        layer_particle = (ImageView) findViewById(R.id.layer_particle);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        main_icon = (LinearLayout) findViewById(R.id.main_icon);
        layer_analysis = (ImageView) findViewById(R.id.layer_analysis);
        main_miaoshu = (ListView) findViewById(R.id.main_miaoshu);
        guanwangmoni = (ImageView) findViewById(R.id.guanwangmoni);
        shidianyanshou = (ImageView) findViewById(R.id.shidianyanshou);
    }

    @Override
    protected void Process() {
        MainMiaoshuAdapter mainMiaoshuAdapter =  new MainMiaoshuAdapter( this);
        main_miaoshu.setAdapter(mainMiaoshuAdapter);

        // isOPen returns true when either GPS or network location is on, so the settings broadcast
        // goes out only when both are off.
        if(!isOPen(this)){
            openGPS(this);
        }
    }

    /**
     * 强制打开GPS（如果没有打开， 则直接打开的GPS）.
     * @param context the context
     */
    public static final void openGPS(Context context) {
        // Builds an explicit broadcast to the system settings app widget provider with the
        // ALTERNATIVE category and a custom: data Uri, wraps it in an immutable PendingIntent and
        // sends it at once; a CanceledException is only printed, so callers get no failure signal.
        Intent GPSIntent = new Intent();
        GPSIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
        GPSIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, GPSIntent, PendingIntent.FLAG_IMMUTABLE).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * gps是否打开
     * @param context 上下文
     * @return true/false
     */
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        boolean gpsEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        boolean networkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider counts as on, e.g. GPS off with network on yields true.
        return gpsEnabled || networkEnabled;
    }

    @Override
    protected void setAllClick() {
        layer_manager.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(MainActivity.this, LayerManagerActivity.class);
                startActivity(intent);
            }
        });

        layer_analysis.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(MainActivity.this, DataMonitoringActivity.class);
                startActivity(intent);
            }
        });

        layer_particle.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(MainActivity.this, SourceActivity.class);
                startActivity(intent);
            }
        });

        // This tile and the next two only show a toast saying the feature is not yet open.
        layer_poi.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                ToastUtils.showToast(MainActivity.this, "该功能暂未开放！");
            }
        });

        guanwangmoni.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                ToastUtils.showToast(MainActivity.this, "该功能暂未开放！");
            }
        });

        shidianyanshou.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                ToastUtils.showToast(MainActivity.this, "该功能暂未开放！");
            }
        });

        main_icon.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(MainActivity.this, PersonalActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        // Only a back key down event is handled here; every other key event falls through to the
        // base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {

            long currentTime = System.currentTimeMillis();

            // Example: hint shown at 10000 ms, press at 11500 gives 1500 < 2000 and exits; a press
            // at 12500 instead gives 2500, shows the hint again and restarts the window from
            // 12500.
            if ((currentTime - touchTime) >= waitTime) {
                ToastUtils.showToast(MainActivity.this, "再按一次退出");
                ret = false;
                touchTime = currentTime;
            } else {
                // Exit goes through the shared ActivityManager rather than finish(), and returning
                // true marks the event as consumed.
                ActivityManager.getInstance().exit();
                ret = true;
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is rechecked on every resume, not only at creation, so clearing it elsewhere
        // sends the user to LoginActivity the next time this screen returns; finish() removes the
        // home screen so back from login does not return to it.
        boolean islogin = sp.getBoolean("login",false);
        String icon = sp.getString("icon","");
        if (!islogin) {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
