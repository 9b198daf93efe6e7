/*
 * Shows a non-cancelable stop-cooking alert with a product name and a message. The constructor
 * inflates the layout and attaches it, show(String, String) updates both texts before display, and
 * the confirm button dismisses the dialog.
 */
package com.garteria.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garteria.app.R;

public class WorkStopDialog extends Dialog implements View.OnClickListener {


    public static final String TAG = WorkStopDialog.class.getSimpleName();

    private View view;
    private Button mBtnConfirmOk;
    private TextView mTxtProductName;
    private TextView txtMessage;
    private Context context;

    public WorkStopDialog(Context context) {
        this(context, R.style.customDialog);
    }

    /**
     * initView must come before setContentView, which needs its view; the back key cannot cancel
     * the dialog.
     */
    public WorkStopDialog(Context context, int theme) {
        super(context, theme);
        this.initView(context);

        setCancelable(false);
        this.context = context;
        setContentView(view);

    }

    /**
     * One-time inflation and view lookup guarded by view being null, followed by wiring the
     * confirm button to onClick.
     */
    private void initView(Context context) {
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_stop_cooking, null);

            mBtnConfirmOk = view.findViewById(R.id.btn_confirm_left_time);
            mTxtProductName = view.findViewById(R.id.txt_alert_product_name);
            txtMessage = view.findViewById(R.id.txt_message);
        }

        mBtnConfirmOk.setOnClickListener(this);
    }

    /**
     * Writes the product name and message, then opens the dialog through the inherited show().
     */
    public void show(String productName, String message) {
        /*设置dialog各种参数 */
        mTxtProductName.setText(productName);
        txtMessage.setText(message);
        show();


    }

    /**
     * Closes the dialog when the confirm button, its only registered source, is tapped.
     */
    @Override
    public void onClick(View v) {
        this.dismiss();
    }
}
