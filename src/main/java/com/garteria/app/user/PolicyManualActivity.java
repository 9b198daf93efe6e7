/*
 * Shows one of two fixed texts with a matching title. If the boolean extra "user_agreement" is
 * true it shows the user agreement; if it is false or absent it shows the privacy policy.
 */
package com.garteria.app.user;

import android.os.Bundle;
import android.widget.TextView;

import com.garteria.app.AppManager;
import com.garteria.app.R;
import com.garteria.app.base.NavBaseActivity;

/**
 * Shows the user agreement (extra "user_agreement" true) or the privacy policy.
 */
public class PolicyManualActivity extends NavBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_manual);
        AppManager.getAppManager().addActivity(this);
        initView();
        boolean isAgreement = getIntent().getBooleanExtra("user_agreement", false);
        setTitle(getString(isAgreement ? R.string.user_agreement_title : R.string.privacy_policy_title));
        TextView textView = bindView(R.id.policyTextView);
        // Both texts are string resources, set by id.
        textView.setText(isAgreement ? R.string.user_agreement_text : R.string.privacy_policy_text);
    }
}
