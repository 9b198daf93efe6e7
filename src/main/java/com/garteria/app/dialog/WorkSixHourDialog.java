/*
 * Shows a non-cancelable alert built on the six-hour layout, with a product name and message. The
 * constructor inflates and installs the view, show(String, String) sets both texts and shows it,
 * and tapping confirm closes it.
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

public class WorkSixHourDialog extends Dialog implements View.OnClickListener {


    public static final String TAG = WorkSixHourDialog.class.getSimpleName();

    private View view;
    private Button mBtnConfirmOk;
    private RelativeLayout mRlDialogContent;
    private TextView mTxtProductName;
    private TextView txtMessage;
    private Context context;

    public WorkSixHourDialog(Context context) {
        this(context, R.style.customDialog);
    }

    /**
     * The view must be inflated by initView before setContentView uses it; setCancelable(false)
     * blocks closing through the back key.
     */
    public WorkSixHourDialog(Context context, int theme) {
        super(context, theme);
        this.initView(context);

        setCancelable(false);
        this.context = context;
        setContentView(view);

    }

    /**
     * Inflates once while view is null, finds the button and text views, and points the confirm
     * button's clicks at this dialog.
     */
    private void initView(Context context) {
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_left_six_hour, null);

            mBtnConfirmOk = view.findViewById(R.id.btn_confirm_left_time);
            mRlDialogContent = view.findViewById(R.id.rl_dialog_content);
            mTxtProductName = view.findViewById(R.id.txt_alert_product_name);
            txtMessage = view.findViewById(R.id.txt_message);
        }

        mBtnConfirmOk.setOnClickListener(this);
    }

    /**
     * Sets product name and message first, so the dialog opens with the caller's texts.
     */
    public void show(String productName, String message) {
        /*设置dialog各种参数 */
        mTxtProductName.setText(productName);
        txtMessage.setText(message);
        show();


    }

    /**
     * The confirm button's click dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        this.dismiss();
    }
}
