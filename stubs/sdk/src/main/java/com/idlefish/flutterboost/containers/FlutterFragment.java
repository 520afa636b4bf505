/*
 * The library's fragment renders its page through the engine; here the view draws nothing, and
 * getContainerUrlParams always gives an empty map rather than the params the page was opened with.
 */
package com.idlefish.flutterboost.containers;

import android.content.Context;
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
 * Flutter view for its route and tells its syncer of the container's lifecycle.
 */
public class FlutterFragment extends Fragment {
    private final FlutterActivityAndFragmentDelegate delegate = new FlutterActivityAndFragmentDelegate();
    private FlutterView flutterView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (delegate.mSyncer == null) {
            delegate.mSyncer = new ContainerRecord(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        flutterView = new FlutterView(inflater.getContext());
        flutterView.setContentDescription(getContainerUrl());
        delegate.mSyncer.onCreate();
        return flutterView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            delegate.mSyncer.onAppear();
        }
    }

    @Override
    public void onPause() {
        delegate.mSyncer.onDisappear();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        delegate.mSyncer.onDestroy();
        super.onDestroyView();
    }

    public FlutterActivityAndFragmentDelegate getDelegate() {
        return delegate;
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
        delegate.mSyncer.onBackPressed();
    }
}
