/*
 * Lets a user set a nickname and a login password for the userId passed in the launching Intent.
 * The confirm button checks that both fields are non-empty after trimming. setNickData then hashes
 * the password and posts userId, sessionId, nickname and the hash to the addUserName endpoint. On
 * a 200 reply the login flag and nickname are saved and MainActivity replaces this screen; 303
 * opens a ShowExitDialog and any other code toasts the server's reason.
 */
package com.valtaren.spongycity.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.spongycity.MainActivity;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseActivity;
import com.valtaren.spongycity.bean.AddBean;
import com.valtaren.spongycity.utils.MD5Util;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.ShowExitDialog;
import com.valtaren.spongycity.utils.ToastUtils;

/**
 * 昵称
 */
public class NickNameActivity extends MyBaseActivity {

    private TextView cen_title;
    private EditText nn_nickname, nn_password;
    private Button nn_jryy;
    private LinearLayout titlt_back;
    /**
     * Read from the Intent in loadView and sent unchanged as the userId body parameter; it stays
     * null if the launcher did not supply it.
     */
    private String userId;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_nickname);
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    protected void initView() {
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        nn_jryy = (Button) findViewById(R.id.nn_jryy);
        nn_password = (EditText) findViewById(R.id.nn_password);
        nn_nickname = (EditText) findViewById(R.id.nn_nickname);
    }

    @Override
    protected void Process() {
        cen_title.setText(R.string.txnc);
    }

    @Override
    protected void setAllClick() {
        titlt_back.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        nn_jryy.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Both inputs are trimmed, so a value made only of spaces counts as empty and is
                // rejected before any request is made.
                String password = nn_password.getText().toString().trim();
                String nickname = nn_nickname.getText().toString().trim();
                // The nickname is checked first, so when both fields are blank only the nickname
                // prompt appears.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.showToast(NickNameActivity.this, "请输入昵称！");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(NickNameActivity.this, "请设置登录密码！");
                } else {
                    setNickData(nickname, password);
                }
            }
        });
    }

    /**
     * nickname is final because the success callback still needs it after the reply arrives, when
     * it stores the value in preferences.
     */
    private void setNickData(final String nickname, String plainPassword) {
        // Only the MD5Util.md5 result is sent, as the passWord parameter; the plain text never
        // goes into the request body.
        String password = MD5Util.md5(plainPassword);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        String sessionId = sp.getString("sessionId", "");
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("nickname", nickname);
        params.addBodyParameter("passWord", password);
        http.send(HttpRequest.HttpMethod.POST, "http://app-server.example:8788/SpongyCity/Api/addUserName.do?content=json",
                params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AddBean exitBean = gson.fromJson(responseInfo.result, AddBean.class);
                // Calling equals on the literal means a null code skips both the 200 and 303
                // branches and reaches the toast.
                if ("200".equals(exitBean.getData().getCode())) {
                    /*跳转到Main*/
                    sp.putBoolean("login", true);
                    // Together with the login flag set just above, this records the trimmed
                    // nickname the user typed, not a value echoed back by the server. The flag and
                    // nickname are saved before MainActivity starts, and finish then removes this
                    // screen from the back stack.
                    sp.putString("nickname", nickname);
                    Intent intent = new Intent(NickNameActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else if ("303".equals(exitBean.getData().getCode())) {
                    new ShowExitDialog(NickNameActivity.this);
                } else {
                    ToastUtils.showToast(NickNameActivity.this, exitBean.getData().getReason());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request clears any stored nickname but leaves the login flag as it was.
                sp.putString("nickname", "");
                ToastUtils.showToast(NickNameActivity.this, "网络不好哦~");
            }
        });
    }
}
