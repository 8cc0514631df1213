/*
 * Hosts a single AssessmentFragment that fills the activity's whole content area.
 */
package com.telrevo.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telrevo.app.fragment.AssessmentFragment;

/**
 * 监督人员首页: 企业关键字搜索
 */
public class PoiKeywordSearchActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, so this check avoids adding a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AssessmentFragment())
                    .commit();
        }
    }
}
