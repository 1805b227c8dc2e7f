/*
 * Password login. The button checks the phone and password fields, then sends the phone and the
 * MD5 hash of the password through the base class's httpPost, and httpSuccess parses the reply. On
 * success it stores the user fields and goes to NickNameActivity when the nickname is empty, or
 * sets the login flag and goes to MainActivity, then closes itself.
 */
package com.valtaren.spongycity.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.http.RequestParams;
import com.valtaren.spongycity.MainActivity;
import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseActivity;
import com.valtaren.spongycity.utils.MD5Util;
import com.valtaren.spongycity.utils.OnMultiClickListener;
import com.valtaren.spongycity.utils.Port;
import com.valtaren.spongycity.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码登录
 */
public class LoginActivity extends MyBaseActivity {

    private EditText login_phone, login_password;
    private Button login_btn;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        login_phone = (EditText) findViewById(R.id.login_phone);
        login_password = (EditText) findViewById(R.id.login_password);
        login_btn = (Button) findViewById(R.id.login_btn);
    }

    @Override
    protected void Process() {
    }

    @Override
    protected void setAllClick() {
        login_btn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String mobile = login_phone.getText().toString().trim();
                String password = login_password.getText().toString().trim();
                // The phone is checked before the password, so when both are empty only the phone
                // prompt shows.
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showToast(LoginActivity.this, "请输入手机号！");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(LoginActivity.this, "请输入密码！");
                } else {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("mobile", mobile);
                    // Only the hash of the trimmed password is sent.
                    params.addBodyParameter("password", MD5Util.md5(password));
                    httpPost(Port.PASSLOGIN, params);
                }
            }
        });
    }

    @Override
    public void httpSuccess(String result) {
        try {
            JSONObject data = new JSONObject(result).getJSONObject("data");
            // optString returns an empty string when code is missing, which also fails this check.
            if (!"200".equals(data.optString("code"))) {
                ToastUtils.showToast(this, data.optString("reason"));
                return;
            }
            // getJSONObject throws if result is absent; that ends in the catch below and nothing
            // is shown to the user.
            JSONObject user = data.getJSONObject("result");
            String userId = user.optString("userId");
            String nickname = user.optString("nickname");
            sp.putString("userId", userId);
            sp.putString("sessionId", user.optString("sessionId"));
            sp.putString("mobile", user.optString("mobile"));
            sp.putString("nickname", nickname);
            sp.putString("icon", user.optString("avatar"));
            // A user with no nickname is sent to set one first, and the login flag stays unset
            // until then.
            if (TextUtils.isEmpty(nickname)) {
                Intent intent = new Intent(this, NickNameActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            } else {
                sp.putBoolean("login", true);
                startActivity(new Intent(this, MainActivity.class));
            }
            // Finished on both branches, so Back does not return to the login form.
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void httpFail(String result) {
        try {
            // Shows the server's reason from the error body; a body that is not in this JSON shape
            // only logs the exception.
            ToastUtils.showToast(this, new JSONObject(result).getJSONObject("data").optString("reason"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
