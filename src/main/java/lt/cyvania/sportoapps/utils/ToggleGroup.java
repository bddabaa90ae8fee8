package lt.cyvania.sportoapps.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

/**
 * A RadioGroup for ToggleButtons: of its ToggleButton children exactly one stays checked once one
 * is. Tapping the checked one leaves it checked; checking another unchecks the rest.
 */
public class ToggleGroup extends LinearLayout {

    /**
     * NO_ID until some child is checked.
     */
    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener = null;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Set while the group changes its children itself, so those changes are not handled a
            // second time.
            if (mProtectFromCheckedChange) return;

            if (isChecked) {
                check(buttonView.getId());
            } else if (buttonView.getId() == mCheckedId) {
                // the checked toggle cannot be turned off by itself
                mProtectFromCheckedChange = true;
                // Re-checking fires this listener again; the flag makes that call return at once.
                buttonView.setChecked(true);
                mProtectFromCheckedChange = false;
            }
        }
    };

    public ToggleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof ToggleButton) {
            // check runs before super.addView, so the new child is not among the children yet and
            // stays checked while the earlier ones are unchecked.
            if (((ToggleButton) child).isChecked()) check(child.getId());
            ((ToggleButton) child).setOnCheckedChangeListener(mChildListener);
        }
        super.addView(child, index, params);
    }

    /**
     * Checks the child with this id and unchecks the others; the listener hears of a change only.
     */
    public void check(int id) {
        mProtectFromCheckedChange = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ToggleButton) {
                ((ToggleButton) child).setChecked(child.getId() == id);
            }
        }
        mProtectFromCheckedChange = false;

        // Checking the already checked id only re-syncs the buttons; the listener is not called.
        if (id != mCheckedId) {
            mCheckedId = id;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, id);
            }
        }
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ToggleGroup group, int checkedId);
    }
}
