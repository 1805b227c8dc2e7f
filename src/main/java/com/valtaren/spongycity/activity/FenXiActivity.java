/*
 * Lists the user's saved analysis records, fetched by POST with the session id and an optional
 * type filter. Process loads all records. Tapping the filter label opens a popup list; the tapped
 * position is mapped through TYPES to a type code and the list reloads. Each response fills the
 * list, shows the empty view, opens ShowExitDialog on "303", or toasts the server's reason.
 */
package com.valtaren.spongycity.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.adapter.FenxiAdapter;
import com.valtaren.spongycity.adapter.FenxiListAdapter;
import com.valtaren.spongycity.base.MyBaseActivity;
import com.valtaren.spongycity.bean.FenxiBean;
import com.valtaren.spongycity.utils.Loading;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.Port;
import com.valtaren.spongycity.utils.ShowExitDialog;
import com.valtaren.spongycity.utils.ToastUtils;

import java.util.List;

/*
个人中心--我的分析
 */
public class FenXiActivity extends MyBaseActivity {
    // FenxiListAdapter的位置对应的分析类型，位置0为全部
    private static final String[] TYPES = {"", "1", "2", "31", "32", "4"};
    private LinearLayout titlt_back;
    private TextView cen_title;
    private TextView fx_shaixuan;
    private ListView fx_list;
    private TextView fx_kong;
    private Loading loading;
    private PopupWindow window;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_fenxi);
    }

    @Override
    protected void initView() {
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        fx_shaixuan = (TextView) findViewById(R.id.fx_shaixuan);
        fx_list = (ListView) findViewById(R.id.fx_list);
        fx_kong = (TextView) findViewById(R.id.fx_kong);
    }

    @Override
    protected void Process() {
        // Created once here and reused for every reload, so getRecord must not run before Process.
        loading = new Loading(this, "");
        cen_title.setText("我的分析");
        getRecord("");
    }

    private void getRecord(String type) {
        // Shown on every request, including filter reloads, and dismissed in both callbacks.
        loading.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sp.getString("sessionId", ""));
        // Position 0 maps to an empty type, so the analysetype parameter is left out instead of
        // being sent empty.
        if (!TextUtils.isEmpty(type)) {
            params.addBodyParameter("analysetype", type);
        }
        http.send(HttpRequest.HttpMethod.POST, Port.RECORD, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                FenxiBean fenxiBean = gson.fromJson(responseInfo.result, FenxiBean.class);
                // Only "200" replaces the list; other codes leave the previous results on screen.
                if ("200".equals(fenxiBean.getData().getCode())) {
                    setList(fenxiBean.getData().getResult());
                } else if ("303".equals(fenxiBean.getData().getCode())) {
                    new ShowExitDialog(FenXiActivity.this);
                } else {
                    ToastUtils.showToast(FenXiActivity.this, fenxiBean.getData().getReason());
                }
                loading.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loading.dismiss();
            }
        });
    }

    private void setList(List<FenxiBean.DataBean.ResultBean> result) {
        // A null or empty result hides the list and shows the empty-state view; the old adapter
        // stays attached but hidden.
        if (result != null && result.size() > 0) {
            fx_kong.setVisibility(View.GONE);
            fx_list.setVisibility(View.VISIBLE);
            fx_list.setAdapter(new FenxiAdapter(this, result));
        } else {
            fx_kong.setVisibility(View.VISIBLE);
            fx_list.setVisibility(View.GONE);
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
        fx_shaixuan.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                showFilter();
            }
        });
    }

    private void showFilter() {
        View view = getLayoutInflater().inflate(R.layout.super_pop, null);
        ListView listView = (ListView) view.findViewById(R.id.sup_pop_list);
        listView.setAdapter(new FenxiListAdapter(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                window.dismiss();
                // TYPES needs an entry for every row FenxiListAdapter shows, because the position
                // indexes it directly. For example, position 2 sends "2", the type BufferActivity
                // saves, and position 3 sends "31", the type OverlapPointsActivity saves.
                getRecord(TYPES[position]);
            }
        });
        // Fixed 400 by 600 pixel popup anchored under the filter label.
        window = new PopupWindow(view, 400, 600);
        window.setFocusable(true);
        // The background and outside-touchable setting let a tap outside close the popup.
        window.setBackgroundDrawable(getResources().getDrawable(R.color.touming));
        window.setOutsideTouchable(true);
        window.showAsDropDown(fx_shaixuan);
    }
}
