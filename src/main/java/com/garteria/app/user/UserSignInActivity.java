/*
 * Registers a new account by email and password with the GizWifi SDK, then saves a matching user
 * record to the app server. onClick validates the input and calls registerUser. The SDK answer
 * arrives in didRegisterUser, which on success calls uploadUser to hand the record to
 * UserSignInPresenter. The presenter reports back through handleUser or handleError. Text watchers
 * strip line breaks from both fields, a right-button listener toggles password masking, and a
 * one-shot layout listener sizes the status-bar spacer. The shared isDismiss flag marks that the
 * screen has closed, so late errors are not shown.
 */
package com.garteria.app.user;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.garteria.app.entity.User;
import com.garteria.app.listener.AfterTextChangeListener;
import com.garteria.app.user.mvp.IUserSignInView;
import com.garteria.app.user.mvp.presenter.UserSignInPresenter;
import com.garteria.app.util.PostUserData;
import com.garteria.app.view.VisibleEditText;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.ljh.softkeyboardlistener.SoftKeyBoardListener;

public class UserSignInActivity extends UserBaseActivity implements IBaseListener, View.OnClickListener, IUserSignInView {

    private VisibleEditText mEdtPwd;
    private EditText mEdtEmail;
    private Button mBtnSignIn;
    private VisibleEditText.IRightButtonClickListener mRightButtonClickListener;
    /**
     * True while the password field masks its text; the right-button listener reads it to pick the
     * next mode and icon, then flips it.
     */
    private boolean isPwdHide = true;
    private TextWatcher mEdtPasswordWatcher;
    private TextWatcher mEdtEmailWatcher;

    /**
     * Built in initListener and registered in initEvent on the status-bar spacer; it removes
     * itself after its first run.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobaLayoutListener;
    private View mStatusView;
    private ImageView buttonBack;
    /**
     * Set to false in onCreate and to true once the screen is finished, so handleError stops
     * hiding progress and showing toasts for replies that arrive afterwards.
     */
    private Boolean isDismiss;
    private UserSignInPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_signin);
        AppManager.getAppManager().addActivity(this);
        isDismiss = false;
        // initListener must run before initEvent, because initEvent attaches the watcher and
        // listener fields that initListener creates; in the opposite order those fields would
        // still be null when attached.
        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        mBtnSignIn = bindView(R.id.btn_user_sign_in);
        mEdtEmail = bindView(R.id.edt_sign_in_email);
        mEdtPwd = bindView(R.id.edt_sign_in_password);
        mStatusView = bindView(R.id.status_bar);
        buttonBack = bindView(R.id.icon_back);
        // The presenter keeps this activity as its view and reports the save result to handleUser
        // or handleError.
        mPresenter = new UserSignInPresenter(this);
    }

    @Override
    public void initEvent() {
        mBtnSignIn.setOnClickListener(this);
        buttonBack.setOnClickListener(this);
        mStatusView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobaLayoutListener);
        mEdtPwd.setRightButtonClickListener(mRightButtonClickListener);
        mEdtPwd.addTextChangedListener(mEdtPasswordWatcher);
        mEdtEmail.addTextChangedListener(mEdtEmailWatcher);
        // Both cursors show only while the soft keyboard is open and are hidden again when it
        // closes.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mEdtEmail.setCursorVisible(true);
                mEdtPwd.setCursorVisible(true);
            }

            @Override
            public void keyBoardHide(int height) {
                mEdtEmail.setCursorVisible(false);
                mEdtPwd.setCursorVisible(false);
            }
        });
    }

    @Override
    public void initListener() {
        mEdtPasswordWatcher = new AfterTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();

                // Any non-empty password sets the open-eye icon, whatever the current masking
                // mode.
                if (mEdtPwd.getText().length() > 0) {
                    mEdtPwd.setRightDrawable(getResources().getDrawable(R.drawable.login_eye_open));
                }

                // Line breaks are removed, so "abc\n123" becomes "abc123"; setText fires this
                // watcher again, but the second pass finds no break, so it does not loop.
                if (s.indexOf("\r") >= 0 || s.indexOf("\n") >= 0) {
                    s = s.replace("\r", "").replace("\n", "");
                    mEdtPwd.setText(s);
                    mEdtPwd.endBatchEdit();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }
        };

        mEdtEmailWatcher = new AfterTextChangeListener() {

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();

                if (s.indexOf("\r") >= 0 || s.indexOf("\n") >= 0) {
                    mEdtEmail.setText(s.replace("\r", "").replace("\n", ""));
                    if (s.indexOf("\n") >= 0) {
                        mEdtPwd.requestFocus();
                    }
                }
            }
        };

        mRightButtonClickListener = new VisibleEditText.IRightButtonClickListener() {

            @Override
            public void onRightButtonClick() {
                // When masked, the password is shown as plain text with the closed-eye icon;
                // otherwise masking returns with the open-eye icon.
                if (isPwdHide) {
                    mEdtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mEdtPwd.setRightDrawable(getResources().getDrawable(R.drawable.login_eye_closed));
                } else {
                    mEdtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEdtPwd.setRightDrawable(getResources().getDrawable(R.drawable.login_eye_open));
                }
                isPwdHide = !isPwdHide;
                mEdtPwd.postInvalidate();
                // 切换后将EditText光标置于末尾
                CharSequence charSequence = mEdtPwd.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        };
        mGlobaLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // 仅 Android 4.4 及以上调整状态栏高度
                    ViewGroup.LayoutParams layoutParams = mStatusView.getLayoutParams();
                    layoutParams.height = getStatusBarHeight(UserSignInActivity.this);
                    mStatusView.requestLayout();
                }
                // Removing the listener makes this run once; otherwise requestLayout would cause
                // another global layout and call it again.
                mStatusView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
    }

    @Override
    public void onClick(View view) {
        // The back icon closes the screen through AppManager and marks it dismissed; the only
        // other view using this listener is the sign-in button.
        if (view.getId() == R.id.icon_back) {
            AppManager.getAppManager().finishActivity();
            isDismiss = true;
        } else {
            // The email is trimmed but the password is kept as typed, so surrounding spaces count
            // toward its length.
            String email = mEdtEmail.getText().toString().trim();
            String psd = mEdtPwd.getText().toString();
            // Checks run in order and stop at the first failure with a toast: empty email, empty
            // password, email format, then length. The length must be 6 to 20 inclusive, so 5 or
            // 21 characters are rejected.
            if (TextUtils.isEmpty(email)) {
                showToast(R.string.toast_name_empet);
                return;
            } else if (TextUtils.isEmpty(psd)) {
                showToast(R.string.toast_psw_wrong);
                return;
            } else if (!checkEmail(email)) {
                showToast(R.string.toast_register_type_wrong);
                return;
            } else if (psd.length() < 6 || psd.length() > 20) {
                showToast(R.string.toast_register_length_wrong);
                return;
            }
            // The progress view stays up until a later callback hides it.
            showLoadingProgreesView(R.string.Registering_please_wait);
            // 注册账号
            GizWifiSDK.sharedInstance().registerUser(
                    mEdtEmail.getText().toString().trim(),
                    mEdtPwd.getText().toString(), null, GizUserAccountType.GizUserEmail);
        }
    }

    /**
     * Receives the result of the registerUser call made in onClick, after the base class has
     * handled it. On success it moves on to uploadUser with the progress view still showing.
     */
    @Override
    protected void didRegisterUser(GizWifiErrorCode result, String uid, String token) {

        super.didRegisterUser(result, uid, token);

        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            showToast(getString(R.string.Registered_Successfully));
            uploadUser();
        } else {
            // Only when ErrorStrUnit maps the code to a message is the progress hidden and a
            // dialog shown; its confirm button just closes the dialog.
            String toast = ErrorStrUnit.getToastError(result, this);
            if (toast != null) {
                hideLodingProgreesView();
                android.app.AlertDialog.Builder mDialog = new android.app.AlertDialog.Builder(this);
                mDialog.setMessage(toast)
                        .setIcon(R.mipmap.ic_launcher)
                        .setPositiveButton(
                                R.string.base_confirm,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                    }
                                }).create().show();
            }
        }
    }

    /**
     * Builds a record whose name and email both come from the email field, with branch and ID set
     * to 0. It sends the record through the presenter, and PostUserData sends the trimmed email
     * under "saveUser". The screen is finished without waiting for either reply, and isDismiss
     * keeps later errors silent.
     */
    @Override
    public void uploadUser() {
        User user = new User();
        user.setName(getCommonText(mEdtEmail));
        user.setEmail(getCommonText(mEdtEmail));
        user.setBranchId(0);
        user.setID(0);
        mPresenter.updateUser(user);
        new PostUserData(this).execute("saveUser", mEdtEmail.getText().toString().trim());
        showToast(R.string.user_sign_in_successfully);
        AppManager.getAppManager().finishActivity();
        isDismiss = true;
    }

    @Override
    public void handleUser(User user) {
        // Runs when the presenter's save succeeds, possibly after uploadUser has already finished
        // the screen. It clears the remember flag and the stored user, name and password entries
        // before finishing.
        hideLodingProgreesView();
        showToast(R.string.user_sign_in_successfully);
        spf.edit().putBoolean("remember", false).apply();
        spf.edit().putString("user", "").apply();
        spf.edit().putString("UserName", "").apply();
        spf.edit().putString("PassWord", "").apply();
        // uploadUser has already taken this screen off the stack: finishing the top one here
        // would close the login screen.
        finish();
        isDismiss = true;
    }

    @Override
    public void handleError(String message) {
        // Errors that arrive after the screen was dismissed are dropped instead of touching its
        // views.
        if (!isDismiss) {
            hideLodingProgreesView();
            showToast(message);
        }
    }
}
