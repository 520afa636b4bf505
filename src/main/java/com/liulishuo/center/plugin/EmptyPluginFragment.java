/*
 * A fragment that inflates a fixed layout and sets up no views. Looked-up views are cached by id
 * in a map created on first use. A lookup before the view exists returns null without caching, and
 * onDestroyView empties the cache so views of a destroyed layout are never returned.
 */
package com.liulishuo.center.plugin;

import android.view.View;

import com.liulishuo.center.R;
import com.liulishuo.ui.fragment.BaseFragment;

import java.util.HashMap;

import kotlin.Metadata;

@Metadata
public final class EmptyPluginFragment extends BaseFragment {
    private HashMap _$_findViewCache;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_empty_plugin;
    }

    @Override
    public void initViews(View view) {
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        if (_$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    @Override
    public View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View root = getView();
        if (root == null) {
            return null;
        }
        view = root.findViewById(id);
        _$_findViewCache.put(Integer.valueOf(id), view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }
}
