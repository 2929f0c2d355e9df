// Stand-in for Google Maps' UiSettings: the real maps client draws through Google Play services,
// which this host lacks; there are no controls to show, so this only keeps the setting.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
