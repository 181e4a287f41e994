/*
 * Shows a list of menu rows in a ListPopupWindow beside an anchor view, keeping it inside the
 * screen or a content container. show() checks the anchor and activity and refreshes display state
 * and colours. Unless a user adapter was set, it builds rows from the title, icon and flag arrays
 * through ListItemAdapter. It then measures the rows for width and height, picks offsets and an
 * enter/exit animation style from animationMode, calls the framework show and styles the list's
 * container. Dismissal goes through an internal listener that resets the anchor's selection and
 * notifies registered listeners; show listeners get onShowing before the framework show and
 * onShown after it. Configuration, focus and system colour callbacks act only while showing, then
 * reapply colours and either show again or refresh the rows.
 */
package com.torviria.widget.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import popup.PopupAnimationHelper;
import popup.PopupColors;
import popup.PopupDimens;
import popup.PopupDrawables;
import popup.PopupIds;
import popup.PopupLayoutUtils;
import popup.PopupLayouts;
import popup.PopupStyles;

import responsive.DisplayState;
import responsive.DisplayStateHelper;

import ripple.ItemRippleDrawable;

import tags.AnchorTags;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import utils.BooleanUtils;
import utils.CollectionUtils;
import utils.LogUtils;
import utils.NightModeUtils;
import utils.ReflectionUtils;
import utils.ResUtils;
import utils.RtlUtils;
import utils.ScreenUtils;
import utils.SystemColorUtils;
import utils.TextSizeUtils;
import utils.TextStyleUtils;
import utils.ThemeUtils;
import utils.ViewUtils;

/**
 * 列表弹窗，根据锚点位置计算偏移后显示。
 */
public class VListPopupWindow extends ListPopupWindow implements SystemColorUtils.SystemColorListener, ViewTreeObserver.OnWindowFocusChangeListener, ComponentCallbacks, ViewTreeObserver.OnWindowAttachListener {

    private static final String TAG = "VListPopupWindow";

    /**
     * 动画模式，默认为0
     */
    private int animationMode = 0;

    /**
     * Delay in milliseconds that dismissWithAnimation uses unless a choice list in default style
     * needs its selection to be seen.
     */
    private static final long DISMISS_DURATION_MIN = 60;
    /**
     * Longer delay for choice lists in item style 0; also set as the duration of the anchor's
     * dismiss animator before updateAnchorSelectedState starts it.
     */
    private static final long DISMISS_DURATION = 250;

    /**
     * Source of every resource, configuration and display lookup; ListItemAdapter's inflater and
     * configHandler read it too.
     */
    private Context context;
    /**
     * 记录所属context的当前uiMode值，由于配置监听接口兼容性问题，使用该值比较是否需要同步changeSkinColor
     **/
    private int uiModeType;

    /**
     * 只能使用默认的menu样式
     */
    private int itemStyle = PopupLayouts.itemContentIconLeft;

    /**
     * When false, updateAnchorState returns at once, so the anchor's selected state and
     * accessibility delegate are left alone.
     */
    private boolean animateAnchor = true;

    /**
     * A HashSet, so adding the same listener twice registers it once and call order is not fixed;
     * the dismiss listener walks a copy, so a listener may add or remove listeners inside
     * onDismiss.
     */
    private Set<PopupWindow.OnDismissListener> dismissListeners = new HashSet<>();
    /**
     * Fed by addShowListener and read through a copy by popupStateListener, for the same reason as
     * dismissListeners.
     */
    private Set<PopupStateListener> showListeners = new HashSet<>();
    /**
     * Set by dismiss() just before super.dismiss(); the internal dismiss listener reads it to tell
     * a close made through this class from one made by the framework, then resets it to false.
     */
    private boolean selfDismiss;

    /**
     * Reset to false by each show(); the first window focus gain only sets it, and every later
     * gain re-runs onConfigurationChanged.
     */
    private boolean refocused = false;
    /**
     * data
     **/
    private String[] itemTitles;
    /**
     * With itemTitles and the two flag arrays, the source of the default rows: setItemData walks
     * the titles by index and reads the same index from each of the others.
     */
    private List<Drawable> itemIcons;
    private Boolean[] itemEnabledFlags;

    private Boolean[] itemCheckedFlags;
    /**
     * Set through setAdapter; when non-null, show() skips building default rows and measureContent
     * measures this adapter instead.
     */
    private ListAdapter userAdapter;
    /**
     * Created on the first show() without a user adapter and reused after that; getDefaultAdapter
     * returns null until then.
     */
    private ListItemAdapter listAdapter;
    /**
     * The anchor that was in place before the last setAnchorView call, held weakly so the popup
     * does not keep it alive; updateAnchorSelectedState deselects it once and drops the reference.
     */
    private WeakReference<View> anchorViewRef;

    /**
     * Show and dismiss animators are read from tags on the anchor; each listener is kept so it can
     * be removed before a new one is added, so repeated shows do not stack listeners on the same
     * animator.
     */
    private ValueAnimator showAnimator;
    private Animator.AnimatorListener showAnimatorListener;
    private ValueAnimator dismissAnimator;
    private Animator.AnimatorListener dismissAnimatorListener;
    /**
     * Listener
     **/
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // A close that did not come through dismiss() still goes through this class's
            // dismiss(), so the ListPopupWindow dismiss also runs.
            if (!selfDismiss) {
                VListPopupWindow.this.dismiss();
            }
            selfDismiss = false;
            // Cleared so the next updateSpringEffect sees a change and applies the spring setting
            // again after a re-show.
            listScrollable = false;
            updateAnchorState(false);
            // The focus listener was added to the list's container through onWindowAttached; it is
            // removed here so a closed popup stops reacting to focus.
            if (VListPopupWindow.this.getListView() != null && VListPopupWindow.this.getListView().getParent() instanceof View) {
                ((View) VListPopupWindow.this.getListView().getParent()).getViewTreeObserver().removeOnWindowFocusChangeListener(VListPopupWindow.this);
            }
            // Listeners are called from a copy, so one that changes dismissListeners during the
            // loop does not disturb the iteration; null entries are skipped.
            Set<PopupWindow.OnDismissListener> copySet = new HashSet<>();
            CollectionUtils.addAll(copySet, dismissListeners);
            for (PopupWindow.OnDismissListener listener : copySet) {
                if (listener == null) {
                    continue;
                }
                listener.onDismiss();
            }
        }
    };

    /**
     * Internal fan-out that show() calls before and after the framework show; each call copies
     * showListeners first, as the dismiss path does.
     */
    private PopupStateListener popupStateListener = new PopupStateListener() {
        @Override
        public void onShowing(VListPopupWindow popupWindow) {
            Set<PopupStateListener> copySet = new HashSet<>();
            CollectionUtils.addAll(copySet, showListeners);
            for (PopupStateListener listener : copySet) {
                if (listener == null) {
                    continue;
                }
                listener.onShowing(popupWindow);
            }
        }

        @Override
        public void onShown(VListPopupWindow popupWindow) {
            Set<PopupStateListener> copySet = new HashSet<>();
            CollectionUtils.addAll(copySet, showListeners);
            for (PopupStateListener listener : copySet) {
                if (listener == null) {
                    continue;
                }
                listener.onShown(popupWindow);
            }
        }
    };

    /**
     * Pushed to the ListView by updateChoiceMode; while it is CHOICE_MODE_NONE, updateItemState
     * ignores item selection and itemStyleType, and dismissWithAnimation uses the short delay.
     */
    private int choiceMode = ListView.CHOICE_MODE_NONE;
    /**
     * Customized
     */
    private View contentAnchor;
    /**
     * Added on top of the automatically computed horizontal offset; verticalExtraOffset does the
     * same for the vertical one. Neither is used when the matching offset was set by hand.
     */
    private int horizontalExtraOffset;
    private int verticalExtraOffset;

    /**
     * Point inside the anchor, in anchor coordinates, that updateAnchorOffsetsAlt places the popup
     * against; updateAnchorOffsets does not read it or anchorLeft.
     */
    private int anchorTop;
    private int anchorLeft;
    /**
     * Written by measureContent and read by both offset methods, so it holds the height from the
     * latest measure.
     */
    private int listHeight = 0;
    /**
     * Measured content width after the maxWidth and minWidth clamps in show(); the horizontal
     * offsets are computed from it.
     */
    private int popupWidth;
    /**
     * -1 means no clamp; while autoMaxWidth is true, each updateDisplayState replaces it from
     * PopupLayoutUtils. minWidth and autoMinWidth work the same way.
     */
    private int maxWidth = -1;
    private int minWidth = -1;
    private boolean autoMaxWidth = true;
    private boolean autoMinWidth = true;
    /**
     * When true, updateDisplayState keeps visibleItemCount as it is instead of recomputing it for
     * the display.
     */
    private boolean heightFixed = false;
    /**
     * May be fractional: measureContent counts that many rows toward the height, taking only a
     * fraction of the row that crosses the limit, so that row is shown cut off.
     */
    private float visibleItemCount;
    /**
     * Last value pushed by updateSpringEffect; that method only acts when the list's scrollability
     * differs from this.
     */
    private boolean listScrollable = false;

    /**
     * Looked up on first need by getScreenHeight and kept.
     */
    private WindowManager windowManager;
    /**
     * Selects the tinting branch in updateItemState; 0 also marks the ripple as default style and,
     * in a choice mode, gives dismissWithAnimation the long delay.
     */
    private int itemStyleType = 0;
    /**
     * Refreshed by updateDisplayState at each show() and configuration change; it is still null
     * when the constructor calls updateColors.
     */
    private DisplayState displayInfo;
    private PopupAnimationHelper animationHelper;
    /**
     * When true, show() uses updateAnchorOffsetsAlt, which places against contentAnchor and the
     * anchorLeft/anchorTop point, instead of updateAnchorOffsets.
     */
    private boolean useMoreAnchorLayout = false;
    /**
     * 屏幕上下左右的留白
     */
    private int verticalMargin = ResUtils.dp2Px(4);
    /**
     * dp2Px(4) gives 12 px at a density of 3; both margins keep the popup this far from the edges
     * in the offset methods.
     */
    private int horizontalMargin = ResUtils.dp2Px(4);
    /**
     * Cleared by setHorizontalOffset, after which the offset methods keep the caller's value;
     * verticalOffsetAuto is cleared by setVerticalOffset in the same way.
     */
    private boolean horizontalOffsetAuto = true;
    private boolean verticalOffsetAuto = true;

    /**
     * Read once, at construction, and passed to every SystemColorUtils.applySystemColor call.
     */
    private boolean nightModeCompat = SystemColorUtils.isNightModeCompat();
    /**
     * Chooses theme-aware colour ids in updateColors and the pressed ripple colour in getView.
     */
    private boolean globalTheme = false;
    /**
     * Colors and Themes
     **/
    private ColorStateList normalTintList = null;
    /**
     * Set to the same ColorStateList instance as normalTintList by updateColors.
     */
    private ColorStateList iconTintList = null;

    /**
     * Rebuilt by updateColors and updateSelectedTint; it differs from the normal list only in the
     * states that carry the accent colour.
     */
    private ColorStateList selectedTintList = null;
    private int menuTextColor;
    /**
     * Accent colour for selected rows; the constructor passes it to PopupAnimationHelper, and
     * applyStyle feeds it to updateSelectedTint.
     */
    private int popupTextColor;
    /**
     * Resolved by updateColors; the background is tinted with it only while no userBackground is
     * set.
     */
    private int backgroundColorId = 0;
    /*** 上次显示时的显示状态 **/
    public int lastDisplayType;
    /**
     * Non-null once setBackgroundDrawable has run; the colour callbacks then use it as given
     * instead of tinting the default background.
     */
    private Drawable userBackground;
    /**
     * When null, the row layout's icon size stays; otherwise getView sets the start icon square to
     * this many pixels. endIconSize does the same for the end icon.
     */
    private Integer startIconSize;
    /**
     * Parent of the ListView, captured after super.show(); it carries the background, corner
     * radius, layout listener and window listeners.
     */
    private View listContainer;
    /**
     * Rows for the default adapter; setItemInfo writes it and each show() appends the rows built
     * from the arrays.
     */
    private List<DropDownListItem> data = new ArrayList<>();
    private Integer endIconSize;
    /**
     * 修改颜色
     */
    private ColorStateList userTintList = null;
    /**
     * When false, night mode changes do not reload colours and updateSelectedTint leaves the
     * selected tint alone.
     */
    private boolean autoTint = true;
    /**
     * -1 means the row layout's value is kept; the same holds for textSize (pixels) and textStyle.
     */
    private int textAppearance = -1;
    private int textSize = -1;
    private int textStyle = -1;
    /**
     * Runs on the main looper and is handed to every row view; a message whose what is 100 re-runs
     * onConfigurationChanged with the context's current configuration.
     */
    private Handler configHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                onConfigurationChanged(context.getResources().getConfiguration());
            }
        }
    };

    public VListPopupWindow(Context context) {
        this(context, null);
    }

    public VListPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        // Falls back to the library's default popup style when no style resource is given.
        this(context, attrs, defStyleAttr, PopupStyles.defaultStyle);
    }

    public VListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Logs a fixed identification string at construction.
        LogUtils.i(TAG, "VListPopupWindow: vlistpopupwindow_4.1.0.6-周四 下午 2024-01-04 19:46:28.739 CST +0800");
        this.context = context;
        globalTheme = ThemeUtils.isGlobalThemeEnabled(context);
        // Only the night bits of uiMode are kept, so onUiModeChanged reacts to a day/night switch
        // and not to other uiMode changes.
        uiModeType = this.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // Colours are loaded before the helper is built because the helper takes popupTextColor.
        updateColors();

        animationHelper = new PopupAnimationHelper(this, this.context, popupTextColor);
    }

    /**
     * Writes the view's window position into location and, when a parent is given, subtracts the
     * parent's window position; a view at (300, 900) in a parent at (0, 200) gives (300, 700). The
     * same array is returned.
     */
    private static int[] getRelativeLocation(int[] location, View parent, View view) {
        view.getLocationInWindow(location);
        if (parent == null) {
            return location;
        }
        int[] parentLocation = new int[2];
        parent.getLocationInWindow(parentLocation); // 获取父布局在窗口中的坐标
        location[0] = location[0] - parentLocation[0];
        location[1] = location[1] - parentLocation[1];
        return location;
    }

    /* -------------------- 坐标信息 -------------------- */

    /**
     * 获取可用的高度值
     */
    private int getAnchorHeight(Context context, View parent) {
        // Without a container the whole real display height is the limit; with one, its laid-out
        // height.
        if (parent == null) {
            return getScreenHeight(context);
        }
        return parent.getHeight();
    }

    /**
     * 获取可用的宽度值
     */
    private static int getAnchorWidth(Context context, View parent) {
        // Without a container the screen width is the limit; with one, its measured width.
        if (parent == null) {
            return ScreenUtils.getScreenWidth(context);
        }
        return parent.getMeasuredWidth();
    }

    private int getScreenHeight(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics counts the full display, system bars included, so the limit is the
        // physical height.
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Positions relative to contentAnchor around the point (anchorLeft, anchorTop) in the anchor;
     * the framework places the popup below the anchor's bottom and the offsets move it from there.
     */
    private void updateAnchorOffsetsAlt() {
        if (getAnchorView() == null) {
            return;
        }
        final int[] location = new int[2];
        getRelativeLocation(location, contentAnchor, getAnchorView());
        int xOffset = getHorizontalOffset();
        int yOffset = getVerticalOffset();

        boolean showBelow = true;
        boolean showAbove = true;
        boolean roomOnLeft = true;
        if (verticalOffsetAuto) {
            int height = listHeight;
            int anchorHeight = getAnchorView().getMeasuredHeight();
            int availableHeight = getAnchorHeight(context, contentAnchor);

            if (2 == animationMode || 0 == animationMode) {
                // Modes 0 and 2 prefer below: anchor at y 700, anchorTop 40, list 500 and margin
                // 12 need 1252 < available height, so 1500 fits.
                showBelow = location[1] + anchorTop + height + verticalMargin < availableHeight;
                if (showBelow) {
                    // The offset is relative to the anchor's bottom, so -(anchorHeight -
                    // anchorTop) puts the popup's top at the point: a 120 px anchor with anchorTop
                    // 40 gives -80. A point within the margin of the top uses the margin instead.
                    yOffset = location[1] + anchorTop < verticalMargin
                            ? verticalMargin
                            : -(anchorHeight - anchorTop);
                } else {
                    // When placed above, subtracting the list height puts the popup's bottom at
                    // the point, unless the point lies within the margin of the container's
                    // bottom.
                    yOffset = availableHeight - location[1] - anchorTop < verticalMargin
                            ? availableHeight - location[1] - verticalMargin
                            : -(anchorHeight - anchorTop) - height;
                }
            } else if (3 == animationMode || 1 == animationMode) {
                // Modes 1 and 3 prefer above and need more room above the point than the list
                // height plus the margin.
                showAbove = location[1] + anchorTop > height + verticalMargin;
                if (showAbove) {
                    // Puts the popup's bottom edge at the point.
                    yOffset = anchorTop - anchorHeight - height;
                } else {
                    // Falling back below, the top goes to the point, pushed down to at least the
                    // margin when anchorTop is smaller.
                    yOffset = (anchorTop < verticalMargin ? verticalMargin : anchorTop) - anchorHeight;
                }
            }
            super.setVerticalOffset(yOffset + verticalExtraOffset);
        }

        // Modes 0 and 1 try to end the popup at the point: anchor x 800, anchorLeft 50 and width
        // 600 give 850 > 612, so room is found and the offset -550 spans 250 to 850 in a 1080-wide
        // container.
        if (horizontalOffsetAuto) {
            int width = popupWidth;
            int availableWidth = getAnchorWidth(context, contentAnchor);
            int anchorWidth = getAnchorView().getWidth();
            if (0 == animationMode || 1 == animationMode) {
                roomOnLeft = location[0] + anchorLeft > width + horizontalMargin;
                if (roomOnLeft) {
                    xOffset = location[0] + anchorLeft + horizontalMargin > availableWidth
                            ? (anchorWidth - horizontalMargin - width)
                            : -width + anchorLeft;
                } else {
                    // With no room on the left, the popup starts at the point, or at the margin
                    // when anchorLeft is smaller.
                    xOffset = anchorLeft < horizontalMargin ? horizontalMargin : anchorLeft;
                }

            } else if (2 == animationMode || 3 == animationMode) {
                // Modes 2 and 3 centre the popup on the point, then pin it to the left margin or
                // pull it in from the right edge when half the width does not fit.
                xOffset = location[0] + anchorLeft
                        < width / 2 + horizontalMargin
                        ? horizontalMargin
                        : availableWidth < (location[0] + anchorLeft + (width / 2 + horizontalMargin))
                        ? -(width + horizontalMargin - availableWidth)
                        : anchorLeft - (width / 2);
            }
            super.setHorizontalOffset(xOffset + horizontalExtraOffset);
        }
        // roomOnLeft decides the corner of the animation; right-to-left is not considered in this
        // layout.
        setAnimationStyleByPosition(showBelow, showAbove, roomOnLeft, false);
    }

    /**
     * Uses the anchor's window position and the real screen size; an offset of 0 leaves the popup
     * directly under the anchor.
     */
    private void updateAnchorOffsets() {
        if (getAnchorView() == null) {
            return;
        }
        final int[] location = new int[2];
        getAnchorView().getLocationInWindow(location);
        int xOffset = getHorizontalOffset();
        int yOffset = getVerticalOffset();

        boolean showBelow = true;
        boolean showAbove = true;
        boolean rtl = RtlUtils.isRtl(context);
        if (verticalOffsetAuto) {
            int height = listHeight;
            int anchorHeight = getAnchorView().getMeasuredHeight();
            int screenHeight = getAnchorHeight(context, null);

            if (2 == animationMode || 0 == animationMode) {
                // Anchor at y 300, height 120, list 500 and margin 12 give 932 < 2400, so the
                // popup opens below with offset 0, or the margin when the anchor starts above it.
                showBelow = location[1] + height + verticalMargin + anchorHeight < screenHeight;
                yOffset = showBelow
                        ? location[1] < verticalMargin
                        ? verticalMargin
                        : 0
                        : (screenHeight - location[1] < verticalMargin ? screenHeight - location[1] - verticalMargin : 0);
            } else if (3 == animationMode || 1 == animationMode) {
                showAbove = location[1] > height + verticalMargin;
                // Above puts the popup's bottom at the anchor's top; otherwise 0 keeps it under
                // the anchor, and with no margin it overlaps the anchor instead.
                yOffset = showAbove ? -anchorHeight - height : (verticalMargin > 0 ? 0 : -anchorHeight);
            }
            super.setVerticalOffset(yOffset + verticalExtraOffset);
        }

        if (horizontalOffsetAuto) {
            int width = popupWidth;
            int availableWidth = ScreenUtils.getScreenWidth(context);
            int anchorWidth = getAnchorView().getWidth();

            if (0 == animationMode || 1 == animationMode) {
                // Integer division comes first: for a 100 px anchor, 100 / 5 is 20, so
                // right-to-left gives 30 px and left-to-right gives -width + 80, ending the popup
                // 80 px into the anchor.
                xOffset = rtl
                        ? (int) ((anchorWidth / 5 * 1.5))
                        : -width + anchorWidth / 5 * 4;
                int leftOffset = location[0] + xOffset;
                int rightOffset = availableWidth - (location[0] + xOffset + width);

                // Both edges must keep the margin; anchor x 20 with offset -520 gives leftOffset
                // -500, so the offset becomes 12 - 20 = -8 and the popup starts at the margin.
                boolean fitsScreen = leftOffset >= horizontalMargin && rightOffset >= horizontalMargin;
                if (!fitsScreen) {
                    xOffset = leftOffset < horizontalMargin
                            ? horizontalMargin - location[0]
                            : -(location[0] - (availableWidth - width - horizontalMargin));
                }
            } else if (2 == animationMode || 3 == animationMode) {
                // -(width - anchorWidth) / 2 centres the popup on the anchor, unless half the
                // popup would cross the margin at either screen edge, where it is pinned to that
                // margin.
                xOffset = location[0] + anchorWidth / 2 < width / 2 + horizontalMargin
                        ? -location[0] + horizontalMargin
                        : availableWidth - location[0] - anchorWidth / 2 < width / 2 + horizontalMargin
                        ? -width + (availableWidth - location[0]) - horizontalMargin
                        : -(width - anchorWidth) / 2;
            }
            super.setHorizontalOffset(xOffset + horizontalExtraOffset);
        }

        // roomOnLeft is always true here, so in modes 0 and 1 the corner of the animation follows
        // right-to-left layout and the vertical choice.
        setAnimationStyleByPosition(showBelow, showAbove, true, rtl);
    }

    /**
     * 判断view是否支持修改颜色
     *
     * @param v         view
     * @param tintColor tintColor
     * @param drawable  drawable
     */
    private void tintIcon(ImageView v, ColorStateList tintColor, Drawable drawable) {
        // Only this library's image view takes a tint, and only when the row has a drawable; other
        // ImageViews keep their own colours.
        if (v instanceof VListPopupWindowImageView && drawable != null) {
            ((VListPopupWindowImageView) v).setImageTintListTorviRia(tintColor);
        }
    }

    /**
     * Does nothing until show() has captured listContainer; the list's own background is cleared
     * so only the container's is drawn.
     */
    private void setPopupBackground(Drawable background) {
        if (getListView() != null && listContainer != null) {
            getListView().setBackground(null);
            listContainer.setBackground(background);
        }
    }

    /**
     * 固定的滚动条颜色
     */
    private void updateScrollbarThumb() {
        if (getListView() != null) {
            // The drawable is reloaded on each call, so a day/night switch picks up the matching
            // resource.
            Drawable drawable = ResUtils.getDrawable(context, PopupDrawables.scrollbarThumb);
            getListView().setVerticalScrollbarThumbDrawable(drawable);
        }
    }

    private void updateItemState(ItemViewHolder holder, DropDownListItem item) {
        // Without a choice mode, selected and activated are cleared, because a recycled row may
        // carry them from its last bind.
        if (choiceMode == ListView.CHOICE_MODE_NONE) {
            holder.rootView.setSelected(false);
            holder.rootView.setActivated(false);
            ViewUtils.setVisibility(holder.checkIcon, View.GONE);
            ViewUtils.setTextColor(holder.titleView, normalTintList);
            tintIcon(holder.startIconView, iconTintList, item.getLeftIcon());
            tintIcon(holder.endIconView, iconTintList, item.getRightIcon());
            return;
        }
        // Style 1 shows the check and tints title and icons with the selected list; style 2 tints
        // only title and check; 3 hides the check and tints everything; 4 hides it and tints only
        // the title; 0 uses normal colours.
        if (itemStyleType == 1) {
            ViewUtils.setVisibility(holder.checkIcon, item.isItemSelected() ? View.VISIBLE : View.GONE);
            ViewUtils.setImageTintList(holder.checkIcon, selectedTintList);
            ViewUtils.setTextColor(holder.titleView, selectedTintList);
            tintIcon(holder.startIconView, selectedTintList, item.getLeftIcon());
            tintIcon(holder.endIconView, selectedTintList, item.getRightIcon());
        } else if (itemStyleType == 2) {
            ViewUtils.setVisibility(holder.checkIcon, item.isItemSelected() ? View.VISIBLE : View.GONE);
            ViewUtils.setImageTintList(holder.checkIcon, selectedTintList);
            ViewUtils.setTextColor(holder.titleView, selectedTintList);
            tintIcon(holder.startIconView, iconTintList, item.getLeftIcon());
            tintIcon(holder.endIconView, iconTintList, item.getRightIcon());
        } else if (itemStyleType == 3) {
            ViewUtils.setVisibility(holder.checkIcon, View.GONE);
            ViewUtils.setTextColor(holder.titleView, selectedTintList);
            tintIcon(holder.startIconView, selectedTintList, item.getLeftIcon());
            tintIcon(holder.endIconView, selectedTintList, item.getRightIcon());
        } else if (itemStyleType == 4) {
            ViewUtils.setVisibility(holder.checkIcon, View.GONE);

            ViewUtils.setTextColor(holder.titleView, selectedTintList);
            tintIcon(holder.startIconView, iconTintList, item.getLeftIcon());
            tintIcon(holder.endIconView, iconTintList, item.getRightIcon());
        } else if (itemStyleType == 0) {
            ViewUtils.setVisibility(holder.checkIcon, View.GONE);
            ViewUtils.setTextColor(holder.titleView, normalTintList);
            tintIcon(holder.startIconView, iconTintList, item.getLeftIcon());
            tintIcon(holder.endIconView, iconTintList, item.getRightIcon());
        }
        // Selection and activation are set last; the colour state lists applied above take the
        // accent through these states.
        holder.rootView.setSelected(item.isItemSelected());
        holder.rootView.setActivated(item.isItemSelected());
    }

    /* -------------------- Internal API -------------------- */

    /**
     * Adapter
     ***/
    class ListItemAdapter extends BaseAdapter {
        /**
         * Rows are held in a list of the adapter's own, refilled by setItems.
         */
        private List<DropDownListItem> items = new ArrayList<>();
        private final LayoutInflater inflater = LayoutInflater.from(context);
        /**
         * Set by applyStyle and the system colour callbacks, and applied only to dividers that are
         * visible when a row is bound.
         */
        private ColorStateList tintList;

        public ListItemAdapter() {
        }

        public void setTintList(ColorStateList tintList) {
            this.tintList = tintList;
        }

        public void setItems(List<DropDownListItem> items) {
            CollectionUtils.setAll(this.items, items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return CollectionUtils.getItem(items, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 0 for the first row, 1 middle, 2 last, 3 for a lone row: three rows give 0, 1, 2, two
         * give 0, 2, one gives 3. With four view types, a recycled view always matches its
         * position's layout.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                if (getCount() == 1) {
                    return 3;
                }
                return 0;
            }
            if (position == getCount() - 1) {
                return 2;
            }
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemType = getItemViewType(position);
            ItemViewHolder holder;
            int layoutRes;
            if (convertView == null) {
                switch (itemType) {
                    case 0:
                        layoutRes = PopupLayouts.itemFirst;
                        break;
                    case 1:
                        layoutRes = PopupLayouts.itemMiddle;
                        break;
                    case 2:
                        layoutRes = PopupLayouts.itemLast;
                        break;
                    default:
                        layoutRes = PopupLayouts.itemSingle;
                        break;
                }
                // Inflated with no parent, so the root has no layout params until measureView
                // gives it WRAP_CONTENT.
                convertView = inflater.inflate(layoutRes, null);
                PopupLayoutUtils.applyItemStyle(convertView, PopupIds.itemContent, itemStyle);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            int paddingStartId;
            int topMarginId;
            int bottomMarginId;
            // Reads landscapeDisplay, set by updateDisplayState, so rows follow the display state
            // of the latest show or configuration change.
            if (VListPopupWindow.this.landscapeDisplay) {
                paddingStartId = PopupDimens.itemPaddingStartLandscape;
                topMarginId = PopupDimens.itemEdgeMarginLandscape;
                bottomMarginId = topMarginId;
            } else {
                paddingStartId = PopupDimens.itemPaddingStart;
                // A lone row uses its own edge margin; first and last rows take it from the
                // display state.
                if (itemType != 3) {
                    topMarginId = PopupLayoutUtils.getItemEdgeMarginId(displayInfo);
                    bottomMarginId = PopupLayoutUtils.getItemEdgeMarginId(displayInfo);
                } else {
                    topMarginId = PopupDimens.itemEdgeMarginSingle;
                    bottomMarginId = topMarginId;
                }
            }
            ViewUtils.setPaddingStart(holder.containerView, ResUtils.getDimensionPixelSize(context, paddingStartId));
            // Only the outer edges of the list get a margin: the first row's top, the last row's
            // bottom, and both for a lone row.
            if (itemType == 0) {
                ViewUtils.setMarginTop(holder.backgroundView, ResUtils.getDimensionPixelSize(context, topMarginId));
            } else if (itemType == 2) {
                ViewUtils.setMarginBottom(holder.backgroundView, ResUtils.getDimensionPixelSize(context, bottomMarginId));
            } else if (itemType == 3) {
                ViewUtils.setMarginTop(holder.backgroundView, ResUtils.getDimensionPixelSize(context, bottomMarginId));
                ViewUtils.setMarginBottom(holder.backgroundView, ResUtils.getDimensionPixelSize(context, bottomMarginId));
            }

            ((VListItemView) holder.rootView).setHandler(configHandler);

            DropDownListItem info = CollectionUtils.getItem(items, position);
            ViewUtils.setText(holder.titleView, info.getTitle());

            // 自定义字体样式
            if (textAppearance != -1) {
                // Appearance is applied first, so an explicit textSize or textStyle set below
                // overrides what the appearance brings.
                holder.titleView.setTextAppearance(context, textAppearance);
            }

            if (textSize != -1) {
                ViewUtils.setTextSize(holder.titleView, TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            if (textStyle != -1) {
                TextStyleUtils.setTextStyle(context, holder.titleView, textStyle);
            }

            // Runs after every size setting so the limit applies to the final size.
            TextSizeUtils.limitTextSize(holder.titleView);
            ViewUtils.setVisibility(holder.startIconView, info.getLeftIcon() == null ? View.GONE : View.VISIBLE);
            ViewUtils.setVisibility(holder.endIconView, info.getRightIcon() == null ? View.GONE : View.VISIBLE);
            ViewUtils.setImageDrawable(holder.startIconView, info.getLeftIcon());
            ViewUtils.setImageDrawable(holder.endIconView, info.getRightIcon());
            if (startIconSize != null) {
                ViewUtils.setSize(holder.startIconView, startIconSize, startIconSize);
            }
            if (endIconSize != null) {
                ViewUtils.setSize(holder.endIconView, endIconSize, endIconSize);
            }

            updateItemState(holder, info);
            // The dot row uses a different end padding.
            holder.badgeView.setVisibility(info.isShowDot() ? View.VISIBLE : View.GONE);
            ViewUtils.setPaddingEnd(holder.containerView, ResUtils.getDimensionPixelSize(context, info.isShowDot() ? PopupDimens.itemPaddingEndWithDot : PopupDimens.itemPaddingEnd));
            ViewUtils.setVisibility(holder.dividerView, info.isShowDivider() ? View.VISIBLE : View.GONE);
            if (ViewUtils.isVisible(holder.dividerView)) {
                ViewUtils.setBackgroundTintList(holder.dividerView, this.tintList);
            }
            // Disabled rows are drawn at 30% opacity and not enabled; isEnabled also reports them,
            // so the list does not treat them as clickable.
            holder.rootView.setAlpha(info.isItemEnable() ? 1.0F : 0.3F);
            holder.rootView.setEnabled(info.isItemEnable());

            // A user tint list wins. Under a global theme, a pressed color equal to the default
            // one is replaced with black at alpha 51.
            ItemRippleDrawable rippleDrawable;
            if (userTintList != null) {
                rippleDrawable = new ItemRippleDrawable(context);
                rippleDrawable.setRippleColor(userTintList);
            } else {
                if (globalTheme) {
                    int color = ResUtils.getColor(context, PopupColors.itemPressedColor);
                    int defaultPressedColor = ResUtils.getColor(context, PopupColors.itemPressedColorDefault);
                    if (color == defaultPressedColor) {
                        color = ResUtils.applyAlpha(Color.BLACK, 51);
                    }

                    rippleDrawable = new ItemRippleDrawable(context);
                    rippleDrawable.setRippleColor(ColorStateList.valueOf(color));
                } else {
                    int color = ResUtils.getColor(context, PopupColors.itemPressedColor);
                    rippleDrawable = new ItemRippleDrawable(context, color);
                }
            }
            // Only item style 0 gets the ripple's default-style flag.
            rippleDrawable.setDefaultItemStyle(itemStyleType == 0);
            ViewUtils.setBackground(holder.backgroundView, rippleDrawable);
            holder.backgroundView.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    // Only mouse hover toggles the hovered state; both branches return false, so
                    // the view still handles the event itself.
                    if (event.isFromSource(InputDevice.SOURCE_MOUSE)) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_HOVER_ENTER:
                                v.setHovered(true);
                                break;
                            case MotionEvent.ACTION_HOVER_EXIT:
                                v.setHovered(false);
                                break;
                        }
                        return false;
                    }
                    return false;
                }
            });
            // The item is handed its views last, so anything it changes there wins over the
            // binding above.
            info.bindViews(holder.startIconView, holder.endIconView, holder.titleView, holder.containerView, holder.rootView);
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public boolean isEnabled(int position) {
            DropDownListItem item = CollectionUtils.getItem(items, position);
            // Positions without an item fall back to BaseAdapter's answer.
            if (item == null) {
                return super.isEnabled(position);
            }
            return item.isItemEnable();
        }
    }

    /**
     * After updating the anchor's selected state, it installs a delegate reporting the anchor as
     * not selected, but only when the anchor has no delegate yet, so an existing one is never
     * replaced.
     */
    protected void updateAnchorState(boolean pressed) {
        if (!animateAnchor) {
            return;
        }
        if (getAnchorView() == null) {
            return;
        }

        updateAnchorSelectedState(pressed);
        if (ViewCompat.getAccessibilityDelegate(getAnchorView()) != null) {
            return;
        }
        ViewCompat.setAccessibilityDelegate(getAnchorView(), new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setSelected(false);
            }
        });
    }

    /**
     * Mode 2 always centres and follows showBelow; mode 3 follows showAbove. In modes 0 and 1 the
     * corner comes from roomOnLeft and right-to-left layout: mode 0, roomOnLeft, left-to-right,
     * below gives animationBelowRight. Other modes get -1, which leaves PopupWindow's default
     * animation.
     */
    private void setAnimationStyleByPosition(boolean showBelow, boolean showAbove, boolean roomOnLeft, boolean rtl) {
        int animationStyle;
        if (2 == animationMode) {
            animationStyle = showBelow
                    ? PopupStyles.animationBelowCenter
                    : PopupStyles.animationAboveCenter;
        } else if (3 == animationMode) {
            animationStyle = showAbove
                    ? PopupStyles.animationAboveCenter
                    : PopupStyles.animationBelowCenter;
        } else if (0 == animationMode) {
            animationStyle = roomOnLeft
                    ? rtl ? showBelow ? PopupStyles.animationBelowLeft : PopupStyles.animationAboveLeft : showBelow ? PopupStyles.animationBelowRight : PopupStyles.animationAboveRight
                    : rtl ? showBelow ? PopupStyles.animationBelowRight : PopupStyles.animationAboveRight : showBelow ? PopupStyles.animationBelowLeft : PopupStyles.animationAboveLeft;
        } else if (1 == animationMode) {
            animationStyle = roomOnLeft
                    ? rtl ? showAbove ? PopupStyles.animationAboveLeft : PopupStyles.animationBelowLeft : showAbove ? PopupStyles.animationAboveRight : PopupStyles.animationBelowRight
                    : rtl ? showAbove ? PopupStyles.animationAboveRight : PopupStyles.animationBelowRight : showAbove ? PopupStyles.animationAboveLeft : PopupStyles.animationBelowLeft;
        } else {
            animationStyle = -1;
        }
        setAnimationStyle(animationStyle);
    }

    private void addLayoutListener(View container) {
        // Called on each show() with one shared listener instance.
        container.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * On each layout of the container, the shadow is set through hidden View methods found by
     * reflection; if they cannot be found or called, the catch applies an elevation and shadow
     * colour from resources.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            try {
                //反射获取lightX,lightY,lightZ,radius
                Class viewClass = Class.forName("android.view.View");
                Method setLightSourceGeometry = viewClass.getMethod("setLightSourceGeometry", float.class, float.class, float.class, float.class);
                Method setLightSourceAlpha = viewClass.getMethod("setLightSourceAlpha", float.class, float.class);
                // The fixed elevation is applied only after both methods were found; a failed
                // lookup jumps straight to the resource values.
                v.setElevation(208f);
                setLightSourceGeometry.setAccessible(true);
                setLightSourceGeometry.invoke(v, 0.0f, 0.0f, 10000.0f, 2650.0f);
                setLightSourceAlpha.setAccessible(true);
                setLightSourceAlpha.invoke(v, 0.0f, 0.13f);
                v.invalidate();
            } catch (Exception exception) {
                //如果设备不支持，则使用资源中定义的阴影高度
                v.setElevation(ResUtils.getDimensionPixelSize(context, PopupDimens.shadowElevation));
                // Spot shadow colour comes from resources only in the fallback.
                v.setOutlineSpotShadowColor(context.getResources().getColor(PopupColors.shadowColor));
                LogUtils.e(TAG, "setLightSourceGeometry: " + exception);
            }
        }
    };

    private void updateAnchorSelectedState(boolean pressed) {
        // The anchor replaced by setAnchorView is deselected once and forgotten, so a moved popup
        // does not leave it highlighted.
        if (anchorViewRef != null && anchorViewRef.get() != null) {
            View view = anchorViewRef.get();
            if (view != null) {
                view.setSelected(false);
                anchorViewRef = null;
            }
        }

        if (pressed) {
            // If the anchor carries no show animator tag, it is selected at once; otherwise
            // selection waits for the animator to end or be cancelled.
            Object showAnimatorTag = ViewUtils.getTag(getAnchorView(), AnchorTags.showAnimator);
            if (!(showAnimatorTag instanceof ValueAnimator)) {
                getAnchorView().setSelected(true);
                return;
            }

            showAnimator = (ValueAnimator) showAnimatorTag;
            // The previous listener is removed first, so repeated shows on the same anchor keep
            // only one.
            if (showAnimatorListener != null) {
                showAnimator.removeListener(showAnimatorListener);
            }
            showAnimatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    getAnchorView().setSelected(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    getAnchorView().setSelected(true);
                }
            };

            showAnimator.addListener(showAnimatorListener);
            // An animator that is not running, or one never started and still at fraction 0, will
            // not end soon, so the anchor is selected right away.
            if (!showAnimator.isRunning()) {
                getAnchorView().setSelected(true);
            }

            if (!showAnimator.isStarted() && showAnimator.getAnimatedFraction() == 0) {
                getAnchorView().setSelected(true);
            }

            // The popupState tag marks the anchor as having an open popup; the dismiss path sets
            // it back to null.
            ViewUtils.setTag(getAnchorView(), AnchorTags.popupState, 0);
            return;
        }
        // Without a dismiss animator tag the anchor is deselected immediately.
        Object dismissAnimatorTag = ViewUtils.getTag(getAnchorView(), AnchorTags.dismissAnimator);
        if (!(dismissAnimatorTag instanceof ValueAnimator)) {
            getAnchorView().setSelected(false);
            return;
        }

        dismissAnimator = (ValueAnimator) dismissAnimatorTag;
        if (dismissAnimatorListener != null) {
            dismissAnimator.removeListener(dismissAnimatorListener);
        }

        // A running dismiss animator deselects now; otherwise the listener below deselects when
        // the animator starts.
        if (dismissAnimator.isRunning()) {
            getAnchorView().setSelected(false);
        }

        dismissAnimatorListener = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                getAnchorView().setSelected(false);
            }
        };

        dismissAnimator.addListener(dismissAnimatorListener);
        ViewUtils.setTag(getAnchorView(), AnchorTags.popupState, null);

        // The show listener is dropped so a show animation ending after dismissal cannot select
        // the anchor again.
        if (showAnimator != null && showAnimatorListener != null) {
            showAnimator.removeListener(showAnimatorListener);
            showAnimatorListener = null;
            showAnimator = null;
        }

        // A dismiss animator that is not already running is started with DISMISS_DURATION.
        if (!dismissAnimator.isRunning()) {
            dismissAnimator.setDuration(DISMISS_DURATION);
            dismissAnimator.start();
        }
    }

    /**
     * 检查锚点和所属Activity是否有效
     */
    protected boolean isContextValid() {
        // The anchor must be attached to a window, since the popup window needs its token.
        if (getAnchorView() == null || getAnchorView().getWindowToken() == null) {
            LogUtils.w(TAG, "isContextValidByCheckActivity: anchorView is invalide!!!");
            return false;
        }
        Activity activity = ViewUtils.getActivity(context);
        LogUtils.d(TAG, "show: activityFromContext = " + activity);
        // For a context with no activity, only the anchor check applies.
        if (activity == null) {
            return true;
        }

        return ViewUtils.isActivityValid(activity);
    }

    /**
     * 设置Item data
     */
    private void setItemData(String[] itemTitles, List<Drawable> itemIcons, Boolean[] itemEnabledFlags, Boolean[] itemCheckedFlags) {
        // One row per title, with the icon and the two flags taken from the same index.
        List<DropDownListItem> infos = new ArrayList<>();
        for (int i = 0; i < CollectionUtils.length(itemTitles); i++) {
            DropDownListItem info = new DropDownListItem();
            info.withTitle(CollectionUtils.getElement(itemTitles, i));
            info.withShowDivider(BooleanUtils.isTrue(CollectionUtils.getElement(itemCheckedFlags, i)));
            info.withLeftIcon(CollectionUtils.getItem(itemIcons, i));
            info.withShowDot(BooleanUtils.isTrue(CollectionUtils.getElement(itemEnabledFlags, i)));
            infos.add(info);
        }
        // The built rows are appended to data; the LinkedHashSet then drops any row equal to an
        // earlier one by DropDownListItem.equals and keeps first-seen order.
        CollectionUtils.addAll(data, infos);
        LinkedHashSet<DropDownListItem> set = new LinkedHashSet<>(data);
        data.clear();
        data.addAll(set);

        // Positions are reassigned after removing equals, so each row's position matches its index
        // in data.
        for (int i = 0; i < CollectionUtils.size(data); i++) {
            DropDownListItem dropDownListItem = CollectionUtils.getItem(data, i);
            if (dropDownListItem != null) {
                dropDownListItem.withItemPos(i);
            }
        }
    }

    /**
     * 更新显示模式
     **/
    private void updateDisplayState() {
        Configuration config = context.getResources().getConfiguration();
        displayInfo = DisplayStateHelper.getDisplayState(context);
        // A fixed height keeps the caller's visible row count.
        if (!heightFixed) {
            visibleItemCount = PopupLayoutUtils.getVisibleItemCount(context, displayInfo);
        }

        // Landscape counts only in landscape orientation and, for window type 16, only on the
        // default display; otherwise only for phone or pad window types.
        landscapeDisplay = displayInfo != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE && (displayInfo.windowType == 16 ? displayInfo.display.getDisplayId() == Display.DEFAULT_DISPLAY : displayInfo.windowType == DisplayState.WINDOW_TYPE_PHONE || displayInfo.windowType == DisplayState.WINDOW_TYPE_PAD);

        // Automatic bounds are refreshed on each call, so width limits follow the current display.
        if (autoMaxWidth) {
            maxWidth = PopupLayoutUtils.getMaxWidth(context, displayInfo);
        }

        if (autoMinWidth) {
            minWidth = PopupLayoutUtils.getMinWidth(context, displayInfo);
        }
    }

    private void updateColors() {
        // In the constructor displayInfo is still null when this runs.
        int defaultMenuTextColorId = PopupLayoutUtils.getMenuTextColorId(displayInfo);
        int menuTextColorId = ThemeUtils.getThemeColorId(context, defaultMenuTextColorId, globalTheme, "text_menu_color");
        menuTextColor = ResUtils.getColor(context, menuTextColorId);

        int activeColorId = ThemeUtils.getThemeColorId(context, menuTextColorId, globalTheme, "title_btn_text_defualt_normal_light");
        int activeColor = ResUtils.getColor(context, activeColorId);
        // Normal text and icons share one list, using menuTextColor in all states except one,
        // which takes activeColor.
        normalTintList = iconTintList = ViewUtils.createColorStateList(menuTextColor, menuTextColor,
                menuTextColor, activeColor, menuTextColor);
        // popupTextColor comes from a global theme colour when the theme is on, else from a system
        // colour that falls back to the default theme colour.
        if (globalTheme) {
            int defaultPopupTextColorId = ThemeUtils.getGlobalIdentifier(context, PopupColors.itemTextColorGlobal, true, "title_btn_text_defualt_normal_light", "color", "vivo");
            popupTextColor = ResUtils.getColor(context, defaultPopupTextColorId);
        } else {
            popupTextColor = SystemColorUtils.getGlobalColor(context, "torviria.vlistpopupwindow.item_text_color", SystemColorUtils.getDefaultThemeColor(context));
        }
        // Selected rows use menuTextColor except in the third and fourth states, which take
        // popupTextColor.
        selectedTintList = ViewUtils.createColorStateList(menuTextColor, menuTextColor,
                popupTextColor, popupTextColor, menuTextColor);

        // applyStyle and setSystemColorByDayModeRom14 resolve this id with ResUtils.getColor
        // before tinting the background.
        backgroundColorId = ThemeUtils.getThemeColorId(context, PopupColors.popupBackgroundColor, globalTheme, "vivo_window_statusbar_bg_color");
    }

    /**
     * 刷新adapter ，同步数据源data
     */
    private void refreshAdapter(boolean notify) {
        // With notify, a BaseAdapter only notifies its observers; otherwise, or for other adapter
        // types, the adapter is set again, which rebuilds every row.
        if (userAdapter != null) {
            if (notify && userAdapter instanceof BaseAdapter) {
                ((BaseAdapter) userAdapter).notifyDataSetChanged();
            } else {
                super.setAdapter(userAdapter);
            }
        } else {
            if (listAdapter != null) {
                if (notify) {
                    listAdapter.notifyDataSetChanged();
                } else {
                    super.setAdapter(listAdapter);
                }
            }
        }
        // Choice state is reapplied on every refresh.
        updateChoiceMode();
    }

    /**
     * 同步item的选中状态
     */
    private void syncCheckedItems() {
        if (getListView() == null) {
            return;
        }
        // Only selected items are marked checked; others keep the ListView's state, which
        // updateChoiceMode clears when the mode changes.
        for (int i = 0; i < CollectionUtils.size(data); i++) {
            DropDownListItem listItem = CollectionUtils.getItem(data, i);
            if (listItem != null && listItem.isItemSelected()) {
                getListView().setItemChecked(i, listItem.isItemSelected());
            }
        }
    }

    /**
     * 更新选中模式
     */
    private void updateChoiceMode() {
        if (getListView() == null) {
            return;
        }
        // With the same mode, checks sync now; after a mode change they sync in a posted task,
        // once the list has applied the new mode.
        if (choiceMode == getListView().getChoiceMode()) {
            syncCheckedItems();
        } else {
            getListView().setChoiceMode(choiceMode);
            getListView().clearChoices();
            getListView().post(new Runnable() {
                @Override
                public void run() {
                    syncCheckedItems();
                }
            });
        }
    }

    /**
     * 根据列表是否可滚动设置回弹效果
     */
    private void updateSpringEffect() {
        ListView listView = getListView();
        if (listView == null) {
            return;
        }
        // Posted so scrollability is read after the list has laid out its rows.
        listView.post(new Runnable() {
            @Override
            public void run() {
                boolean canScroll = listView.canScrollVertically(1) || listView.canScrollVertically(-1);
                if (listScrollable == canScroll) {
                    return;
                }
                listScrollable = canScroll;
                // Called through reflection, so a ListView without setSpringEffect is left as it
                // is, depending on ReflectionUtils.
                ReflectionUtils.invokeMethod(listView, "setSpringEffect", new Class[]{boolean.class}, new Object[]{listScrollable});
                // Rows are rebound when the list becomes scrollable.
                if (listScrollable && listView.getAdapter() instanceof BaseAdapter) {
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 处理uiMode变化，刷新滚动条与颜色
     */
    private void onUiModeChanged(Configuration config) {
        if (config == null) {
            return;
        }
        // The night bits of uiMode 0x21 are 0x21 & 0x30 = 0x20; only a change in these bits
        // reloads the scrollbar and colours.
        int newUiModeType = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (uiModeType != newUiModeType) {
            uiModeType = newUiModeType;
            updateScrollbarThumb();
            if (autoTint) {
                updateColors();
            }
        }
    }

    /**
     * Set by updateDisplayState and read by getView to choose landscape paddings and margins.
     */
    private boolean landscapeDisplay = false;

    /**
     * Stays 0 until show() creates the default adapter; checkOrientationChange compares against
     * it.
     */
    private int orientation = 0;

    /**
     * 通过判断orientation值刷新adapter
     */
    private void checkOrientationChange() {
        int newOrientation = context.getResources().getConfiguration().orientation;
        if (newOrientation != orientation) {
            orientation = newOrientation;
            // The adapter is set again so rows are rebuilt with the dimens for the new
            // orientation.
            refreshAdapter(false);
        }
    }

    private void updateListTint() {
        if (getListView() == null || listContainer == null) {
            return;
        }
        // The corner radius comes from one of four dimens, chosen by the level SystemColorUtils
        // reports.
        int radiusId = SystemColorUtils.getRadiusByLevel(PopupDimens.cornerRadiusLevel0, PopupDimens.cornerRadiusLevel1, PopupDimens.cornerRadiusLevel2, PopupDimens.cornerRadiusLevel3);
        int radius = ResUtils.getDimensionPixelSize(context, radiusId);
        ViewUtils.setCornerRadius(listContainer, radius);
    }

    /**
     * 获取用户自定义adapter
     */
    public ListAdapter getUserAdapter() {
        return userAdapter;
    }

    /**
     * 获取当前使用的adapter
     */
    public ListAdapter getCurrentAdapter() {
        // A user adapter wins over the default one; both can be null before the first show.
        return getUserAdapter() != null ? getUserAdapter() : getDefaultAdapter();
    }

    /**
     * 获取数据项的副本
     */
    public List<DropDownListItem> getItemInfos() {
        List<DropDownListItem> items = new ArrayList<>();
        CollectionUtils.addAll(items, data);
        return items;
    }

    /**
     * 获取默认的adapter
     *
     * @param <T>
     */
    public <T extends ListAdapter> T getDefaultAdapter() {
        // Unchecked cast to whatever type the caller asks for; null until the first show() without
        // a user adapter.
        return (T) listAdapter;
    }

    /**
     * 设置数据项
     *
     * @param info
     */
    public void setItemInfo(List<DropDownListItem> info) {
        // Empty input is only logged, not rejected; show() later appends rows built from the
        // arrays to whatever is set here.
        if (CollectionUtils.isEmpty(info)) {
            LogUtils.w(TAG, "setItemInfo: data should not be null!");
        }
        CollectionUtils.setAll(this.data, info);
    }

    /**
     * 去除view的外边距和内边距后的高度
     *
     * @param view view
     */
    private static int getAdjustedHeight(View view, int height) {
        // A 150 px row with 8 px margins and 10 px paddings top and bottom gives 150 - 16 - 20 =
        // 114.
        if (view == null) {
            return height;
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();

        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
            height -= marginLayoutParams.topMargin;
            height -= marginLayoutParams.bottomMargin;
        }

        height -= view.getPaddingTop();
        height -= view.getPaddingBottom();
        return height;
    }

    /**
     * 测量content
     *
     * @param adapter adapter
     * @return 宽高均作为return值返回
     */
    private int[] measureContent(ListAdapter adapter) {
        // With no adapter, the result is {0, 0} and listHeight keeps its old value.
        if (adapter == null) {
            return new int[2];
        }
        int maxWidth = 0;
        int maxHeightForPage = 0;
        View v = null;
        int count = adapter.getCount();
        int itemsOnPage = 0;
        FrameLayout parent = null;
        int itemType = 0;
        for (int i = 0; i < count; i++) {
            int positionType = adapter.getItemViewType(i);
            // Recycled views are reused only within one view type, so a change of type makes
            // getView inflate the matching layout.
            if (positionType != itemType) {
                itemType = positionType;
                v = null;
            }
            // Created once, only when there is a row; it serves only as the parent argument for
            // getView.
            if (parent == null) {
                parent = new FrameLayout(context);
            }
            v = adapter.getView(i, v, parent);
            int[] widthAndHeight = measureView(v);
            int itemWidth = widthAndHeight[0];
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
            // With visibleItemCount 4.5 and six 150 px rows, rows one to four add 600 and row five
            // adds 150 * 0.5 = 75, giving 675; row six adds nothing.
            if (visibleItemCount - itemsOnPage >= 1) {
                maxHeightForPage = maxHeightForPage + widthAndHeight[1];
            } else if (visibleItemCount - itemsOnPage > 0) {
                int itemHeight = widthAndHeight[1];
                // When the partly shown row is the last one, its height first loses the margins
                // and paddings of the row and of its menu item layout.
                if (i == count - 1) {
                    itemHeight = getAdjustedHeight(v, itemHeight);
                    itemHeight = getAdjustedHeight(v.findViewById(PopupIds.menuItemLayout), itemHeight);
                }
                maxHeightForPage = (int) (maxHeightForPage + itemHeight * (visibleItemCount - itemsOnPage));
            } else {
                // Rows past the visible count still count toward the width, since the width is
                // taken before this branch.
                continue;
            }
            itemsOnPage++;
        }
        // PopupLayoutUtils turns the count and the summed height into the final height, which the
        // offset methods then read from listHeight.
        listHeight = PopupLayoutUtils.getListHeight(context, visibleItemCount, maxHeightForPage, displayInfo);
        return new int[]{maxWidth, listHeight};
    }

    /**
     * 测量View
     *
     * @param view view
     * @return 宽高均作为return值返回
     */
    private int[] measureView(View view) {
        // Rows without params get WRAP_CONTENT so an unspecified measure gives their natural size.
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        view.setLayoutParams(p);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        // Reads the maxWidth field, not the local in measureContent; a row wider than it is
        // measured again capped at that width.
        if (view.getMeasuredWidth() > maxWidth) {
            view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), heightSpec);
        }
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * 更新选中状态的颜色
     *
     * @param textTint 文字颜色
     */
    private void updateSelectedTint(int textTint) {
        if (!autoTint) {
            return;
        }
        // Only choice styles 1 to 4 use the selected list, so style 0 keeps its colours.
        if (itemStyleType == 1 || itemStyleType == 2
                || itemStyleType == 3 || itemStyleType == 4) {
            selectedTintList = ViewUtils.createColorStateList(menuTextColor, menuTextColor, textTint, textTint, menuTextColor);
        }
    }

    /* -------------------- Public API -------------------- */

    public void dismissDelayed(long duration) {
        View v = getAnchorView();
        // Without an anchor there is nothing to post on, so the popup is dismissed at once.
        if (v == null) {
            super.dismiss();
            return;
        }
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                VListPopupWindow.this.dismiss();
            }
        }, duration);
    }

    /**
     * 设置动画模式
     *
     * @param animationMode animationMode
     */
    public void setAnimationMode(int animationMode) {
        // Read at the next show(), when offsets and the animation style are computed.
        this.animationMode = animationMode;
    }

    @Override
    public void applyStyle() {
        if (listAdapter != null) {
            ColorStateList tintList = ResUtils.getColorStateList(context, PopupColors.dividerColor);
            listAdapter.setTintList(tintList);
        }
        // Without a user background, the current background is tinted with backgroundColorId.
        if (userBackground == null) {
            int bgColor = ResUtils.getColor(context, backgroundColorId);
            ColorStateList tintColor = ColorStateList.valueOf(bgColor);
            setPopupBackground(ViewUtils.tintDrawable(getBackground(), tintColor, PorterDuff.Mode.SRC_IN));
        } else {
            setPopupBackground(userBackground);
        }
        // Selected rows and the animation helper both take popupTextColor.
        updateSelectedTint(popupTextColor);
        animationHelper.updateColor(popupTextColor);
    }

    @Override
    public void dismiss() {
        // Set before super.dismiss() so the dismiss listener knows this class closed the popup.
        selfDismiss = true;
        super.dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Logs whether orientation, display status and night mode match the last show.
        LogUtils.d(TAG, "onConfigurationChanged: sb = " + new StringBuffer()
                .append("orien  = " + (orientation == newConfig.orientation) + ";")
                .append("status  = " + (lastDisplayType == displayInfo.status) + ";")
                .append("isNightMode  = " + NightModeUtils.isNightMode(context) + ";"));
        // Configuration changes are ignored while the popup is not showing.
        if (getListView() == null || !isShowing()) {
            return;
        }
        updateDisplayState();
        onUiModeChanged(newConfig);
        SystemColorUtils.applySystemColor(context, nightModeCompat, this);
        updateListTint();
        // A change of display status calls show() again to measure and position anew; otherwise
        // only the rows are refreshed.
        if (lastDisplayType != displayInfo.status && isShowing()) {
            lastDisplayType = displayInfo.status;
            show();
        } else {
            refreshAdapter(true);
        }
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onWindowAttached() {
        LogUtils.d(TAG, "onWindowAttached: ");
        // Removed before adding, so the same listener is never registered twice on the container.
        listContainer.getViewTreeObserver().removeOnWindowFocusChangeListener(VListPopupWindow.this);
        listContainer.getViewTreeObserver().addOnWindowFocusChangeListener(VListPopupWindow.this);
    }

    @Override
    public void onWindowDetached() {
        LogUtils.d(TAG, "onWindowDetached: ");
        listContainer.getViewTreeObserver().removeOnWindowFocusChangeListener(VListPopupWindow.this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.d(TAG, "onWindowFocusChanged: hasFocus = " + hasFocus + ";isPopWindowRegetFocus = " + refocused);
        if (hasFocus && getListView() != null) {
            updateSpringEffect();
            // The first focus gain after show() is the initial one; each later gain re-runs
            // onConfigurationChanged to pick up changes made while focus was elsewhere.
            if (!refocused) {
                refocused = true;
            } else {
                onConfigurationChanged(context.getResources().getConfiguration());
            }
        }
    }

    @Deprecated
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Recorded as the user adapter so show() measures it and does not build default rows.
        userAdapter = adapter;
    }

    @Override
    public void setAnchorView(View anchor) {
        // Keeps the anchor being replaced, not the new one, so it can be deselected later.
        anchorViewRef = new WeakReference<>(getAnchorView());
        super.setAnchorView(anchor);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        super.setBackgroundDrawable(d);
        // Once set, the colour callbacks stop tinting the background.
        userBackground = d;
    }

    @Override
    public void setHorizontalOffset(int horizontalOffset) {
        super.setHorizontalOffset(horizontalOffset);
        // An explicit offset turns off the automatic horizontal placement.
        horizontalOffsetAuto = false;
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        // Adds the listener instead of replacing it; a null argument clears every registered one.
        // The framework listener stays the internal one.
        addOnDismissListener(dismissListener);
        if (dismissListener == null) {
            dismissListeners.clear();
        }
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        // Entries 12 and 2 of the colours are read, with 0 standing for an absent entry and
        // skipped.
        int cardBackgroundColor = CollectionUtils.getOrDefault(colors, 12, 0);

        if (cardBackgroundColor != 0) {
            if (listAdapter != null) {
                listAdapter.setTintList(ColorStateList.valueOf(cardBackgroundColor));
            }
        }
        // In day mode the background keeps the resource colour from backgroundColorId.
        if (userBackground == null) {
            int bgColor = ResUtils.getColor(context, backgroundColorId);
            ColorStateList tintColor = ColorStateList.valueOf(bgColor);
            setPopupBackground(ViewUtils.tintDrawable(getBackground(), tintColor, PorterDuff.Mode.SRC_IN));
        }

        int textColor = CollectionUtils.getOrDefault(colors, 2, 0);
        if (textColor != 0) {
            updateSelectedTint(textColor);
            animationHelper.updateColor(textColor);
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        // Night mode reads entries 6, 5 and 1; the background is tinted only when entry 5 is
        // non-zero.
        int cardBackgroundColor = CollectionUtils.getOrDefault(colors, 6, 0);
        if (cardBackgroundColor != 0) {
            if (listAdapter != null) {
                listAdapter.setTintList(ColorStateList.valueOf(cardBackgroundColor));
            }
        }

        int bgColor = CollectionUtils.getOrDefault(colors, 5, 0);
        if (userBackground == null && bgColor != 0) {

            ColorStateList tintColor = ColorStateList.valueOf(bgColor);
            setPopupBackground(ViewUtils.tintDrawable(getBackground(), tintColor, PorterDuff.Mode.SRC_IN));
        }

        int textColor = CollectionUtils.getOrDefault(colors, 1, 0);
        if (textColor != 0) {
            updateSelectedTint(textColor);
            animationHelper.updateColor(textColor);
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float osVersion) {
        // Resource colours are applied first; from 13.0 on, the system primary colour replaces the
        // accent when the system colour is in use and is neither -1 nor 0.
        applyStyle();
        if (osVersion >= 13.0f) {
            int systemAccentColor = SystemColorUtils.getSystemPrimaryColor();
            if (!SystemColorUtils.isUseSystemColor() || systemAccentColor == -1 || systemAccentColor == 0) {
                return;
            }
            updateSelectedTint(systemAccentColor);
            animationHelper.updateColor(systemAccentColor);
        }
    }

    @Override
    public void setVerticalOffset(int verticalOffset) {
        super.setVerticalOffset(verticalOffset);
        // An explicit offset turns off the automatic vertical placement.
        verticalOffsetAuto = false;
    }

    @Override
    public void show() {
        if (!isContextValid()) {
            return;
        }
        // The anchor is selected before the content is measured.
        updateAnchorState(true);
        updateDisplayState();

        // Kept so onConfigurationChanged can tell a change of display status.
        lastDisplayType = displayInfo.status;

        onUiModeChanged(context.getResources().getConfiguration());
        setModal(true);

        if (userAdapter == null) {
            if (listAdapter == null) {
                listAdapter = new ListItemAdapter();
                // The orientation is recorded when the default adapter is created, so
                // checkOrientationChange reacts only to later changes.
                this.orientation = context.getResources().getConfiguration().orientation;
                super.setAdapter(listAdapter);
            }
            setItemData(itemTitles, itemIcons, itemEnabledFlags, itemCheckedFlags);
            // With no rows, the popup is dismissed and nothing is shown.
            if (CollectionUtils.isEmpty(data)) {
                dismiss();
                return;
            }

            listAdapter.setItems(data);
        }

        checkOrientationChange();
        // 计算content
        int[] widthAndHeight = measureContent(getCurrentAdapter());
        // The height is set from the measured list height.
        setHeight(widthAndHeight[1]);
        popupWidth = widthAndHeight[0];
        // Max is applied before min: 900 measured with max 800 and min 400 gives 800, 300 gives
        // 400, and min wins when it exceeds max.
        if (maxWidth != -1) {
            popupWidth = Math.min(maxWidth, popupWidth);
        }
        if (minWidth != -1) {
            popupWidth = Math.max(popupWidth, minWidth);
        }
        setWidth(popupWidth);
        // Offsets need popupWidth and listHeight, so they are computed after measuring.
        if (useMoreAnchorLayout) {
            updateAnchorOffsetsAlt();
        } else {
            updateAnchorOffsets();
        }

        // onShowing runs before the window exists; onShown runs after styling.
        popupStateListener.onShowing(this);

        super.show();
        // The ListView exists only after super.show(); its parent becomes the container that is
        // styled below.
        listContainer = (View) getListView().getParent();

        if (getListView() != null && getListView().getParent() != null) {
            // The row layouts draw their own dividers and pressed states, so the list's divider
            // and selector are emptied.
            getListView().setDividerHeight(0);
            getListView().setDivider(null);
            getListView().setSelector(new ColorDrawable(Color.TRANSPARENT));
            addLayoutListener(listContainer);
            ReflectionUtils.setNightMode(listContainer, 0);
            listContainer.getViewTreeObserver().removeOnWindowAttachListener(this);
            listContainer.getViewTreeObserver().addOnWindowAttachListener(this);
            updateChoiceMode();
            SystemColorUtils.applySystemColor(context, nightModeCompat, this);
            updateListTint();
            updateScrollbarThumb();
            // Reset so the first focus gain of this show is not taken as a refocus.
            refocused = false;
            // The internal listener is installed on every show, replacing whatever the framework
            // held.
            super.setOnDismissListener(dismissListener);
        } else {
            // Without a container the popup cannot be styled, so it is dismissed.
            dismiss();
            return;
        }
        popupStateListener.onShown(this);
    }

    /* -------------------- Add API -------------------- */

    public synchronized void addOnDismissListener(PopupWindow.OnDismissListener listener) {
        // Null is ignored; synchronized guards the set against concurrent adds.
        if (listener == null) {
            return;
        }
        dismissListeners.add(listener);
    }

    public synchronized void addShowListener(PopupStateListener showListener) {
        if (showListener == null) {
            return;
        }
        showListeners.add(showListener);
    }

    /**
     * 消失的动画处理模式
     */
    public void dismissWithAnimation() {
        // A single-choice list in style 0 waits 250 ms so the selection shows before closing;
        // other cases wait 60 ms.
        long duration = DISMISS_DURATION_MIN;
        if ((choiceMode == ListView.CHOICE_MODE_SINGLE ||
                choiceMode == ListView.CHOICE_MODE_MULTIPLE ||
                choiceMode == ListView.CHOICE_MODE_MULTIPLE_MODAL) &&
                itemStyleType == 0) {
            duration = DISMISS_DURATION;
        }
        dismissDelayed(duration);
    }

    /* -------------------- Interface -------------------- */
    public interface PopupStateListener {
        /**
         * 正在显示
         **/
        default void onShowing(VListPopupWindow window) {
        }

        /**
         * 显示完成
         **/
        default void onShown(VListPopupWindow window) {
        }
    }

    /* -------------------- entity -------------------- */
    public static class ItemViewHolder {
        View rootView;
        View containerView;
        View backgroundView;
        TextView titleView;
        ImageView startIconView;
        ImageView endIconView;
        ImageView checkIcon;
        ImageView badgeView;
        View dividerView;

        /**
         * Views are looked up once per inflated row and kept as the row's tag for reuse.
         */
        public ItemViewHolder(View view) {
            this.rootView = view;
            containerView = rootView.findViewById(PopupIds.containerLayout);
            backgroundView = rootView.findViewById(PopupIds.menuItemLayout);
            titleView = rootView.findViewById(PopupIds.menuItemText);
            startIconView = rootView.findViewById(PopupIds.menuItemIconStart);
            endIconView = rootView.findViewById(PopupIds.menuItemIconEnd);
            checkIcon = rootView.findViewById(PopupIds.checkIcon);
            badgeView = rootView.findViewById(PopupIds.badge);
            dividerView = rootView.findViewById(PopupIds.divider);
        }
    }
}
