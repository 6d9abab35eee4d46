package se.zaltero.android.nativemint.jmg18;

/**
 * Automatically generated file. DO NOT MODIFY 
 */
public final class Manifest { 
    public static final class permission {
        public static final String C2D_MESSAGE = "se.zaltero.android.nativemint.jmg18.permission.C2D_MESSAGE";
    }
}
