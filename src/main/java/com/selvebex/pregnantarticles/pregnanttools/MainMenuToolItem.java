/*
 * Holds the icon resource, label resource and target class for one menu entry.
 */
package com.selvebex.pregnantarticles.pregnanttools;

public class MainMenuToolItem {

    private int mItemIconResId;
    private int mItemTextResId;
    /**
     * Raw Class, so any class can be stored; getJumpClass returns it as given.
     */
    private Class mItemJumpClass;

    public MainMenuToolItem(int iconResId, int textResId, Class jumpClass) {
        mItemIconResId = iconResId;
        mItemTextResId = textResId;
        mItemJumpClass = jumpClass;
    }

    public int getIconResId() {
        return mItemIconResId;
    }
    public int getTextResId() {
        return mItemTextResId;
    }

    public Class getJumpClass() {
        return mItemJumpClass;
    }
}
