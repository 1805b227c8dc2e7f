/*
 * Shows the current user's messages. Process opens a loading dialog and calls getMesData, which
 * posts the stored userId and sessionId to the getMyMessage endpoint and parses the JSON reply
 * into a MessageBean. A 200 code fills the ListView through setListAdapter, 303 opens a
 * ShowExitDialog, and any other code toasts the server's reason. Tapping a row passes that
 * message's title, content and creation time to MessageDataActivity.
 */
package com.valtaren.spongycity.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.adapter.MessageAdapter;
import com.valtaren.spongycity.base.MyBaseActivity;
import com.valtaren.spongycity.bean.MessageBean;
import com.valtaren.spongycity.utils.Loading;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.ShowExitDialog;
import com.valtaren.spongycity.utils.ToastUtils;

import java.util.List;

/**
 * 消息中心
 */
public class MessageActivity extends MyBaseActivity {

    private TextView cen_title, meag_zhenduan;
    private ListView list_meag;
    private LinearLayout titlt_back;
    /**
     * Created in Process and dismissed in both request callbacks, so a reply or a failure each
     * closes it.
     */
    private Loading loading;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_message);
    }

    @Override
    protected void initView() {
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        list_meag = (ListView) findViewById(R.id.list_meag);
        meag_zhenduan = (TextView) findViewById(R.id.meag_zhenduan);
    }

    @Override
    protected void Process() {
        loading = new Loading(this, "");
        loading.show();
        cen_title.setText("消息中心");
        getMesData();
    }

    private void getMesData() {
        // Both values come from the inherited preference store and default to an empty string, so
        // the request is still sent when no login has been stored.
        String sessionId = sp.getString("sessionId", "");
        String userId = sp.getString("userId", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", "" + userId);
        params.addBodyParameter("sessionId", sessionId);
        http.send(HttpRequest.HttpMethod.POST, "http://app-server.example:8788/SpongyCity/Api/getMyMessage.do?content=json",
                params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The whole reply body is parsed into MessageBean, and the status is a string
                // inside its data object. Calling equals on the literal means a null code falls
                // through to the toast branch instead of throwing.
                MessageBean messageBean = gson.fromJson(responseInfo.result, MessageBean.class);
                if ("200".equals(messageBean.getData().getCode())) {
                    setListAdapter(messageBean.getData().getResult());
                } else if ("303".equals(messageBean.getData().getCode())) {
                    new ShowExitDialog(MessageActivity.this);
                } else {
                    ToastUtils.showToast(MessageActivity.this, messageBean.getData().getReason());
                }
                // Placed after all three branches, so the spinner closes after any parsed reply,
                // including the dialog and toast cases.
                loading.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // No list is shown on a network or HTTP failure; only the dialog is closed and a
                // generic message toasted.
                loading.dismiss();
                ToastUtils.showToast(MessageActivity.this, "网络不好哦~");
            }
        });
    }

    /**
     * Switches between the list and the empty-state text. With one or more messages the list is
     * shown and wired up; with zero, only meag_zhenduan is visible. The parameter is final so the
     * anonymous click listener can index into it.
     */
    private void setListAdapter(final List<MessageBean.DataBean.ResultBean> messages) {
        if (messages.size() > 0) {
            meag_zhenduan.setVisibility(View.GONE);
            list_meag.setVisibility(View.VISIBLE);
            MessageAdapter adapter = new MessageAdapter(MessageActivity.this, messages);
            list_meag.setAdapter(adapter);
            // position indexes directly into messages, the same list handed to MessageAdapter, so
            // row order and list order must stay identical.
            list_meag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(MessageActivity.this, MessageDataActivity.class);
                    intent.putExtra("title", messages.get(position).getTitle());
                    intent.putExtra("content", messages.get(position).getContent());
                    // MessageDataActivity reads this extra with getLongExtra, so it has to be
                    // stored as a long to be read back.
                    intent.putExtra("time", messages.get(position).getCreatetime());
                    startActivity(intent);
                }
            });
        } else {
            meag_zhenduan.setVisibility(View.VISIBLE);
            list_meag.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setAllClick() {
        // The back area just finishes this screen and returns to whatever started it.
        titlt_back.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
    }
}
