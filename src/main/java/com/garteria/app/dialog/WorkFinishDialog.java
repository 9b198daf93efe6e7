/*
 * Shows a non-cancelable cooking-finished alert. The constructor inflates its layout once,
 * show(String, String, String) sets the product name and message before displaying it, and
 * pressing confirm dismisses it.
 */
package com.garteria.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garteria.app.R;

public class WorkFinishDialog extends Dialog implements View.OnClickListener {


    public static final String TAG = WorkFinishDialog.class.getSimpleName();

    private View view;
    private Button mBtnConfirmOk;
    private TextView mTxtProductName;
    private TextView txtMessage;
    private Context context;

    public WorkFinishDialog(Context context) {
        this(context, R.style.customDialog);
    }

    /**
     * Order matters: initView creates the view that setContentView then installs, and
     * setCancelable(false) stops the back key from closing it.
     */
    public WorkFinishDialog(Context context, int theme) {
        super(context, theme);
        this.initView(context);

        setCancelable(false);
        this.context = context;
        setContentView(view);

    }

    /**
     * Looks up the button and both text views after a one-time inflation and routes the button's
     * clicks to onClick.
     */
    private void initView(Context context) {
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_finish_cooking, null);

            mBtnConfirmOk = view.findViewById(R.id.btn_confirm_left_time);
            txtMessage = view.findViewById(R.id.txt_message);
            mTxtProductName = view.findViewById(R.id.txt_alert_product_name);
        }

        mBtnConfirmOk.setOnClickListener(this);
    }

    /**
     * Only productName and message reach the layout; the texts are set before the inherited show()
     * displays the window.
     */
    public void show(String productName, String message, String detail) {
        /*设置dialog各种参数 */
        mTxtProductName.setText(productName);
        txtMessage.setText(message);
        show();


    }

    /**
     * The confirm button is the single registered source, and it closes the dialog.
     */
    @Override
    public void onClick(View v) {
        this.dismiss();
    }
}
