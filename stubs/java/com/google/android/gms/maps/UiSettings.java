// Stand-in for Google Maps v2's UiSettings: keeps which map controls are shown.
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean myLocationButtonEnabled = true;
	private boolean zoomControlsEnabled = true;

	UiSettings() {}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
