/* Stand-in for the maker's scoring-engine native loader: the engine's .so files can't load on the JVM;
   their native methods are bound to the stand-ins in com.liulishuo.nativelibs through Robolectric, so
   loading reports success. */
package com.liulishuo.engine.loader;

import android.content.Context;

public class NativeLoader {
    public static boolean init(Context context) {
        return true;
    }
}
