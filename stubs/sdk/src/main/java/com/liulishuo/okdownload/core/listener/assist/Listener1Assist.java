/* Stand-in for the OkDownload library (its maker's, not taken from the registry): only the members the
   app calls; tasks really download over OkHttp. */
package com.liulishuo.okdownload.core.listener.assist;

public class Listener1Assist {
    public static class Listener1Model {
        public final int id;

        public Listener1Model(int id) {
            this.id = id;
        }
    }
}
