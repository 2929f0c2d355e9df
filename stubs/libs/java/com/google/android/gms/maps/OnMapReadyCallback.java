// Stand-in for Google Maps' OnMapReadyCallback: the real maps client draws through Google Play
// services, which this host lacks; the stand-in SupportMapFragment calls this with its GoogleMap.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
