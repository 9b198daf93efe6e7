package com.garteria.app.device;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garteria.app.AppManager;
import com.garteria.app.R;
import com.garteria.app.base.NavBaseActivity;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;

/**
 * Base of the device list fragment: a fragment with its own toolbar (layout_toolbar in its
 * layout). onCreateView inflates getLayoutId(), then runs initView, initListener and initEvent in
 * that order.
 */
public abstract class DeviceConfigFragment extends Fragment implements Toolbar.OnMenuItemClickListener {

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        initListener();
        initEvent();
        return rootView;
    }

    protected abstract int getLayoutId();

    /**
     * Binds the toolbar and, as NavBaseActivity does, sizes the status bar spacer above it (the
     * host draws under the status bar); subclasses call super first.
     */
    protected void initView(View rootView) {
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbarTitleTextView = rootView.findViewById(R.id.toolbar_title_textView);
        View statusView = rootView.findViewById(R.id.status_bar_bg_view);
        statusView.getLayoutParams().height = ((NavBaseActivity) getActivity()).getStatusBarHeight(getContext());
    }

    protected abstract void initListener();

    protected abstract void initEvent();

    public void setTitle(String title) {
        toolbarTitleTextView.setText(title);
    }

    /**
     * Puts the menu on the toolbar; its clicks go to onMenuItemClick.
     */
    public void setRightNavBtn(int menuRes) {
        toolbar.inflateMenu(menuRes);
        toolbar.setOnMenuItemClickListener(this);
    }

    public void showBackNavBtn() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.nav_back);
        drawable.setTint(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    public void showShortToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return true;
    }

    /**
     * Called when a pull to refresh has finished.
     */
    public void refreshFinish() {
    }

    public void didDiscovered(GizWifiErrorCode error, List<GizWifiDevice> deviceList) {
    }
}
