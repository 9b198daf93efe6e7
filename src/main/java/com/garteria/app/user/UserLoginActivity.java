/*
 * Runs the login screen: it takes an email and password, checks them, and logs in through the
 * Gizwits SDK in one of three ways: by button press, automatically with saved credentials, or
 * anonymously through the skip button. Each login request is queued as a message on baseHandler,
 * which also schedules a 10-second TIMEOUT. The SDK then answers in didUserLogin, which stores the
 * uid and token in the inherited spf preferences and in DataManager, keeps or clears the saved
 * credentials according to isRemark, and opens YjMainActivity. On first use a policy dialog must
 * be agreed to, and the answer is kept under "Policy" in the "config" preferences.
 */
package com.garteria.app.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garteria.app.AppManager;
import com.garteria.app.MyApplication;
import com.garteria.app.R;
import com.garteria.app.YjMainActivity;
import com.garteria.app.base.ErrorStrUnit;
import com.garteria.app.base.IBaseListener;
import com.garteria.app.base.UserBaseActivity;
import com.garteria.app.device.mvp.presenter.DataManager;
import com.garteria.app.entity.User;
import com.garteria.app.listener.AfterTextChangeListener;
import com.garteria.app.user.mvp.IUserLoginView;
import com.garteria.app.user.mvp.presenter.UserLoginPresenter;
import com.garteria.app.util.Logger;
import com.garteria.app.view.VisibleEditText;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizPushType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.ljh.softkeyboardlistener.SoftKeyBoardListener;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.params.TextParams;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives presenter results through IUserLoginView, SDK results through the overridden did*
 * callbacks of UserBaseActivity, and all of its own button taps through onClick.
 */
public class UserLoginActivity extends UserBaseActivity implements IBaseListener, View.OnClickListener, IUserLoginView {
    public static final String TAG = UserLoginActivity.class
            .getSimpleName();
    private Button mBtnLogin;
    private Button skipLoginBtn;
    private EditText mEdtEmail;
    private VisibleEditText mEdtPassword;
    /**
     * True while the password is masked; only the right-button listener flips it.
     */
    private boolean isPwdHide = true;
    /**
     * Starts true, so presenter callbacks that arrive before the first onResume, or after onStop,
     * return without touching the UI.
     */
    private boolean isDestroy = true;
    /**
     * Keeps a second policy dialog from opening while one is shown; either dialog button resets
     * it.
     */
    private boolean isShowPolicy = false;
    /**
     * Mirrors the remember-password check box; change it only through setRemark so the icon stays
     * in step.
     */
    private boolean isRemark = true;
    /**
     * Makes sure AUTO_LOGIN is queued at most once per activity instance, whether the trigger is
     * initEvent or the SDK start event.
     */
    private boolean hasAutoLogin = false;
    private Button btn_regest;
    private Button btn_remark;
    private Button btn_forgetPwd;
    private ImageView icon_check_box;
    private TextWatcher mEdtEmailWatcher;
    private TextWatcher mEdtPasswordWatcher;
    private VisibleEditText.IRightButtonClickListener mRightButtonClickListener;
    private UserLoginPresenter mPresenter;
    private TextView txt_info;


    /**
     * Hands the request to the presenter, whose answer comes back through handleUserInfo or
     * handleError.
     */
    @Override
    public void getUserInfo(String data) {
        mPresenter.getUserInfo(data);
    }


    @Override
    public void handleUserInfo(User user) {
        // Skips the work while the screen is stopped, since isDestroy is true from onStop until
        // the next onResume.
        if (isDestroy) {
            return;
        }
        // A null user counts as a failed login.
        if (user == null) {
            showToast(R.string.toast_login_failed);
            return;
        }

        JPushInterface.setDebugMode(false);
        JPushInterface.init(getApplicationContext());

        showToast(R.string.toast_login_successful);


    }


    /**
     * Always hides the progress view; a null or empty message adds no toast.
     */
    @Override
    public void handleError(String data) {
        if (isDestroy) {
            return;
        }
        hideLodingProgreesView();
        if (!TextUtils.isEmpty(data)) {
            showToast(data);
        }
    }

    @Override
    public void hideDialg() {
        if (isDestroy) {
            return;
        }
        hideLodingProgreesView();
    }

    @Override
    public void saveUser(String data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before the listeners and events below use them.
        setContentView(R.layout.activity_user_login);
        AppManager.getAppManager().addActivity(this);
        initView();
        // initListener has to run before initEvent, because initEvent registers the watchers and
        // the eye-button listener that initListener builds; in the other order it would register
        // null fields.
        initListener();
        initEvent();
        // Shows the policy dialog on top of the login screen when it has not been accepted yet.
        checkNeedShowPolicy();
    }


    /**
     * Builds a dialog whose text contains two tappable links, one to the user agreement and one to
     * the privacy policy, and shows it until the user agrees.
     */
    protected void checkNeedShowPolicy() {
        SharedPreferences userSpf = MyApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        // The dialog appears only if "Policy" was never saved as true and no dialog is already
        // open.
        if (!userSpf.getBoolean("Policy", false) && !isShowPolicy) {
            isShowPolicy = true;
            View rootView = LayoutInflater.from(this).inflate(R.layout.layout_userpolicy_tip, null);
            TextView textView = rootView.findViewById(R.id.textView);
            String text1 = getString(R.string.please_read_it_carefully_and_fully_understand_the_content_of_the);
            String text2 = getString(R.string.user_agreement_title);
            String text3 = getString(R.string.and);
            String text4 = getString(R.string.privacy_policy_title);
            String text5 = getString(R.string.if_you_agree_please_click_agree_to_start_accepting_our_service);
            SpannableStringBuilder span = new SpannableStringBuilder();
            // Link ranges below are offsets into this joined string. For example, if text1 has 10
            // characters and text2 has 6, the agreement link spans [10, 16).
            span.append(text1 + text2 + text3 + text4 + text5);
            // Both links share one Intent; each click sets "user_agreement" before starting it:
            // true opens the agreement and false opens the privacy policy.
            Intent mIntent = new Intent(UserLoginActivity.this, PolicyManualActivity.class);
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    mIntent.putExtra("user_agreement", true);
                    startActivity(mIntent);
                }
            };
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
            span.setSpan(colorSpan, text1.length(), text1.length() + text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(clickableSpan1, text1.length(), text1.length() + text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    mIntent.putExtra("user_agreement", false);
                    startActivity(mIntent);
                }
            };

            // The privacy link starts right after text1, text2 and text3, so it covers exactly the
            // characters of text4.
            span.setSpan(clickableSpan2, text1.length() + text2.length() + text3.length(), text1.length() + text2.length() + text3.length() + text4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // a span object can only cover one range, so the second link gets its own color span
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), text1.length() + text2.length() + text3.length(), text1.length() + text2.length() + text3.length() + text4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpans.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(span);

            new CircleDialog.Builder()
                    .setBodyView(rootView)
                    .configText((TextParams params) -> {
                        params.padding = new int[]{48, 48, 48, 48};
                        params.textSize = 18;
                    })
                    .setNegative(getString(R.string.Disagree_and_exit), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Disagreeing closes the whole app rather than just the dialog.
                            MyApplication.exitApp();
                            isShowPolicy = false;
                        }
                    })
                    .setNeutral(getString(R.string.Agree), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Saving the flag stops checkNeedShowPolicy from showing the dialog on
                            // later launches.
                            userSpf.edit().putBoolean("Policy", true).apply();
                            isShowPolicy = false;
                        }
                    }).show(getSupportFragmentManager());
        }
    }

    /**
     * Opens PolicyManualActivity without the "user_agreement" extra.
     */
    private void gotoPolicyManualActivity() {
        Intent intent = new Intent(UserLoginActivity.this, PolicyManualActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the screen as visible again, so presenter callbacks update the UI from here on.
        isDestroy = false;
        // Fills both fields when remember is on, with the default treated as on, or when both
        // saved values are longer than one character. With remember on and nothing saved, both
        // fields are set to empty strings.
        if (spf.getBoolean("remember", true) || (spf.getString("UserName", "").length() > 1 && spf.getString("PassWord", "").length() > 1)) {
            mEdtEmail.setText(spf.getString("UserName", ""));
            mEdtPassword.setText(spf.getString("PassWord", ""));
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        isDestroy = true;
    }

    @Override
    public void initView() {
        // The presenter is created here, before any getUserInfo call can reach it.
        mPresenter = new UserLoginPresenter(this);
        mBtnLogin = bindView(R.id.btn_user_login);
        mEdtEmail = bindView(R.id.edt_login_email);
        txt_info = bindView(R.id.appInfoTextView);
        skipLoginBtn = bindView(R.id.skipLoginBtn);
        mEdtPassword = bindView(R.id.edt_login_password);
        btn_regest = bindView(R.id.btn_regest);
        btn_forgetPwd = bindView(R.id.btn_forgetPwd);
        icon_check_box = bindView(R.id.icon_check_box);
        btn_remark = bindView(R.id.btn_remark);
        btn_remark.setText(getString(R.string.Remember_password));
        // The HTML u tag gives the reset link its underline.
        btn_forgetPwd.setText(Html.fromHtml("<u>" + getString(R.string.reset_click) + "</u>"));
        // The version name from getVersionCode is appended to the info text; it may be empty.
        txt_info.setText(getString(R.string.tochnology_and_verson) + getVersionCode(this));
    }

    /**
     * 获取App版本信息
     */
    public String getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionCode = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    public void initEvent() {
        mBtnLogin.setOnClickListener(this);
        btn_remark.setOnClickListener(this);
        btn_forgetPwd.setOnClickListener(this);
        btn_regest.setOnClickListener(this);
        skipLoginBtn.setOnClickListener(this);
        // These watchers were created in initListener; they strip line breaks and refresh the
        // login button state.
        mEdtPassword.addTextChangedListener(mEdtPasswordWatcher);
        mEdtEmail.addTextChangedListener(mEdtEmailWatcher);
        // The cursors are shown only while the soft keyboard is open.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mEdtEmail.setCursorVisible(true);
                mEdtPassword.setCursorVisible(true);
            }

            @Override
            public void keyBoardHide(int height) {
                mEdtEmail.setCursorVisible(false);
                mEdtPassword.setCursorVisible(false);
            }
        });

        mEdtPassword.setRightButtonClickListener(mRightButtonClickListener);
        // The check box starts from the saved "remember" flag, which defaults to true.
        if (spf.getBoolean("remember", true)) {
            setRemark(true);
        } else {
            setRemark(false);
        }


        // An existing token and uid in DataManager skip the login step and go straight to the main
        // screen.
        if (!DataManager.getInstance().getToken().isEmpty() && !DataManager.getInstance().getUid().isEmpty()) {
            gotoYjMainActivity(DataManager.getInstance().getToken());
        } else {
            if (isRemark) {
                if(!hasAutoLogin) {
                    hasAutoLogin = true;
                    // A zero delay still posts the message, so AUTO_LOGIN runs only after the
                    // current lifecycle call has returned.
                    baseHandler.sendEmptyMessageDelayed(handler_key.AUTO_LOGIN.ordinal(), 0);
                }
            }
        }

    }

    /**
     * Builds the text watchers and the eye-button listener but registers only the check-box click
     * here; initEvent attaches the rest.
     */
    @Override
    public void initListener() {
        icon_check_box.setOnClickListener(this);
        mEdtPasswordWatcher = new AfterTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                super.beforeTextChanged(charSequence, start, count, after);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                // Line breaks from paste or Enter are removed, so "abc\n" becomes "abc". setText
                // runs this watcher once more, and that pass finds no break, so it stops there.
                if (temp.contains("\r") || temp.contains("\n")) {
                    mEdtPassword.setText(temp.replace("\r", "").replace("\n", ""));
                }

                checkEnterText();
            }
        };
        mEdtEmailWatcher = new AfterTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.contains("\r") || str.contains("\n")) {
                    mEdtEmail.setText(str.replace("\r", "").replace("\n", ""));
                    // A newline in the email field works like Enter and moves focus on to the
                    // password.
                    if (str.contains("\n")) {
                        mEdtPassword.requestFocus();
                    }
                }

                checkEnterText();
            }
        };

        mRightButtonClickListener = new VisibleEditText.IRightButtonClickListener() {
            @Override
            public void onRightButtonClick() {
                // When masked, it switches to plain text with the closed-eye icon; otherwise it
                // masks again and shows the open-eye icon.
                if (isPwdHide) {
                    mEdtPassword.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    mEdtPassword.setRightDrawable(getResources().getDrawable(
                            R.drawable.login_eye_closed));
                } else {
                    mEdtPassword
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    mEdtPassword.setRightDrawable(getResources().getDrawable(
                            R.drawable.login_eye_open));
                }
                isPwdHide = !isPwdHide;
                mEdtPassword.postInvalidate();
                // Puts the cursor back at the end of the text after the display mode changes.
                CharSequence text = mEdtPassword.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        };
    }

    /**
     * 检查界面输入
     */
    private void checkEnterText() {
        if (mEdtPassword.getText().length() > 0) {
            mEdtPassword.setRightDrawable(getResources().getDrawable(R.drawable.login_eye_open));
        }
        if (checkEmail(mEdtEmail.getText().toString().trim()) && mEdtPassword.getText().toString().length() >= 6 && mEdtPassword.getText().toString().length() <= 16) {
            mBtnLogin.setSelected(false);
        } else {
            mBtnLogin.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_forgetPwd:
                Intent mIntent = new Intent(UserLoginActivity.this, UserForgottenPwdActivity.class);
                startActivity(mIntent);
                break;
            case R.id.btn_regest:
                Intent intentReg = new Intent(UserLoginActivity.this, UserSignInActivity.class);
                startActivity(intentReg);
                break;
            case R.id.btn_remark:
                // The text button and the check-box icon both toggle the same flag and save it at
                // once.
                setRemark(!isRemark);
                spf.edit().putBoolean("remember", isRemark).apply();
                break;

            case R.id.skipLoginBtn:
                // An anonymous login clears the stored user name before calling the SDK.
                DataManager.getInstance().setUserName("");//保存用户名称
                baseHandler.removeMessages(handler_key.TIMEOUT.ordinal());
                // Any earlier timeout is cancelled before a new 10-second one is set, so only one
                // TIMEOUT is ever pending.
                baseHandler.sendEmptyMessageDelayed(handler_key.TIMEOUT.ordinal(), 10000);
                showLoadingProgreesView(R.string.loghing_in);
                GizWifiSDK.sharedInstance().userLoginAnonymous();

                break;
            case R.id.icon_check_box:
                //是否记住密码
                setRemark(!isRemark);
                spf.edit().putBoolean("remember", isRemark).apply();
                break;
            case R.id.btn_user_login:
                //登录弹出进度条

                baseHandler.removeMessages(handler_key.DELAY_LOGIN.ordinal());
                if (TextUtils.isEmpty(mEdtEmail.getText().toString().trim())) {
                    showToast(R.string.toast_name_wrong);
                    return;
                }
                if (TextUtils.isEmpty(mEdtPassword.getText().toString())) {
                    showToast(R.string.toast_psw_wrong);
                    return;
                }
                // getCommonText comes from the base class; its result must pass checkEmail before
                // login is queued.
                if (!checkEmail(getCommonText(mEdtEmail))) {
                    showToast(R.string.toast_register_type_wrong);
                    return;
                }

                // The LOGIN message is handled later on the handler and reads the fields again at
                // that point; the user name is saved to DataManager right after it is queued.
                baseHandler.sendEmptyMessage(handler_key.LOGIN.ordinal());
                //保存用户名称
                DataManager.getInstance().setUserName(mEdtEmail.getText().toString().trim());

                break;
        }
    }

    /**
     * Updates only the flag and the icon; callers that want the choice kept must write "remember"
     * to the preferences themselves.
     */
    public void setRemark(boolean isRemark) {
        this.isRemark = isRemark;
        if (isRemark) {
            icon_check_box.setImageResource(R.drawable.check_box_selected);
        } else {
            icon_check_box.setImageResource(R.drawable.check_box_normal);
        }
    }


    @Override
    protected void didUserLogin(GizWifiErrorCode result, String uid, String token) {
        // The pending timeout is cancelled for every result, success or failure.
        baseHandler.removeMessages(handler_key.TIMEOUT.ordinal());
        if (GizWifiErrorCode.GIZ_SDK_SUCCESS != result) { // 登录失败
            hideLodingProgreesView();
            String toastString = ErrorStrUnit.getToastError(result, this);
            handleError(toastString);
        } else {
            hideLodingProgreesView();
            spf.edit().putString("Uid", uid).apply();
            spf.edit().putString("Token", token).apply();
            // If remembered, both the trimmed email and the password are saved. Otherwise the
            // email is saved with an empty password and the password field is cleared, so
            // AUTO_LOGIN will find no password next time.
            if (isRemark) {
                spf.edit().putBoolean("remember", true).apply();
                if (!TextUtils.isEmpty(mEdtEmail.getText().toString())&&
                        !TextUtils.isEmpty(mEdtPassword.getText().toString())) {
                    spf.edit().putString("UserName", mEdtEmail.getText().toString().trim()).apply();
                    spf.edit().putString("PassWord", mEdtPassword.getText().toString()).apply();
                }
            } else {
                spf.edit().putBoolean("remember", false).apply();
                if (!TextUtils.isEmpty(mEdtEmail.getText().toString().trim())&&
                        !TextUtils.isEmpty(mEdtPassword.getText().toString())) {
                    spf.edit().putString("UserName", mEdtEmail.getText().toString().trim()).apply();
                    spf.edit().putString("PassWord", "").apply();
                }
                mEdtPassword.setText("");
            }
            DataManager.getInstance().setUid(uid);
            DataManager.getInstance().setToken(token);
            gotoYjMainActivity(token);

        }
    }

    /**
     * Sets DataManager's user name from the saved preferences, disables LAN, and binds this
     * device's JPush registration id to the token as the push channel. It then starts
     * YjMainActivity; the bind result comes back in didChannelIDBind.
     */
    protected void gotoYjMainActivity(String token) {
        DataManager.getInstance().setUserName(spf.getString("UserName",""));
        GizWifiSDK.sharedInstance().disableLAN(true);
        Logger.d(TAG, "email===" + mEdtEmail.getText().toString());
        JPushInterface.setDebugMode(false);
        JPushInterface.init(getApplicationContext());
        String id = JPushInterface.getRegistrationID(this);
        GizWifiSDK.sharedInstance().channelIDBind(token, id, "", GizPushType.GizPushJiGuang);
        Intent intent = new Intent(this, YjMainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void didChannelIDUnBind(GizWifiErrorCode result) {
        Log.i("Apptest", "UnBind:" + result.toString());
    }

    @Override
    protected void didChannelIDBind(GizWifiErrorCode result) {
        // Only a failed bind is shown to the user; every result is logged.
        if (GizWifiErrorCode.GIZ_SDK_SUCCESS != result) {
            showToast(ErrorStrUnit.getToastError(result, this));
        }
        Log.i("Apptest", "Bind:" + result.toString());
    }

    @Override
    protected void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
        super.didNotifyEvent(eventType, eventSource, eventID, eventMessage);
        Log.d(TAG, "didNotifyEvent: " + eventMessage);
        // Any SDK event cancels a pending DELAY_LOGIN.
        baseHandler.removeMessages(handler_key.DELAY_LOGIN.ordinal());
        if(eventID == GizWifiErrorCode.GIZ_SDK_START_SUCCESS){
            // When the SDK reports that it started, auto-login runs only if remember is on and no
            // progress view is showing, and only once through hasAutoLogin.
            if (spf.getBoolean("remember", true) && !isShowLoadingProgreesView()) {
                if(!hasAutoLogin) {
                    hasAutoLogin = true;
                    baseHandler.sendEmptyMessage(handler_key.AUTO_LOGIN.ordinal());
                }
            }
        }
    }

    /**
     * Message.what values are these constants' ordinals. The handler maps them back through
     * values(), so a what outside 0 to 4 would throw ArrayIndexOutOfBoundsException.
     */
    public enum handler_key {
        TIMEOUT,
        LOGIN,
        AUTO_LOGIN,
        DELAY_LOGIN,
        THIRD_LOGIN
    }

    /**
     * Runs all login steps in order through messages on the looper of the thread that creates the
     * activity.
     */
    private Handler baseHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            handler_key what = handler_key.values()[msg.what];
            switch (what) {

                case LOGIN:
                    // Empty fields end the message quietly, with no progress view and no timeout.
                    if (mEdtEmail.getText().toString().isEmpty() || mEdtPassword.getText().toString().isEmpty()) {
                        return;
                    }
                    baseHandler.removeMessages(handler_key.TIMEOUT.ordinal());
                    baseHandler.sendEmptyMessageDelayed(handler_key.TIMEOUT.ordinal(), 10000);
                    showLoadingProgreesView(R.string.loghing_in);
                    GizWifiSDK.sharedInstance().userLogin(mEdtEmail.getText().toString().trim(), mEdtPassword.getText().toString());
                    break;

                case AUTO_LOGIN:
                    // Both a saved user name and a saved password are required; a missing one ends
                    // the message without a request.
                    if (spf.getString("UserName", "").equals("")||
                            spf.getString("PassWord", "").equals("")) {
                        return;
                    }
                    baseHandler.removeMessages(handler_key.TIMEOUT.ordinal());
                    // Called on the handler itself, so this is the same queue as baseHandler.
                    sendEmptyMessageDelayed(handler_key.TIMEOUT.ordinal(), 10000);
                    showLoadingProgreesView(R.string.loghing_in);
                    GizWifiSDK.sharedInstance().userLogin(spf.getString("UserName", ""), spf.getString("PassWord", ""));

                    break;
                case TIMEOUT:
                    // A timeout only hides the progress view; it does not cancel the SDK request.
                    hideLodingProgreesView();
                    break;
                case DELAY_LOGIN:
                    // Replays a tap on the login button, with all its checks.
                    onClick(mBtnLogin);
                    break;

                // THIRD_LOGIN falls through to default and does nothing.
                case THIRD_LOGIN:

                default:
                    break;
            }
        }
    };


    /**
     * Static, so its value is shared by every instance of this activity; true only during the
     * 2-second window after a first back press.
     */
    private static Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * The first press shows a toast and arms a 2-second window, reset by a Timer thread; a second
     * press inside that window exits the app.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            showToast(R.string.Press_again_to_exit_the_program);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            MyApplication.exitApp();
        }
    }


    @Override
    protected void onDestroy() {
        // Clears every pending message, so a TIMEOUT, LOGIN or AUTO_LOGIN cannot run after the
        // activity is destroyed.
        baseHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }
}
