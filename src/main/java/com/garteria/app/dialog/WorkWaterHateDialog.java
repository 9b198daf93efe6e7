/*
 * Shows a non-cancelable water-heated alert with three texts: product name, message and detail.
 * The constructor inflates the layout once and attaches it, show(String, String, String) fills all
 * three before displaying, and the confirm button dismisses the dialog.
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

public class WorkWaterHateDialog extends Dialog implements View.OnClickListener {


    public static final String TAG = WorkWaterHateDialog.class.getSimpleName();

    private View view;
    private TextView txtMessage;
    private Button mBtnConfirmOk;
    private RelativeLayout mRlDialogContent;
    private TextView mTxtProductName;
    private TextView txtDetail;
    private TextView mTxtWorkTime;
    private Context context;

    public WorkWaterHateDialog(Context context) {
        this(context, R.style.customDialog);
    }

    /**
     * initView must run before setContentView so the inflated view exists; setCancelable(false)
     * stops the back key from closing it.
     */
    public WorkWaterHateDialog(Context context, int theme) {
        super(context, theme);
        this.initView(context);
        this.context = context;
        setCancelable(false);
        setContentView(view);

    }

    /**
     * Inflates without a parent only while view is null, finds the button and text views, and
     * wires the confirm button's clicks to this dialog.
     */
    private void initView(Context context) {
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_water_hated, null);

            txtMessage = view.findViewById(R.id.txt_message);
            mBtnConfirmOk = view.findViewById(R.id.btn_confirm_left_time);
            mTxtWorkTime = view.findViewById(R.id.txt_left_6_hour_work_time);
            mRlDialogContent = view.findViewById(R.id.rl_dialog_content);
            mTxtProductName = view.findViewById(R.id.txt_alert_product_name);
            txtDetail = view.findViewById(R.id.txt_detail);
        }

        mBtnConfirmOk.setOnClickListener(this);
    }

    /**
     * All three texts are set before the inherited show(), so a second call opens with the new
     * values.
     */
    public void show(String productName, String message, String detail) {
        /*设置dialog各种参数 */
        mTxtProductName.setText(productName);
        txtMessage.setText(message);
        txtDetail.setText(detail);
        show();


    }

    /**
     * Only the confirm button is wired to this listener, and its click dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
         this.dismiss();
    }
}
