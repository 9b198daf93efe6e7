package com.garteria.app.guide.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * The dialog type the picker's ActionListener hands back.
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
