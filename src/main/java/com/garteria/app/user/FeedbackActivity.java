/*
 * Puts the feedback email address, taken from string resources, into an instruction sentence and
 * copies that address to the clipboard when the copy button is tapped. onCreate passes the
 * activity to AppManager.addActivity, then initView binds the views and builds the text, and
 * initListener attaches the click handler. onCreate does not call initEvent, which is empty.
 */
package com.garteria.app.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garteria.app.AppManager;
import com.garteria.app.R;
import com.garteria.app.base.IBaseListener;
import com.garteria.app.base.NavBaseActivity;

public class FeedbackActivity extends NavBaseActivity implements IBaseListener, View.OnClickListener {

    private TextView textView;
    private Button copyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        AppManager.getAppManager().addActivity(this);
        initView();
        initListener();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(getString(R.string.Feedback));
        textView = bindView(R.id.textView);
        String emailStr = getString(R.string.Feedback_Email);
        // The address fills the placeholder in the formatted instruction string.
        textView.setText(String.format(getString(R.string.Please_send_the_content_that_needs_feedback_to_the_mailbox), emailStr));
        copyBtn = bindView(R.id.copyBtn);



    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initListener() {

        copyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        String string = getString(R.string.Feedback_Email);
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label and holds only the plain-text address.
        ClipData clipData = ClipData.newPlainText(null, string);
        cm.setPrimaryClip(clipData);
        showToast(getString(R.string.Copy_successfully));
    }
}
