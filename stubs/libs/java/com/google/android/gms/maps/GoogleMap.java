// Stand-in for Google Maps' GoogleMap: the real one draws through Google Play services, which this
// host lacks; this keeps the camera and the markers and writes them as text into the stand-in
// SupportMapFragment's view; it draws no map.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Runnable render = new Runnable() {
        @Override
        public void run() {
            render();
        }
    };
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private TextView view;

    GoogleMap() {
    }

    /** Called by SupportMapFragment with the view that shows this map's text. */
    void attach(TextView view) {
        this.view = view;
        render();
    }

    /** Nothing is drawn, so the type changes nothing. */
    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** There is no device location layer to draw. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** There is nothing to load, so the callback runs on the main thread as soon as it can. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    /** Moves the camera at once; there is nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        render();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, render);
        markers.add(marker);
        render();
        return marker;
    }

    private void render() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder("Map (not drawn): ").append(camera.target)
                .append(", zoom ").append(camera.zoom);
        for (Marker marker : markers) {
            text.append("\nMarker: ").append(marker);
        }
        view.setText(text);
    }
}
