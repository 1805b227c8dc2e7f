package com.valtaren.spongycity.activity;

import com.valtaren.spongycity.base.MyBaseActivity;

public class BufferActivity extends MyBaseActivity {

    @Override
    protected void loadView() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setAllClick() {
    }

    @Override
    protected void Process() {
    }
}
