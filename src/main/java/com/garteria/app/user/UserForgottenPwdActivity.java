/*
 * Lets a user request a password reset for an email account through GizWifiSDK. onCreate calls
 * initView, initListener and initEvent in order, because initEvent registers the layout listener
 * that initListener builds. The email text watcher is attached inside initListener, after initView
 * has bound the field. A tap on the send button checks that the email is non-empty and then that
 * it is well-formed, shows a loading view and calls resetPassword. didChangeUserPassword hides
 * that loading view and shows an error dialog or a success dialog, and the success dialog's
 * confirm button closes the screen.
 */
package com.garteria.app.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garteria.app.AppManager;
import com.garteria.app.R;
import com.garteria.app.base.ErrorStrUnit;
import com.garteria.app.base.IBaseListener;
import com.garteria.app.base.UserBaseActivity;
import com.garteria.app.listener.AfterTextChangeListener;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

public class UserForgottenPwdActivity extends UserBaseActivity implements IBaseListener, View.OnClickListener {

    private EditText mEdtEmail;
    private Button mBtnSendCode;
    private ImageView btnBack;
    private View mStatusView;

    private TextWatcher mEdtEmailWatcher;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_reset_pwd);
        AppManager.getAppManager().addActivity(this);

        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        mStatusView = bindView(R.id.status_bar);
        mEdtEmail = bindView(R.id.edt_forgotten_pwd);
        mBtnSendCode = bindView(R.id.btn_reset_pwd);
        btnBack = bindView(R.id.icon_back);
    }

    @Override
    public void initEvent() {
        mBtnSendCode.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        // The listener is created in initListener, so it must not be null by the time it is added
        // here.
        mStatusView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    public void initListener() {
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Below API 19 the placeholder keeps its layout height.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ViewGroup.LayoutParams params = mStatusView.getLayoutParams();
                    params.height = getStatusBarHeight(UserForgottenPwdActivity.this);
                    mStatusView.requestLayout();
                }
                // Removing the listener after its first run applies the status bar height once
                // only.
                mStatusView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };

        // Strip line breaks from the email input
        mEdtEmailWatcher = new AfterTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.indexOf("\r") >= 0 || str.indexOf("\n") >= 0) {
                    mEdtEmail.setText(str.replace("\r", "").replace("\n", ""));
                    if (str.indexOf("\n") >= 0) {
                        mEdtEmail.endBatchEdit();
                    }
                }
            }
        };
        // The watcher is attached here, not in initEvent, so the field strips line breaks as soon
        // as initListener runs.
        mEdtEmail.addTextChangedListener(mEdtEmailWatcher);
    }

    @Override
    public void onClick(View v) {
        // The back icon is checked first, so it closes the screen even when the email field is
        // empty or invalid.
        if (v.getId() == R.id.icon_back) {
            AppManager.getAppManager().finishActivity();

        } else if(checkNull(getCommonText(mEdtEmail))) {
            showToast(R.string.toast_name_empet);

        } else if(!checkEmail(getCommonText(mEdtEmail))) {
            showToast(R.string.toast_register_type_wrong);

        } else {
            // send email code
            showLoadingProgreesView(R.string.Sending_please_wait);
            // The loading view shown above stays up until didChangeUserPassword hides it.
            GizWifiSDK.sharedInstance().resetPassword(getCommonText(mEdtEmail), null, null, GizUserAccountType.GizUserEmail);

        }
    }

    @Override
    protected void didChangeUserPassword(GizWifiErrorCode result) {
        super.didChangeUserPassword(result);
        // The loading view is hidden before the result is branched on, so neither outcome leaves
        // it showing.
        hideLodingProgreesView();
        if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            String tipStr = ErrorStrUnit.getToastError(result, this);

            // If ErrorStrUnit has no message for the error code, no dialog appears; the screen
            // stays open and the user can try again.
            if (tipStr == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(tipStr)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(R.string.base_confirm, new DialogInterface.OnClickListener() {
                        // On failure, confirm only dismisses the dialog so the user can correct
                        // the address and resend.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create()
                    .show();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.reset_dialog))
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(R.string.base_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // On success, confirming closes the screen through AppManager.
                            AppManager.getAppManager().finishActivity();
                        }
                    })
                    .create()
                    .show();
        }
    }
}
