package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import io.flutter.embedding.android.FlutterView;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for flutter_boost's fragment container (no Dart code runs here): it shows the stand-in
 * Flutter view for its route; back closes the page, which is the container's only route.
 */
public class FlutterFragment extends Fragment {
    private FlutterView flutterView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        flutterView = new FlutterView(inflater.getContext());
        flutterView.setContentDescription(getContainerUrl());
        return flutterView;
    }

    public FlutterView getFlutterView() {
        return flutterView;
    }

    public String getContainerUrl() {
        return getArguments() == null ? "" : getArguments().getString("url", "");
    }

    public Map getContainerUrlParams() {
        return new HashMap<>();
    }

    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
