package com.garteria.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText whose right drawable works as a button, e.g. the eye that shows or hides a password.
 */
public class VisibleEditText extends EditText {

    public interface IRightButtonClickListener {
        void onRightButtonClick();
    }

    private IRightButtonClickListener mRightButtonClickListener;

    public VisibleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRightDrawable(Drawable drawable) {
        setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public void setRightButtonClickListener(IRightButtonClickListener listener) {
        mRightButtonClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that ends on the right drawable counts as a click on it.
        if (event.getAction() == MotionEvent.ACTION_UP && mRightButtonClickListener != null
                && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            mRightButtonClickListener.onRightButtonClick();
        }
        return super.onTouchEvent(event);
    }
}
