// Stand-in for Google Maps v2's SupportMapFragment: a fragment holding one GoogleMap (a renderer
// stand-in that keeps markers and camera, draws nothing) over a plain view.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	public final GoogleMap getMap() {
		// Never null here, unlike Maps, whose getMap can return null.
		return map;
	}
}
