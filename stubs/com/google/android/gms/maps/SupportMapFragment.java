// Stand-in for Google Maps' SupportMapFragment: a fragment with an empty map area that hands its GoogleMap to
// getMapAsync callers; written from this app's calls.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(requireContext());
        view.setBackgroundColor(Color.rgb(242, 239, 233));
        map.view = view;
        return view;
    }

    /** Calls back on the main thread, after the caller's current work. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
