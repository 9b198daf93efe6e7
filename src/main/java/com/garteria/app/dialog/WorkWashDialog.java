/*
 * Shows a non-cancelable wash alert with a product name and a message. The constructor inflates
 * the layout once and installs it, show(String, String) sets the texts and displays the dialog,
 * and confirm dismisses it.
 */
package com.garteria.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garteria.app.R;

public class WorkWashDialog extends Dialog implements View.OnClickListener {


    public static final String TAG = WorkWashDialog.class.getSimpleName();

    private View view;
    private Button mBtnConfirmOk;
    private TextView mTxtProductName;
    private TextView txtMessage;
    private Context context;

    public WorkWashDialog(Context context) {
        this(context, R.style.customDialog);
    }

    /**
     * setContentView depends on the view that initView inflates, so their order cannot be swapped;
     * the dialog cannot be cancelled with the back key.
     */
    public WorkWashDialog(Context context, int theme) {
        super(context, theme);
        this.initView(context);

        setCancelable(false);
        this.context = context;
        setContentView(view);

    }

    /**
     * Inflates the layout and looks up its children only while view is null; the confirm listener
     * is registered on every call.
     */
    private void initView(Context context) {
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_wash_cooking, null);

            mBtnConfirmOk = view.findViewById(R.id.btn_confirm_left_time);
            txtMessage = view.findViewById(R.id.txt_message);
            mTxtProductName = view.findViewById(R.id.txt_alert_product_name);

        }

        mBtnConfirmOk.setOnClickListener(this);
    }

    /**
     * The caller's texts are written before the window appears through the inherited show().
     */
    public void show(String productName, String message) {
        /*设置dialog各种参数 */
        mTxtProductName.setText(productName);
        txtMessage.setText( message);
        show();


    }

    /**
     * Dismisses when confirm is pressed, the only view routed to this listener.
     */
    @Override
    public void onClick(View v) {
        this.dismiss();
    }
}
