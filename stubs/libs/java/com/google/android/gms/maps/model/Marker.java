// Stand-in for Google Maps' Marker: the real maps client draws through Google Play services, which
// this host lacks; this marker is listed as text by the stand-in map, and its "info window" adds
// the snippet to that text.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private final Runnable onChange;
    private boolean infoWindowShown;

    /** Made by the stand-in GoogleMap; onChange redraws the map's text. */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.options = options;
        this.onChange = onChange;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        onChange.run();
    }

    @Override
    public String toString() {
        return options.title + " at " + options.position + (infoWindowShown ? " (" + options.snippet + ")" : "");
    }
}
