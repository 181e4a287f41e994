/*
 * A list row layout that keeps a visible divider out of its selection highlight, and on
 * configuration change posts a message to a handler that its owner supplies.
 */
package com.torviria.widget.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import popup.PopupIds;

public class VListItemView extends RelativeLayout
        implements AbsListView.SelectionBoundsAdjuster{
    public VListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Handler handler;

    @Override
    public void adjustListItemSelectionBounds(Rect bounds) {
        // Moves the selection top down by the divider height plus its vertical margins, so a 1 px
        // divider with 4 px top and bottom margins moves it 9 px.
        if (dividerView != null && dividerView.getVisibility() == VISIBLE) {
            LayoutParams lp = (LayoutParams) dividerView.getLayoutParams();
            bounds.top += dividerView.getHeight() + lp.topMargin + lp.bottomMargin;
        }
    }

    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Sends what 100 after 100 ms and replaces any pending one, so repeated changes yield one
        // message.
        sendDelayedMessage(100, true, 100);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // Null if the layout has no divider, which turns off the bounds adjustment.
        dividerView = this.findViewById(PopupIds.divider);
    }

    public void sendDelayedMessage(int what, boolean removePrevious, long delay) {
        // Without a handler, the message is dropped silently.
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(what);
        if (removePrevious) {
            handler.removeMessages(message.what);
        }

        handler.sendMessageDelayed(message, delay);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private View dividerView;
}
