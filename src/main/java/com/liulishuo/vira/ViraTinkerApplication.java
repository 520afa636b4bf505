package com.liulishuo.vira;

import com.tencent.tinker.loader.app.TinkerApplication;

public final class ViraTinkerApplication extends TinkerApplication {

    // Tinker flags and the name of the real application class
    public ViraTinkerApplication() {
        // The delegate class is passed by name, so renaming ViraApplication needs no change here.
        super(7, ViraApplication.class.getName(), ViraTinkerLoader.class.getName(), false);
    }
}
