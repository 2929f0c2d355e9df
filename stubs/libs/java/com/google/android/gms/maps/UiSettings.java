// Stand-in for Google Maps' UiSettings: the real maps client draws through Google Play services,
// which this host lacks; there are no controls to show, so the setting changes nothing.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
