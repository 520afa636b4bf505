/*
 * Tracks whether a fragment is actually visible to the user and reports each change to one
 * listener. Attach and detach, start and stop, hidden changes, the user visible hint and window
 * attachment of the view all feed updateVisibility, which combines them with the parent's state.
 * When the parent is itself a VisibilityFragment, this fragment registers as its listener, so the
 * parent's changes cascade down through onVisibilityChanged. Sensors Data tracking calls are
 * forwarded from the view, hidden, hint, pause and resume callbacks.
 */
package com.liulishuo.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VisibilityFragment extends Fragment implements View.OnAttachStateChangeListener, VisibilityListener {
    /**
     * Single receiver of changes; a child VisibilityFragment overwrites it with itself on attach
     * and clears it to null on detach.
     */
    private VisibilityListener listener;

    private VisibilityFragment parentVisibleFragment;

    private boolean started = false;

    private boolean visible = false;

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof VisibilityFragment) {
            parentVisibleFragment = (VisibilityFragment) fragment;
            // The parent holds only one listener, so a second child attaching replaces the first.
            parentVisibleFragment.setListener(this);
        }
        updateVisibility(true);
    }

    @Override
    public void onDetach() {
        // Unregistering before detaching stops the parent from pushing changes to this detached
        // fragment.
        if (parentVisibleFragment != null) {
            parentVisibleFragment.setListener(null);
        }
        super.onDetach();
        updateVisibility(false);
        parentVisibleFragment = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        setStarted(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        setStarted(false);
    }

    /**
     * Records the started flag used when there is no VisibilityFragment parent, then requests a
     * matching visibility change.
     */
    protected void setStarted(boolean started) {
        this.started = started;
        updateVisibility(started);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        updateVisibility(visible);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.addOnAttachStateChangeListener(this);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility(!hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        updateVisibility(true);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // The listener was added in onViewCreated; once it is removed here, a view attached to a
        // window again no longer triggers updates.
        v.removeOnAttachStateChangeListener(this);
        updateVisibility(false);
    }

    // Visible only when the parent (or, without one, this fragment) is started/visible,
    // the fragment itself is visible and the user visible hint is set.
    private void updateVisibility(boolean visible) {
        // The requested value only gates the recomputation: a request equal to the current state
        // returns early, otherwise the state is recomputed from the parent or started flag,
        // isVisible and the hint.
        if (visible == this.visible) {
            return;
        }
        // Without a VisibilityFragment parent, the started flag takes the place of the parent
        // state.
        boolean parent = parentVisibleFragment == null ? started : parentVisibleFragment.isVisibleState();
        boolean state = super.isVisible() && getUserVisibleHint();
        boolean newState = parent && state;
        // The listener fires only on an actual change; for example, a true request while
        // super.isVisible() is false recomputes false and notifies nothing.
        if (newState != this.visible) {
            this.visible = newState;
            notifyVisibilityChanged(this.visible);
        }
    }

    protected void notifyVisibilityChanged(boolean visible) {
        if (listener != null) {
            listener.onVisibilityChanged(visible);
        }
    }

    public boolean isVisibleState() {
        return visible;
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }
}
