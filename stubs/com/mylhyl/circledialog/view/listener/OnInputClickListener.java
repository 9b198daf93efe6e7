// Stand-in for the CircleDialog library's input button callback: true closes the dialog.
package com.mylhyl.circledialog.view.listener;

import android.view.View;

public interface OnInputClickListener {
    boolean onClick(String text, View v);
}
