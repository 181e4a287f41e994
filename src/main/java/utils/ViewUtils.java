/*
 * Null-tolerant view helpers: each setter given a null view does nothing. Margin and size setters
 * also skip views whose layout params lack the needed fields. Beyond setters, the class finds the
 * activity behind a wrapped context and checks that an activity is still alive. It also builds a
 * five-state colour list and rounds corners, either on a GradientDrawable background or by
 * clipping to an outline.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import uibase.DrawableUtils;

/**
 * Null-safe view setters: a null view is skipped.
 */
public class ViewUtils {
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static boolean isVisible(View view) {
        // INVISIBLE and GONE both count as not visible, as does a null view.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setTextColor(TextView view, ColorStateList colors) {
        // A null colour list is skipped as well, so the current text colour stays.
        if (view != null && colors != null) {
            view.setTextColor(colors);
        }
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setTextSize(TextView view, int unit, float size) {
        if (view != null) {
            view.setTextSize(unit, size);
        }
    }

    public static void setImageTintList(ImageView view, ColorStateList tint) {
        // Unlike setTextColor, a null tint is passed on rather than skipped.
        if (view != null) {
            view.setImageTintList(tint);
        }
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }

    public static void setBackgroundTintList(View view, ColorStateList tint) {
        if (view != null) {
            view.setBackgroundTintList(tint);
        }
    }

    public static void setPaddingStart(View view, int start) {
        if (view != null) {
            // Relative padding follows layout direction, so under RTL start is the right edge. The
            // other three sides are read back so that only start changes.
            view.setPaddingRelative(start, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
        }
    }

    public static void setPaddingEnd(View view, int end) {
        if (view != null) {
            view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), end, view.getPaddingBottom());
        }
    }

    public static void setMarginTop(View view, int top) {
        // Only margin-capable layout params have topMargin; otherwise nothing happens.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = top;
            // The field is changed in place, which schedules no layout by itself, so one is
            // requested.
            view.requestLayout();
        }
    }

    public static void setMarginBottom(View view, int bottom) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = bottom;
            view.requestLayout();
        }
    }

    public static void setSize(View view, int width, int height) {
        // A view without layout params is skipped. width and height may also be MATCH_PARENT or
        // WRAP_CONTENT.
        if (view != null && view.getLayoutParams() != null) {
            view.getLayoutParams().width = width;
            view.getLayoutParams().height = height;
            view.requestLayout();
        }
    }

    public static Object getTag(View view, int key) {
        // A null view reads as having no tag.
        return view == null ? null : view.getTag(key);
    }

    public static void setTag(View view, int key, Object tag) {
        if (view != null) {
            view.setTag(key, tag);
        }
    }

    /** The activity behind context, or null. */
    public static Activity getActivity(Context context) {
        // Peels one base context per loop until an Activity appears. For example, a
        // ContextThemeWrapper around an Activity is unwrapped once; an Activity is itself a
        // ContextWrapper, so the inner check catches it.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Reached when the chain ends in a context that is not a ContextWrapper, or when context
        // is null, since instanceof is false for null.
        return null;
    }

    public static boolean isActivityValid(Activity activity) {
        // A finishing or destroyed activity counts as invalid, so callers can skip UI work on it.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Colours for the pressed, focused, selected, activated and any other state. */
    public static ColorStateList createColorStateList(int pressed, int focused, int selected, int activated, int normal) {
        // ColorStateList takes the first matching state set, so order sets priority: a view both
        // pressed and selected gets the pressed colour. The empty set matches every state, so it
        // must stay last as the fallback.
        return new ColorStateList(new int[][]{
                {android.R.attr.state_pressed}, {android.R.attr.state_focused},
                {android.R.attr.state_selected}, {android.R.attr.state_activated}, {}},
                new int[]{pressed, focused, selected, activated, normal});
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        return DrawableUtils.tint(drawable, tint, mode);
    }

    /** Rounds the view's corners: a GradientDrawable background directly, any other by its outline. */
    public static void setCornerRadius(View view, int radius) {
        if (view == null) {
            return;
        }
        // A GradientDrawable rounds its own corners, so no outline clipping is set up.
        if (view.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) view.getBackground()).setCornerRadius(radius);
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The outline is requested with the view's current size, so the rounded rect
                // follows later resizes.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // Without clipping, the outline only shapes shadows; with it, drawing is cut to the
        // rounded rect.
        view.setClipToOutline(true);
    }
}
