/*
 * Shows a user's stored route records in a list, filters them by title and by a start and end
 * time, and lets the user delete several records at once. Process sets the header and starts the
 * first POST fetch. Its response is parsed into hisBean, and hisBean's result list goes to
 * ParHisAdapter; item clicks, select-all and delete all change that same list. The trash icon
 * switches to a multi-select mode that shows a checkbox on each row and a bottom bar, and
 * selectedList tracks the checked rows. Deletion removes rows locally first and reloads from the
 * server only when the delete request is rejected or fails.
 */
package com.valtaren.spongycity.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.adapter.ParHisAdapter;
import com.valtaren.spongycity.base.MyBaseActivity;
import com.valtaren.spongycity.bean.AddBean;
import com.valtaren.spongycity.bean.HisBean;
import com.valtaren.spongycity.utils.DataUtils;
import com.valtaren.spongycity.utils.Loading;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.RequestCode;
import com.valtaren.spongycity.utils.ShowExitDialog;
import com.valtaren.spongycity.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's item callback so that checkbox changes inside rows reach selectedList.
 */
public class ParHistoricalActivity extends MyBaseActivity implements ParHisAdapter.OnShowItemClickListener {
    private LinearLayout titlt_back;
    private ListView his_list;
    private TextView cen_title;
    private TextView cen_you;
    private RelativeLayout dibu_par_dele;
    private Button pal_del_button;
    private ParHisAdapter adapter;
    private Button par_select_all;
    private Loading loading;
    /**
     * Last parsed fetch response; its result list is shared with the adapter, so changes to it
     * appear after notifyDataSetChanged.
     */
    private HisBean hisBean;
    private LinearLayout par_start_time;
    private LinearLayout par_end_time;
    private EditText edt_seach;
    private TextView his_search;
    /**
     * Filter values kept across reloads, so search, time picks and delete-failure refreshes all
     * resend the same filters; an empty value means no bound.
     */
    private String title = "";
    private String startDate = "";
    private String endDate = "";
    /**
     * Rows checked in multi-select mode, in the order they were checked; the delete button joins
     * their ids in this order.
     */
    private List<HisBean.DataBean.ResultBean> selectedList;
    /**
     * True while multi-select mode is on; decides whether a row tap toggles its checked flag or
     * opens the route.
     */
    private boolean isDuo = false;
    private ImageView cen_youview;
    /**
     * Mirrors whether row checkboxes are shown; copied into each row's show flag when the mode
     * starts.
     */
    private boolean isShow = false;
    private TextView par_tv_starttime;
    private TextView par_tv_endtime;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_parhistorica);
    }

    @Override
    protected void initView() {
        // The loading indicator is shown before any view lookup and is dismissed by the fetch
        // callback, on success or failure.
        loading = new Loading(this, "");
        loading.show();
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        his_list = (ListView) findViewById(R.id.his_list);
        cen_title = (TextView) findViewById(R.id.cen_title);
        cen_you = (TextView) findViewById(R.id.cen_you);
        dibu_par_dele = (RelativeLayout) findViewById(R.id.dibu_par_dele);
        pal_del_button = (Button) findViewById(R.id.pal_del_button);
        par_select_all = (Button) findViewById(R.id.par_select_all);
        par_start_time = (LinearLayout) findViewById(R.id.par_start_time);
        par_end_time = (LinearLayout) findViewById(R.id.par_end_time);
        edt_seach = (EditText) findViewById(R.id.edt_seach);
        his_search = (TextView) findViewById(R.id.his_search);
        cen_youview = (ImageView) findViewById(R.id.cen_youview);
        par_tv_starttime = (TextView) findViewById(R.id.par_tv_starttime);
        par_tv_endtime = (TextView) findViewById(R.id.par_tv_endtime);
    }

    @Override
    protected void Process() {
        // Starts in normal mode, with the text toggle hidden and the trash icon visible.
        cen_you.setVisibility(View.GONE);
        cen_youview.setVisibility(View.VISIBLE);
        cen_you.setText("多选");
        cen_youview.setImageDrawable(getResources().getDrawable(R.mipmap.zhihui_icon_trash));
        cen_title.setText("历史轨迹");
        getListData(title, startDate, endDate);
        selectedList = new ArrayList<>();

    }

    //列表显示
    private void getListData(String title, String startTime, String endTime) {
        RequestParams params = new RequestParams();
        // Session values are read from sp with "" as the default, so a missing login sends empty
        // strings instead of failing here.
        params.addBodyParameter("userId", sp.getString("userId", ""));
        params.addBodyParameter("sessionId", sp.getString("sessionId", ""));
        params.addBodyParameter("title", title);
        // An empty bound is sent as an empty parameter; otherwise the picked time string is
        // converted by DataUtils.getStringToDate and sent in string form.
        if (TextUtils.isEmpty(startTime))
            params.addBodyParameter("startDate", "");
        else
            params.addBodyParameter("startDate", "" + DataUtils.getStringToDate(startTime));
        if (TextUtils.isEmpty(endTime))
            params.addBodyParameter("endDate", "");
        else
            params.addBodyParameter("endDate", "" + DataUtils.getStringToDate(endTime));

        http.send(HttpRequest.HttpMethod.POST, "http://server.example:8788/SpongyCity/Api/getRoute.do?content=json", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hisBean = gson.fromJson(responseInfo.result, HisBean.class);
                // Only the codes "200" and "303" are handled separately; any other code shows the
                // server's reason and leaves the current list as it is.
                if ("200".equals(hisBean.getData().getCode())) {
                    setList(hisBean.getData().getResult());
                } else if ("303".equals(hisBean.getData().getCode())){
                    new ShowExitDialog(ParHistoricalActivity.this);
                } else {
                    ToastUtils.showToast(ParHistoricalActivity.this, hisBean.getData().getReason());

                }
                loading.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loading.dismiss();
            }
        });
    }

    //设置适配器
    private void setList(List<HisBean.DataBean.ResultBean> routeList) {
        // Each row's show flag is reset to false, so a freshly loaded list opens with its
        // checkboxes hidden.
        for (int i = 0; i < routeList.size(); i++) {
            routeList.get(i).setShow(false);
        }
        // A new adapter is built on each load; routeList is hisBean's own result list, so a
        // clicked position indexes the adapter and hisBean the same way.
        adapter = new ParHisAdapter(this, routeList);
        adapter.setOnShowItemClickListener(this);
        his_list.setAdapter(adapter);
        his_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isDuo) {

                    // In multi-select mode a tap flips the tapped row's checked flag and redraws
                    // the list.
                    HisBean.DataBean.ResultBean resultBean = hisBean.getData().getResult().get(position);
                    boolean checked = resultBean.isChecked();
                    if (checked) {
                        resultBean.setChecked(false);
                    } else {
                        resultBean.setChecked(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Outside multi-select mode the whole response is serialized again and passed
                    // with the tapped position, so TrajectoryActivity receives every route, not
                    // just the tapped one.
                    String str = gson.toJson(hisBean);
                    Intent intent = new Intent(ParHistoricalActivity.this, TrajectoryActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("str", str);
                    startActivity(intent);
                }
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

        cen_you.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Cancel leaves multi-select mode, restores the labels, slides the bottom bar out
                // and clears both the checked and the show flags on every row, so the next entry
                // starts with nothing selected.
                cen_you.setVisibility(View.GONE);
                cen_youview.setVisibility(View.VISIBLE);
                isDuo = false;
                cen_you.setText("多选");
                par_select_all.setText("全选");
                AnimationSet push_buttom_out = (AnimationSet) AnimationUtils.loadAnimation(ParHistoricalActivity.this, R.anim.push_buttom_out);
                dibu_par_dele.startAnimation(push_buttom_out);
                dibu_par_dele.setVisibility(View.GONE);
                selectedList.clear();
                for (HisBean.DataBean.ResultBean resultBean : hisBean.getData().getResult()) {
                    resultBean.setChecked(false);
                    resultBean.setShow(false);
                }
                adapter.notifyDataSetChanged();
                isShow = false;
            }
        });
        cen_youview.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Without an adapter no load has succeeded yet, so hisBean may hold no list and
                // the mode cannot start. The cancel toggle only becomes visible after this check
                // passes.
                if (adapter == null) return;
                cen_you.setVisibility(View.VISIBLE);
                cen_youview.setVisibility(View.GONE);
                cen_you.setText("取消");
                isDuo = true;
                AnimationSet push_bottom_in = (AnimationSet) AnimationUtils.loadAnimation(ParHistoricalActivity.this, R.anim.push_bottom_in);
                dibu_par_dele.startAnimation(push_bottom_in);
                dibu_par_dele.setVisibility(View.VISIBLE);
                isShow = true;
                // selectedList is emptied on entry, and each row gets the show flag so its
                // checkbox appears.
                selectedList.clear();
                for (HisBean.DataBean.ResultBean resultBean : hisBean.getData().getResult()) {
                    resultBean.setShow(isShow);
                }
                adapter.notifyDataSetChanged();
            }
        });
        //删除选中的数据
        pal_del_button.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (selectedList != null && selectedList.size() > 0) {
                    // Ids are joined with commas: one row gives "7", while rows 3 and 5 build
                    // "3,5," and the substring drops the last comma to give "3,5".
                    String str = "";
                    if (selectedList.size() == 1) {
                        str = str + selectedList.get(0).getId();
                    }else {
                        for (int i = 0;i < selectedList.size();i++) {
                            str = str + selectedList.get(i).getId() + ",";
                        }
                        str = str.substring(0,str.length() - 1);
                    }
                    deleList(str);
                    // Rows are removed locally as soon as the request is sent; removeAll matches
                    // the very row objects held in selectedList against the result list.
                    hisBean.getData().getResult().removeAll(selectedList);
                    adapter.notifyDataSetChanged();
                    selectedList.clear();
                } else {
                    ToastUtils.showToast(ParHistoricalActivity.this, "请选择要删除的轨迹");
                }

            }
        });
        par_select_all.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The button's own label holds the state. "全选" checks each unchecked row, adds it
                // to selectedList once, then switches the label to "反选". "反选" unchecks every row,
                // removes it from selectedList and switches the label back.
                if ("全选".equals(par_select_all.getText().toString())) {
                    for (HisBean.DataBean.ResultBean resultBean : hisBean.getData().getResult()) {
                        if (!resultBean.isChecked()) {
                            resultBean.setChecked(true);
                            if (!selectedList.contains(resultBean))
                                selectedList.add(resultBean);

                        }
                    }
                    adapter.notifyDataSetChanged();
                    par_select_all.setText("反选");
                } else if ("反选".equals(par_select_all.getText().toString())) {
                    for (HisBean.DataBean.ResultBean resultBean : hisBean.getData().getResult()) {
                        resultBean.setChecked(false);
                        if (selectedList.contains(resultBean))
                            selectedList.remove(resultBean);
                    }
                    adapter.notifyDataSetChanged();
                    par_select_all.setText("全选");
                }
            }
        });
        par_start_time.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(ParHistoricalActivity.this, TimerActivity.class);
                // Both pickers open TimerActivity; the request code, HUI01 or HUI02, tells
                // onActivityResult which bound to set.
                startActivityForResult(intent, RequestCode.HUI01);
            }
        });
        par_end_time.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(ParHistoricalActivity.this, TimerActivity.class);
                startActivityForResult(intent, RequestCode.HUI02);
            }
        });
        his_search.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The trimmed text becomes the stored title, so later reloads keep filtering by
                // it.
                title = edt_seach.getText().toString().trim();
                getListData(title, startDate, endDate);
            }
        });
    }

    private void deleList(String ids) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", sp.getString("userId", ""));
        params.addBodyParameter("sessionId", sp.getString("sessionId", ""));
        params.addBodyParameter("id", ids);
        http.send(HttpRequest.HttpMethod.POST, "http://server.example:8788/SpongyCity/Api/deleteRoute.do?content=json", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AddBean addBean = gson.fromJson(responseInfo.result, AddBean.class);
                // With "200" nothing more happens, since the rows are already gone. "303" opens
                // ShowExitDialog. Any other code shows the reason and fetches the list again,
                // which restores rows the server kept.
                if ("303".equals(addBean.getData().getCode())) {
                    new ShowExitDialog(ParHistoricalActivity.this);
                } else if (!"200".equals(addBean.getData().getCode())) {
                    ToastUtils.showToast(ParHistoricalActivity.this, addBean.getData().getReason());
                    getListData(title, startDate, endDate);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(ParHistoricalActivity.this, "网络不好哦~");
                // On a network failure the list is fetched again with the current filters, for the
                // same reason.
                getListData(title, startDate, endDate);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are used; a picker closed without a result leaves the earlier
        // bound in place.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case RequestCode.HUI01:
                        startDate = data.getExtras().getString("time");
                        // The full returned string is stored for the request, while the label
                        // shows it without its last nine characters; a 19-character value, for
                        // example, shows its first 10.
                        par_tv_starttime.setText(startDate.substring(0,startDate.length() - 9));
                        break;
                    case RequestCode.HUI02:
                        endDate = data.getExtras().getString("time");
                        par_tv_endtime.setText(endDate.substring(0,endDate.length() - 9));
                        break;
                }
        }
    }

    @Override
    public void onShowItemClick(HisBean.DataBean.ResultBean resultBean) {
        // Called by the adapter after a row's checkbox changes; keeps selectedList in step with
        // the checked flag and never adds a row twice.
        if (resultBean.isChecked() && !selectedList.contains(resultBean)) {
            selectedList.add(resultBean);
        } else if (!resultBean.isChecked() && selectedList.contains(resultBean)) {
            selectedList.remove(resultBean);
        }
    }
}
