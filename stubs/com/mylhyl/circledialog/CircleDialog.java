// Stand-in for the CircleDialog library (com.mylhyl:circleDialog): a Builder that shows an
// android.app.AlertDialog with text, body view, input or item list inside a DialogFragment.
package com.mylhyl.circledialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigInput;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.InputParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.TextParams;
import com.mylhyl.circledialog.view.listener.OnInputClickListener;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;

/**
 * The dialog is a plain platform AlertDialog built from the Builder's fields, so the library's own
 * styled dialog look is not reproduced; of the button settings, only the positive button's text
 * colour is applied.
 */
public class CircleDialog extends DialogFragment {
    private Builder builder;
    private EditText input;

    public CircleDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (builder == null) {
            // Re-created by the system without its builder: nothing to show.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        if (builder.text != null) {
            TextView textView = new TextView(requireContext());
            int[] p = builder.textParams.padding;
            textView.setPadding(p[0], p[1], p[2], p[3]);
            textView.setTextSize(builder.textParams.textSize);
            textView.setTextColor(builder.textParams.textColor);
            textView.setText(builder.text);
            content.addView(textView);
        }
        if (builder.bodyView != null) {
            content.addView(builder.bodyView);
        }
        if (builder.inputListener != null) {
            addInput(content);
        }
        if (builder.items != null) {
            addItems(content);
        }
        AlertDialog.Builder b = new AlertDialog.Builder(requireContext()).setTitle(builder.title).setView(content);
        if (builder.positiveText != null) {
            b.setPositiveButton(builder.positiveText, null);
        }
        if (builder.negativeText != null) {
            b.setNegativeButton(builder.negativeText, null);
        }
        if (builder.neutralText != null) {
            b.setNeutralButton(builder.neutralText, null);
        }
        return b.create();
    }

    private void addInput(LinearLayout content) {
        float density = getResources().getDisplayMetrics().density;
        input = new EditText(requireContext());
        input.setTextSize(builder.inputParams.textSize);
        input.setText(builder.inputParams.text);
        content.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                builder.inputHeight > 0 ? (int) (builder.inputHeight * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
        if (builder.inputCounter > 0) {
            // Shows how many characters are left; the input itself is not cut.
            TextView counter = new TextView(requireContext());
            counter.setGravity(Gravity.END);
            counter.setText(String.valueOf(builder.inputCounter - input.length()));
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    counter.setText(String.valueOf(builder.inputCounter - s.length()));
                }
            });
            content.addView(counter);
        }
    }

    private void addItems(LinearLayout content) {
        ItemsParams params = builder.itemsParams;
        ListView listView = new ListView(requireContext());
        listView.setDividerHeight(params.dividerHeight);
        listView.setAdapter(new ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1, builder.items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(params.textSize);
                view.setTextColor(params.textColor);
                return view;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (builder.itemsListener.onItemClick(view, position)) {
                dismiss();
            }
        });
        content.addView(listView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Buttons exist once the dialog is shown; own click handling keeps the dialog open when
        // an input callback returns false.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog == null) {
            return;
        }
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (builder.inputListener != null) {
            positive.setOnClickListener(v -> {
                if (builder.inputListener.onClick(input.getText().toString(), v)) {
                    dismiss();
                }
            });
        } else {
            setButton(positive, builder.positiveListener);
        }
        if (builder.positiveParams != null) {
            positive.setTextColor(builder.positiveParams.textColor);
        }
        setButton(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), builder.negativeListener);
        setButton(dialog.getButton(AlertDialog.BUTTON_NEUTRAL), builder.neutralListener);
    }

    private void setButton(View button, View.OnClickListener listener) {
        button.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public static class Builder {
        private String title;
        private String text;
        private View bodyView;
        private boolean cancelable = true;
        private String[] items;
        private OnLvItemClickListener itemsListener;
        private String positiveText, negativeText, neutralText;
        private View.OnClickListener positiveListener, negativeListener, neutralListener;
        private OnInputClickListener inputListener;
        private int inputHeight;
        private int inputCounter;
        private final TextParams textParams = new TextParams();
        private final InputParams inputParams = new InputParams();
        private final ItemsParams itemsParams = new ItemsParams();
        private ButtonParams positiveParams;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setBodyView(View bodyView) {
            this.bodyView = bodyView;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setItems(String[] items, OnLvItemClickListener listener) {
            this.items = items;
            this.itemsListener = listener;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNeutral(String text, View.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        public Builder setPositiveInput(String text, OnInputClickListener listener) {
            positiveText = text;
            inputListener = listener;
            return this;
        }

        /** Input height in dp. */
        public Builder setInputHeight(int height) {
            inputHeight = height;
            return this;
        }

        /** Maximum length shown by the input's counter. */
        public Builder setInputCounter(int maxLen) {
            inputCounter = maxLen;
            return this;
        }

        public Builder configText(ConfigText config) {
            config.onConfig(textParams);
            return this;
        }

        public Builder configInput(ConfigInput config) {
            config.onConfig(inputParams);
            return this;
        }

        public Builder configItems(ConfigItems config) {
            config.onConfig(itemsParams);
            return this;
        }

        public Builder configPositive(ConfigButton config) {
            if (positiveParams == null) {
                positiveParams = new ButtonParams();
            }
            config.onConfig(positiveParams);
            return this;
        }

        public DialogFragment show(FragmentManager manager) {
            CircleDialog dialog = new CircleDialog();
            dialog.builder = this;
            dialog.setCancelable(cancelable);
            dialog.show(manager, "circleDialog");
            return dialog;
        }
    }
}
