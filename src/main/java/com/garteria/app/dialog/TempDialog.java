/*
 * Shows a non-cancelable alert saying the named product is not working properly. The constructor
 * inflates the layout once, show(String) writes the name and a message built from it, and the
 * confirm button dismisses the dialog.
 */
package com.garteria.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garteria.app.R;

public class TempDialog extends Dialog implements View.OnClickListener {


    public static final String TAG = TempDialog.class.getSimpleName();

    private View view;
    private Button mBtnConfirmOk;
    private TextView mTxtProductName;
    private TextView mTxtWorkTime;
    private Context context;

    public TempDialog(Context context) {
        this(context, R.style.customDialog);
    }

    /**
     * The view from initView has to exist before setContentView; making the dialog non-cancelable
     * leaves the confirm button to close it.
     */
    public TempDialog(Context context, int theme) {
        super(context, theme);
        this.initView(context);

        setCancelable(false);
        this.context = context;
        setContentView(view);

    }

    /**
     * Inflation and view lookup run only while view is null; the click listener is set on every
     * call.
     */
    private void initView(Context context) {
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_temp_dialog, null);

            mBtnConfirmOk = view.findViewById(R.id.btn_confirm_left_time);
            mTxtProductName = view.findViewById(R.id.txt_alert_product_name);
            mTxtWorkTime = view.findViewById(R.id.txt_left_6_hour_work_time);
        }

        mBtnConfirmOk.setOnClickListener(this);
    }

    /**
     * The same product name fills both the title text and the sentence in the work-time text.
     */
    public void show(String productName) {
        /*设置dialog各种参数 */
        mTxtProductName.setText(productName);
        mTxtWorkTime.setText(productName+" is not working properly, please check for blockages");
        show();


    }

    /**
     * Dismisses on the confirm button, the only view wired to this listener.
     */
    @Override
    public void onClick(View v) {
        this.dismiss();
    }
}
