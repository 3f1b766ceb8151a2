/*
 * Holds one menu entry: a name and an icon resource id, both read by MenuAdapter, plus a position
 * that only has a setter.
 */
package com.dravevo.isolutions.cablenotes;

public class MenuItem2 {

    private int position;
    private String name;
    private int iconResId;

    public int getIconResId() {
        return iconResId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

}
