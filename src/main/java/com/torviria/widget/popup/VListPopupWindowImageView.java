/*
 * An ImageView whose tint list, set through setImageTintListTorviRia, applies only while the
 * drawable is a VectorDrawable; any other drawable is shown untinted.
 */
package com.torviria.widget.popup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class VListPopupWindowImageView extends ImageView {
    public VListPopupWindowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void applyTint(Drawable drawable) {
        if (!(drawable instanceof VectorDrawable)) {
            // 非Vector则不受 Tint控制
            setImageTintList(null);
        } else {
            setImageTintList(originTintList);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The tint is chosen before the drawable is set, so the new drawable first appears with
        // the right tint.
        applyTint(drawable);
        super.setImageDrawable(drawable);
    }

    /**
     * 设置tint, 不主动设置则不使用
     */
    public void setImageTintListTorviRia(ColorStateList tint) {
        originTintList = tint;
        // Reapplies at once to the current drawable; with no tint set, vectors are also shown
        // untinted.
        applyTint(getDrawable());
    }


    private ColorStateList originTintList;
}
