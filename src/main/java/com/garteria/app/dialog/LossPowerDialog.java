/*
 * Shows a non-cancelable power-loss alert with a product name and a message. The constructor
 * builds the view once, show(String, String) fills both texts and displays the dialog, and the
 * confirm button closes it.
 */
package com.garteria.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garteria.app.R;

public class LossPowerDialog extends Dialog implements View.OnClickListener {


    public static final String TAG = LossPowerDialog.class.getSimpleName();

    private View view;
    private Button mBtnConfirmOk;
    private TextView mTxtProductName;
    private TextView txtMessage;
    private Context context;

    public LossPowerDialog(Context context) {
        this(context, R.style.customDialog);
    }

    /**
     * initView must run before setContentView, since it creates the view that call attaches;
     * setCancelable(false) keeps the back key from closing the dialog.
     */
    public LossPowerDialog(Context context, int theme) {
        super(context, theme);
        this.initView(context);

        setCancelable(false);
        this.context = context;
        setContentView(view);

    }

    /**
     * Inflates the layout without a parent only when no view exists yet, then registers this
     * dialog as the confirm button's click listener.
     */
    private void initView(Context context) {
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_loss_power, null);

            mBtnConfirmOk = view.findViewById(R.id.btn_confirm_left_time);
            mTxtProductName = view.findViewById(R.id.txt_alert_product_name);
            txtMessage = view.findViewById(R.id.txt_message);
        }

        mBtnConfirmOk.setOnClickListener(this);
    }

    /**
     * Both texts are set before the inherited no-argument show() puts the window on screen.
     */
    public void show(String productName, String message) {
        /*设置dialog各种参数 */
        mTxtProductName.setText(productName);

        txtMessage.setText(message);
        show();


    }

    /**
     * Only the confirm button is registered, so its click is what closes the dialog.
     */
    @Override
    public void onClick(View v) {
        this.dismiss();
    }
}
