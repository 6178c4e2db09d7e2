/*
 * The System group name and two of its menu item names.
 */
package com.obtafen.hisicore.retention;

public @interface Hi3559System {
    public static final String work_mode_System = "System";
    public static final String menu_Light_Frequency = "Light Frequency";
    public static final String menu_Rotate = "Rotate";
}
