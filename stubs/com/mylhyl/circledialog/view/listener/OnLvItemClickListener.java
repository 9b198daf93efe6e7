// Stand-in for the CircleDialog library's list item callback: true closes the dialog.
package com.mylhyl.circledialog.view.listener;

import android.view.View;

public interface OnLvItemClickListener {
    boolean onItemClick(View view, int position);
}
