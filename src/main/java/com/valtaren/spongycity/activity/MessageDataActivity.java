/*
 * Displays a single message passed in by MessageActivity. Process reads the title, content and
 * time extras from the launching Intent and writes them into the detail views, formatting the time
 * with DataUtils.getDateToString.
 */
package com.valtaren.spongycity.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtaren.spongycity.R;
import com.valtaren.spongycity.base.MyBaseActivity;
import com.valtaren.spongycity.utils.DataUtils;
import com.valtaren.spongycity.utils.OnMultiClickListener;

public class MessageDataActivity extends MyBaseActivity {

    private TextView mm_neirong, mm_tittle, mm_time, cen_title;
    private LinearLayout titlt_back;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_message_data);
    }

    @Override
    protected void initView() {
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        mm_neirong = (TextView) findViewById(R.id.md_neirong);
        mm_tittle = (TextView) findViewById(R.id.md_tittle);
        mm_time = (TextView) findViewById(R.id.md_time);
    }

    @Override
    protected void Process() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        // Falls back to 0 when the Intent has no long extra named time, and the date text is then
        // built from a zero timestamp.
        long time = intent.getLongExtra("time", 0);
        cen_title.setText("消息详情");
        // A missing title or content extra arrives as null, and setText(null) leaves that TextView
        // empty.
        mm_neirong.setText(content);
        mm_tittle.setText(title);
        mm_time.setText(DataUtils.getDateToString(time));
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
}
