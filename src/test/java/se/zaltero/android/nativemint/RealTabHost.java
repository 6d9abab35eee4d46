package se.zaltero.android.nativemint;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's ShadowTabHost keeps the tabs to itself and its TabWidget stays empty; the app's tab screens
 * (FragmentTabHost) style the TabWidget's children, so their tests run the real TabHost with
 * {@code @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})}.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * An empty shadow, so the real TabSpec code runs alongside the real TabHost.
     */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
