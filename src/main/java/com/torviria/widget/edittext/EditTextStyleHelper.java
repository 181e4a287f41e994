/*
 * Keeps, for each styleable attribute, the resource id read from XML and whether the app has since
 * replaced that style through a setter, so the resource can be resolved again later without
 * undoing the app's choice. loadAttributes fills the slots once from the view constructor.
 * VEditText's overridden setters call the mark methods. applyPendingStyles runs on configuration
 * change and reapplies every slot that still has a resource id and was not marked.
 */
package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import uibase.TextWeightUtils;

class EditTextStyleHelper {
    private final VEditText view;
    private final StyleSlot backgroundSlot = new StyleSlot();
    private final StyleSlot textColorSlot = new StyleSlot();
    private final StyleSlot hintColorSlot = new StyleSlot();
    private final StyleSlot highlightSlot = new StyleSlot();
    private final StyleSlot cursorSlot = new StyleSlot();

    /**
     * A resource id of 0 means the attribute was absent; dirty means the app set that style
     * itself, which blocks reapplying the resource.
     */
    private static class StyleSlot {
        private int resId;
        private boolean dirty;
        boolean needsApply() {
            return !isDirty() && resId != 0;
        }
        boolean isDirty() {
            return dirty;
        }

        /**
         * A null or empty array is a no-op.
         */
        static void clearDirty(StyleSlot... slots) {
            if (slots == null || slots.length == 0) {
                return;
            }
            for (StyleSlot slot : slots) {
                slot.dirty = false;
            }
        }
    }

    EditTextStyleHelper(VEditText view) {
        this.view = view;
    }

    void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, editres.EditTextAttrs.STYLEABLE, defStyle, 0);

        backgroundSlot.resId = typedArray.getResourceId(editres.EditTextAttrs.BACKGROUND, 0);
        textColorSlot.resId = typedArray.getResourceId(editres.EditTextAttrs.TEXT_COLOR, 0);
        hintColorSlot.resId = typedArray.getResourceId(editres.EditTextAttrs.HINT_COLOR, 0);
        highlightSlot.resId = typedArray.getResourceId(editres.EditTextAttrs.HIGHLIGHT_COLOR, 0);
        cursorSlot.resId = typedArray.getResourceId(editres.EditTextAttrs.CURSOR_DRAWABLE, 0);
        // A weight of 0 doubles as "attribute not set", so it is never applied.
        int weight = typedArray.getInteger(editres.EditTextAttrs.TEXT_WEIGHT, 0);

        typedArray.recycle();
        if (weight != 0) {
            // Values above 100 are scaled down by ten, so 700 becomes 70, while 65 passes through
            // unchanged.
            TextWeightUtils.applyWeight(view, weight > 100 ? (weight / 10) : weight);
        }
        // Starts every slot clean, so only setter calls made after loading count as app overrides.
        StyleSlot.clearDirty(
                backgroundSlot, textColorSlot, hintColorSlot,
                highlightSlot, cursorSlot);
    }

    /**
     * The resets below are needed because most of these setters go through VEditText's overrides,
     * which mark the slot dirty again; without them the first reapply would look like an app
     * choice and block every later reapply.
     */
    void applyPendingStyles() {
        if (backgroundSlot.needsApply()) {
            view.setBackground(view.getContext().getDrawable(backgroundSlot.resId));
            backgroundSlot.dirty = false;
        }
        if (textColorSlot.needsApply()) {
            view.setTextColor(resolveColorList(
                    view.getContext(), textColorSlot.resId));
            textColorSlot.dirty = false;
        }
        if (hintColorSlot.needsApply()) {
            view.setHintTextColor(resolveColorList(
                    view.getContext(), hintColorSlot.resId));
            hintColorSlot.dirty = false;
        }
        if (highlightSlot.needsApply()) {
            view.setHighlightColor(view.getContext().getColor(highlightSlot.resId));
            highlightSlot.dirty = false;
        }
        if (cursorSlot.needsApply()) {
            view.setTextCursorDrawable(cursorSlot.resId);
            cursorSlot.dirty = false;
        }
    }

    void markBackgroundChanged() {
        backgroundSlot.dirty = true;
    }

    void markHighlightChanged() {
        highlightSlot.dirty = true;
    }

    void markTextColorChanged() {
        textColorSlot.dirty = true;
    }

    void markCursorChanged() {
        cursorSlot.dirty = true;
    }

    /**
     * True once the app has called setHighlightColor after loading; VEditText then keeps the app's
     * highlight over the theme default.
     */
    boolean isHighlightUserSet() {
        return highlightSlot.isDirty();
    }

    private static ColorStateList resolveColorList(Context context, int resId) {
        return context.getColorStateList(resId);
    }
}
