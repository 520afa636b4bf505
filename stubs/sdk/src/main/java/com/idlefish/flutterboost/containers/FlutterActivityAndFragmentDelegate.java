package com.idlefish.flutterboost.containers;

import com.idlefish.flutterboost.interfaces.IOperateSyncer;

/** Stand-in for flutter_boost's container delegate: it holds the container's syncer. */
public class FlutterActivityAndFragmentDelegate {
    public IOperateSyncer mSyncer;
}
