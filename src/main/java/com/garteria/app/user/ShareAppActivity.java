/*
 * Shows a screen that offers the app's download links for Android and Apple devices, both as QR
 * code images and as text the user can copy. onCreate sets the layout and registers the screen
 * with AppManager, then builds the views, listeners and events in that order. Both the QR images
 * and the copy buttons read the same string resources, so a scanned code and the copied text
 * always match.
 */
package com.garteria.app.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garteria.app.AppManager;
import com.garteria.app.R;
import com.garteria.app.base.IBaseListener;
import com.garteria.app.base.NavBaseActivity;
import com.yzq.zxinglibrary.encode.CodeCreator;

public class ShareAppActivity extends NavBaseActivity implements IBaseListener, View.OnClickListener {

    private ImageView androidQRCodeImageView;
    private Button copyAndroidAppBtn;
    private ImageView appleQRCodeImageView;
    private Button copyAppleAppBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);
        AppManager.getAppManager().addActivity(this);

        // initView must run before initListener, because initListener uses the button fields that
        // initView assigns; in the other order they would still be null.
        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        this.setTitle(getString(R.string.Share_App));

        androidQRCodeImageView = bindView(R.id.androidQRCodeImageView);
        copyAndroidAppBtn = bindView(R.id.copyAndroidUrlBtn);
        appleQRCodeImageView = bindView(R.id.appleQRCodeImageView);
        copyAppleAppBtn = bindView(R.id.copyAppleBtn);

        // Each link is encoded as a 300 by 300 pixel bitmap.
        Bitmap appleBitmap = CodeCreator.createQRCode(getString(R.string.Apple_app_url), 300, 300, null);
        appleQRCodeImageView.setImageBitmap(appleBitmap);

        Bitmap androidBitmap = CodeCreator.createQRCode(getString(R.string.Android_app_url), 300, 300, null);
        androidQRCodeImageView.setImageBitmap(androidBitmap);
    }

    @Override
    public void initListener() {
        copyAndroidAppBtn.setOnClickListener(this);
        copyAppleAppBtn.setOnClickListener(this);
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onClick(View view) {
        // Any view id other than the two copy buttons does nothing. Each copy button replaces the
        // system clipboard with its plain-text link, with no label, and then shows a toast.
        switch (view.getId()) {
            case R.id.copyAndroidUrlBtn:
                String appUrl = getString(R.string.Android_app_url);
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null, appUrl));
                showToast(getString(R.string.Copy_successfully));
                break;
            case R.id.copyAppleBtn:
                // These variables were declared in the first case; every case of a switch shares
                // one scope, so they are only reassigned here.
                appUrl = getString(R.string.Apple_app_url);
                cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null, appUrl));
                showToast(getString(R.string.Copy_successfully));
                break;
        }
    }
}
