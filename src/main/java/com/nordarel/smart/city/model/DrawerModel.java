/*
 * Text, integer icon and selection flag for one entry, with no behaviour.
 */
package com.nordarel.smart.city.model;

public class DrawerModel {
    public String text;
    public int icon;
    public boolean isSelect;
}
