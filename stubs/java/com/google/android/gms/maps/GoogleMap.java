/*
 * Stand-in for play-services-maps' GoogleMap: no tiles are drawn; the map keeps its markers and
 * camera and shows each marker's title, snippet and position as text in its view.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final TextView view;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private float cameraZoom;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(TextView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        markers.add(marker);
        StringBuilder text = new StringBuilder();
        for (Marker m : markers)
            text.append(m.getTitle()).append('\n').append(m.getSnippet()).append('\n')
                    .append(m.getPosition().latitude).append(", ").append(m.getPosition().longitude).append('\n');
        view.setText(text.toString().trim());
        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Any tap on the text reports the newest marker and ignores the listener's return.
                // The real map reports the tapped marker.
                if (markerClickListener != null)
                    markerClickListener.onMarkerClick(markers.get(markers.size() - 1));
            }
        });
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        // These values are only stored here, so nothing on screen moves, unlike the real animated
        // camera.
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }
}
