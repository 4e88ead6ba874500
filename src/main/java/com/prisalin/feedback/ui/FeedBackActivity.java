/*
 * Hosts FeedBackFragment in the activity's content area, gives it the launch intent's extras, and
 * forwards activity results to it.
 */
package com.prisalin.feedback.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 反馈页面：承载 FeedBackFragment，参数为 FeedBackSDK.createExtras 生成的 extras
 */
public class FeedBackActivity extends AppCompatActivity {
    private static final String TAG_FRAGMENT = "feedback_fragment";
    private FeedBackFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start adds the fragment. After recreation the fragment manager has already
        // restored it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            mFragment = new FeedBackFragment();
            mFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment, TAG_FRAGMENT).commit();
        } else {
            mFragment = (FeedBackFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        }
    }

    /** 模块用页面发起的请求，结果转给页面中的网页 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mFragment is null if no fragment with the tag was found, and then the result is dropped.
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
