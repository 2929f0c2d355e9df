// Stand-in for Google Maps' LatLng: the real maps client draws through Google Play services, which
// this host lacks; this is the plain coordinate pair the app's map code passes around.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + ", " + longitude;
    }
}
