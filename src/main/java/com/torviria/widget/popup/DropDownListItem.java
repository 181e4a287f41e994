/*
 * A mutable, chainable model for one drop-down menu row: a title, left and right icons, divider,
 * dot, enabled and selected flags, a position, and the row views it is bound to. Callers build it
 * with the with* methods, each returning the same instance, and bindViews attaches the views.
 * Equality and hashing use only the title and the two icons.
 */
package com.torviria.widget.popup;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Objects;

public class DropDownListItem {
    private String title;

    //  菜单图标
    private Drawable leftIcon;

    //  菜单右侧图标
    private Drawable rightIcon;

    //  菜单选项分割线是否显示
    private boolean showDivider;

    //  是否显示多功能点
    private boolean showDot;

    //  菜单可用
    private boolean itemEnable = true;

    //  菜单选中
    private boolean itemSelected = false;

    //  菜单位置
    private int itemPos = -1;

    //  菜单图标视图
    private ImageView menuLeftIconView;

    private Object itemTag; //  目前没有用, 预留

    //  菜单右侧图标视图
    private ImageView menuRightIconView;

    //  菜单文字视图
    private TextView titleView;

    //  多功能点视图
    private View dotView;

    //  分割线
    private View dividerView;

    public DropDownListItem() {
    }

    public DropDownListItem(String title) {
        this.title = title;
    }

    public Drawable getLeftIcon() {
        return leftIcon;
    }

    public Drawable getRightIcon() {
        return rightIcon;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public boolean isShowDot() {
        return showDot;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof DropDownListItem)) {
            return false;
        }

        DropDownListItem item = (DropDownListItem)obj;
        // Flags, position and views are ignored, so rows with the same title and icons are equal;
        // Drawable does not override equals, so icons match only when they are the same instance.
        return Objects.equals(this.getTitle(), item.getTitle()) &&
                Objects.equals(this.getLeftIcon(), item.getLeftIcon()) &&
                Objects.equals(this.getRightIcon(), item.getRightIcon());
    }

    /**
     * Package-private; it only stores the row views and does not change their content.
     */
    void bindViews(ImageView leftIcon, ImageView rightIcon, TextView title, View dot, View divider) {
        this.menuLeftIconView = leftIcon;
        this.menuRightIconView = rightIcon;
        this.titleView = title;
        this.dotView = dot;
        this.dividerView = divider;
    }

    public boolean isItemEnable() {
        return itemEnable;
    }

    public boolean isItemSelected() {
        return itemSelected;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals; changing the title or icons while the item sits in
        // a hash-based collection leaves it under its old hash.
        return Objects.hash(getTitle(), getLeftIcon(), getRightIcon());
    }

    /**
     * Package-private, unlike the public with* setters, and it returns this for chaining.
     */
    DropDownListItem withItemPos(int itemPos) {
        this.itemPos = itemPos;
        return this;
    }

    public DropDownListItem withLeftIcon(Drawable leftIcon) {
        this.leftIcon = leftIcon;
        return this;
    }

    /**
     * The Boolean is unboxed, so passing null throws NullPointerException.
     */
    public DropDownListItem withShowDivider(Boolean dividerVisibility) {
        this.showDivider = dividerVisibility;
        return this;
    }

    /**
     * The same unboxing rule applies: null throws.
     */
    public DropDownListItem withShowDot(Boolean dotVisibility) {
        this.showDot = dotVisibility;
        return this;
    }

    public DropDownListItem withTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public String toString() {
        return "VDropDownListItem{" +
                "itemTag.isNull = " + (itemTag == null) +
                ", title='" + title + '\'' +
                ", leftIcon.isNull=" + (leftIcon == null) +
                ", showDot=" + showDot +
                ", showDivider=" + showDivider +
                ", itemEnable=" + itemEnable +
                ", itemSelected=" + itemSelected +
                ", menuLefticon.isNull=" + (menuLeftIconView == null) +
                ", itemPos=" + itemPos +
                '}';
    }
}
