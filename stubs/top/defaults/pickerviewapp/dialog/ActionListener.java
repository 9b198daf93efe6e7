// Stand-in for the picker library's dialog button listener (top.defaults.pickerviewapp).
package top.defaults.pickerviewapp.dialog;

import com.garteria.app.guide.dialog.BaseDialogFragment;

public interface ActionListener {
    void onCancelClick(BaseDialogFragment dialog);

    void onDoneClick(BaseDialogFragment dialog);
}
