/*
 * Base activity for screens with a custom toolbar. On create it drops the window title and sets
 * status bar layout flags so content is drawn behind the status bar. Subclasses call
 * setContentView and then initView. initView binds the title view, sizes an optional status bar
 * background view, binds the toolbar and gives it a white back icon. The toolbar icon, the home
 * menu item and the Back key each close the screen through AppManager's finishActivity. Shared
 * helpers cover the loading overlay in LodingProgressUnit, toasts and dialogs that have only a
 * confirm button.
 */
package com.garteria.app.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.garteria.app.AppManager;
import com.garteria.app.R;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.params.TextParams;

/**
 * 带有NavBar的BaseActivity
 * NavView进行了初始化并交付给继承自它的子类
 */
public class NavBaseActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {

    /**
     * These views are set only by initView, so setTitle, setRightNavBtn and hideBackNavBtn need
     * initView to run first.
     */
    private TextView toolbarTitleTextView;
    private View statusView;
    private Toolbar toolbar;
    /**
     * 设置toolBar栏标题
     */
    public void setTitle(String title) {
        toolbarTitleTextView.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is added, so it stays ahead of the
        // subclass's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏原title
        // With false the decor gets LAYOUT_FULLSCREEN with LAYOUT_STABLE and no light-status-bar
        // flag, so content goes under the status bar. initView then pads for it with the status
        // bar view.
        setAndroidNativeLightStatusBar(this, false);
    }

    /**
     * 设置右侧导航按钮的菜单资源id
     *
     * @param resMenuId
     */
    public void setRightNavBtn(int resMenuId) {
        // The menu is inflated into the toolbar's current menu, and clicks go to onMenuItemClick,
        // which subclasses override.
        toolbar.inflateMenu(resMenuId);
        toolbar.setOnMenuItemClickListener(this);
    }

    protected void initView() {
        toolbarTitleTextView = bindView(R.id.toolbar_title_textView);
        // The status bar background view is optional in a layout. Its height is written straight
        // into its layout params, so it takes the system status bar height on the next layout
        // pass.
        if (findViewById(R.id.status_bar_bg_view) != null) {
            statusView = bindView(R.id.status_bar_bg_view);
            statusView.getLayoutParams().height = getStatusBarHeight(this);

        }
        toolbar = bindView(R.id.toolbar);
        initToolbar();
    }

    /**
     * 初始化自定义的toolbar
     **/
    private void initToolbar() {
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.nav_back);
        drawable.setTint(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击返回按钮
                NavBaseActivity.this.onClickNavBackButton();
            }
        });
    }

    /**
     * 点击导航栏返回按钮事件
     **/
    public void onClickNavBackButton() {
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Consumes every menu click and does nothing, so a subclass that adds a right button must
        // override this.
        return true;
    }

    /**
     * menu点击事件
     **/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 点击返回按钮退出当前Activity
        if (item.getItemId() == android.R.id.home) {
            AppManager.getAppManager().finishActivity();
        }
        // Returns true for every item, including ones other than home.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A Back key-down is consumed here and sent to onBackPressed, so super never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 按下BACK
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Finishes through AppManager instead of super, which keeps AppManager's activity stack in
        // step with the screen.
        AppManager.getAppManager().finishActivity();
    }

    /**
     * Hide back navigation button
     **/
    public void hideBackNavBtn() {
        toolbar.setNavigationIcon(null);
        toolbar.setNavigationOnClickListener(null);
    }

    /**
     * 需要api >= 23
     *
     * @param activity
     * @param isDeep   true为黑色 false为白色
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean isDeep) {
        View decor = activity.getWindow().getDecorView();
        // true sets LIGHT_STATUS_BAR for dark status bar icons; false leaves the icons light.
        if (isDeep) {
            //实现黑色
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            //实现白色
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

    }

    /**
     * 获取手机状态栏高度
     *
     * @param context
     */
    public int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        // If the platform has no status_bar_height dimension, the identifier is 0 and the height
        // falls back to 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 显示loading框
     *
     * @param resId
     */
    public void showLoadingProgreesView(int resId) {
        LodingProgressUnit.showLodingProgress(this, this.getString(resId));
    }

    /**
     * 判断显示loading框
     */
    public boolean isShowLoadingProgreesView() {
        return LodingProgressUnit.lodingProgressIsShow();
    }

    /**
     * 隐藏loading框
     */
    public void hideLodingProgreesView() {
        LodingProgressUnit.hideLodingProgress();
    }

    //find view
    public <T extends View> T bindView(int viewId) {
        // The cast is unchecked. A view of the wrong type fails with ClassCastException where the
        // caller assigns the result, and a missing id gives null.
        return (T) this.findViewById(viewId);
    }


    /**
     * 把toast提出来，所有子类可以直接调用
     * @param errorString
     */
    public void showToast(String errorString) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(errorString)) {
            Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        // Resolves the string and goes through the String overload, so an empty resource also
        // shows nothing.
        this.showToast(this.getResources().getString(resId));
    }

    /**
     * 显示只带确认按钮的提示对话框
     *
     * @param resId
     */
    public void showDeviceCircleDialog(int resId) {
        new CircleDialog.Builder()
                .setText(this.getString(resId))
                .setCancelable(true)
                .configText(new ConfigText() {
                    @Override
                    public void onConfig(TextParams params) {
                        // Sets the same padding of 48 on each side of the message text.
                        params.padding = new int[]{48, 48, 48, 48};
                    }
                })
                .setNegative(this.getString(R.string.base_confirm), null)
                .show(this.getSupportFragmentManager());
    }


    /**
     * 显示只带确认按钮的提示对话框
     *
     * @param message
     */
    public void showDeviceCircleDialog(String message) {
        new CircleDialog.Builder()
                .setText(message)
                .setCancelable(true)
                .configText(new ConfigText() {
                    @Override
                    public void onConfig(TextParams params) {
                        params.padding = new int[]{48, 48, 48, 48};
                    }
                })
                .setNegative(this.getString(R.string.base_confirm), null)
                .show(this.getSupportFragmentManager());
    }

}
