package com.liulishuo.ui.activity;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.liulishuo.ui.R;
import com.liulishuo.ui.extension.UiExtensionsKtKt;

/**
 * A screen of the app's kind for the tests: a BaseActivity whose toolbar is set up the app's way.
 */
public class ToolbarActivity extends BaseActivity {
    public Toolbar toolbar;

    @Override
    public int getLayoutId() {
        return R.layout.pager_navigator_fixed_title;
    }

    @Override
    public void initView() {
        toolbar = new Toolbar(this);
        TextView title = new TextView(this);
        title.setId(R.id.tv_toolbar_title);
        toolbar.addView(title);
        ((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).addView(toolbar, 0);
        UiExtensionsKtKt.initToolbarWithNav(this, toolbar, v -> finish(), R.drawable.ic_back_arrow, true);
    }
}
