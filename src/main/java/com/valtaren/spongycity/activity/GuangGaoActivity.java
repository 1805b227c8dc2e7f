/*
 * Shows the page whose address comes in the "url" intent extra, in an embedded WebView under a
 * fixed title.
 */
package com.valtaren.spongycity.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseActivity;
import com.valtaren.spongycity.utils.OnMultiClickListener;

/**
 * 网页：显示 "url" 传来的页面
 */
public class GuangGaoActivity extends MyBaseActivity {
    private LinearLayout titlt_back;
    private TextView cen_title;
    private WebView gg_web;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_guanggao);
    }

    @Override
    protected void initView() {
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        gg_web = (WebView) findViewById(R.id.gg_web);
    }

    @Override
    protected void setAllClick() {
        titlt_back.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void Process() {
        cen_title.setText("详情");
        gg_web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        gg_web.setWebViewClient(new WebViewClient());
        // The extra is read directly, so the caller must supply it.
        gg_web.loadUrl(getIntent().getStringExtra("url"));
    }
}
