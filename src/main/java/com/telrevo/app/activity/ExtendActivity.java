/*
 * Supplies empty default versions of BaseActivity's abstract hooks, so subclasses that call
 * setContentView themselves in onCreate need not implement them.
 */
package com.telrevo.app.activity;

import android.view.View;

import com.elterix.libcore.base.BaseActivity;

/**
 * 应用activity基类: 子类在onCreate中自行setContentView, 这里给出BaseActivity的默认实现
 */
public abstract class ExtendActivity extends BaseActivity {

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public void setData() {
    }

    @Override
    public void setViewActions() {
    }

    @Override
    public View[] addOnClickEvent() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }
}
