/*
 * A RippleDrawable whose white mask bounds the ripple to the item; the ripple colour is also kept
 * in a field so that a selected-state layer can later be built from it.
 */
package ripple;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;

import popup.PopupColors;

/**
 * An item's pressed background: a ripple bounded by the item. Outside the default item style a
 * selected item keeps the pressed colour.
 */
public class ItemRippleDrawable extends RippleDrawable {
    private ColorStateList rippleColor;
    private int selectedLayer = -1;

    public ItemRippleDrawable(Context context) {
        this(context, context.getColor(PopupColors.itemPressedColor));
    }

    public ItemRippleDrawable(Context context, int color) {
        // The mask's colour does not show; only its opaque area clips the ripple.
        super(ColorStateList.valueOf(color), null, new ColorDrawable(Color.WHITE));
        rippleColor = ColorStateList.valueOf(color);
    }

    public void setRippleColor(ColorStateList color) {
        rippleColor = color;
        setColor(color);
    }

    public void setDefaultItemStyle(boolean defaultStyle) {
        // Adds the selected layer at most once: selectedLayer holds its index from addLayer, -1
        // until then, so repeat calls do nothing.
        if (defaultStyle || selectedLayer >= 0) {
            return;
        }
        StateListDrawable selected = new StateListDrawable();
        selected.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(rippleColor.getDefaultColor()));
        selectedLayer = addLayer(selected);
    }
}
