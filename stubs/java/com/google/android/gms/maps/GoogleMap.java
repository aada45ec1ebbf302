// Stand-in for Google Maps v2's GoogleMap: keeps the markers, the camera position, the UI settings
// and the listeners; draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
	private boolean myLocationEnabled;
	/**
	 * Kept but never called here; the real map calls them on taps.
	 */
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMarkerClickListener onMarkerClickListener;

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public final void clear() {
		markers.clear();
	}

	public final void animateCamera(CameraUpdate update) {
		// Jumps at once here, with no animation.
		cameraPosition = update.position;
	}

	public final CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/** The markers on the map, oldest first (read by tests: this stand-in draws nothing). */
	public final List<Marker> getMarkers() {
		return markers;
	}

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	public final void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}
}
