/*
 * Shows a non-cancelable low-water warning that carries a product name and a message. The
 * constructor inflates the layout once and attaches it, show(String, String) fills the texts and
 * opens the dialog, and the confirm button dismisses it.
 */
package com.garteria.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garteria.app.R;

public class WorkMinWaterDialog extends Dialog implements View.OnClickListener {


    public static final String TAG = WorkMinWaterDialog.class.getSimpleName();

    private View view;
    private Button mBtnConfirmOk;
    private RelativeLayout mRlDialogContent;
    private TextView mTxtProductName;
    private TextView txtMessage;
    private Context context;

    public WorkMinWaterDialog(Context context) {
        this(context, R.style.customDialog);
    }

    /**
     * initView runs first so setContentView receives an inflated view; the dialog cannot be
     * cancelled with the back key.
     */
    public WorkMinWaterDialog(Context context, int theme) {
        super(context, theme);
        this.initView(context);

        setCancelable(false);
        this.context = context;
        setContentView(view);

    }

    /**
     * The layout is inflated with no parent and its children looked up only when view is still
     * null; the button listener is attached each time.
     */
    private void initView(Context context) {
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_waring_min_water, null);

            mBtnConfirmOk = view.findViewById(R.id.btn_confirm_left_time);
            txtMessage = view.findViewById(R.id.txt_message);
            mRlDialogContent = view.findViewById(R.id.rl_dialog_content);
            mTxtProductName = view.findViewById(R.id.txt_alert_product_name);
        }

        mBtnConfirmOk.setOnClickListener(this);
    }

    /**
     * Fills the product name and message, then calls the inherited show() so the new texts are
     * visible on display.
     */
    public void show(String productName, String message) {
        /*设置dialog各种参数 */
        mTxtProductName.setText(productName);
        txtMessage.setText(message);
        show();


    }

    /**
     * Confirm is the only button wired here, and its click dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        this.dismiss();
    }
}
