// Stand-in for TapTargetView's TapTarget: it is served only built on AndroidX, whose
// forToolbarNavigationIcon takes no support Toolbar; this holds one step of a TapTargetSequence
// (its title, description and a name for what it points at). It highlights nothing.
package com.getkeepsafe.taptargetview;

import android.support.v7.widget.Toolbar;
import android.view.View;

public class TapTarget {
    final CharSequence title;
    final CharSequence description;
    final String targetName;
    int titleTextColorRes;

    private TapTarget(String targetName, CharSequence title, CharSequence description) {
        this.targetName = targetName;
        this.title = title;
        this.description = description;
    }

    public static TapTarget forToolbarNavigationIcon(Toolbar toolbar, CharSequence title, CharSequence description) {
        return new TapTarget("navigation button", title, description);
    }

    public static TapTarget forView(View view, CharSequence title, CharSequence description) {
        String name = view != null && view.getId() != View.NO_ID
                ? view.getResources().getResourceEntryName(view.getId()) : "view";
        return new TapTarget(name, title, description);
    }

    /** The title's colour, a colour resource. */
    public TapTarget titleTextColor(int colorRes) {
        titleTextColorRes = colorRes;
        return this;
    }

    /** No target circle is drawn here, so this changes nothing. */
    public TapTarget transparentTarget(boolean transparent) {
        return this;
    }
}
