/*
 * TextView that dims itself and its background to half opacity while pressed and restores them on
 * release or cancel. setViewClickable sets a separate flag that turns this effect off and leaves
 * the view fixed in the dimmed or full state.
 */
package com.vivo.demoswitch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextButtonView extends TextView {
    private boolean clickable = true;

    public TextButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TextButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // With the flag off, the touch goes to TextView unchanged, so the dimmed look set by
        // setViewClickable(false) persists.
        if(!this.clickable) {
           return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // mutate() gives this view its own background state, so the alpha change does not
                // reach other views sharing the drawable.
                getBackground().mutate().setAlpha(127);
                setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getBackground().mutate().setAlpha(255);
                setAlpha(1f);
                break;
        }
        return super.onTouchEvent(event);
    }

    public boolean getViewClickable() {
        return this.clickable;
    }

    public void setViewClickable(boolean clickable) {
        this.clickable = clickable;
        if(!this.clickable){
            getBackground().mutate().setAlpha(127);
            setAlpha(0.5f);
        }else{
            getBackground().mutate().setAlpha(255);
            setAlpha(1f);
        }
    }
}
