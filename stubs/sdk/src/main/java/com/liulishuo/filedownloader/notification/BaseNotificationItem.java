/* Stand-in for the FileDownloader library (its maker's, not taken from the registry): only the members the
   app calls. */
package com.liulishuo.filedownloader.notification;

import android.app.NotificationManager;
import android.content.Context;

public abstract class BaseNotificationItem {
    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    private final int id;
    private final String title;
    private final String desc;
    private int status;
    private int sofar;
    private int total;

    public BaseNotificationItem(int id, String title, String desc) {
        this.id = id;
        this.title = title;
        this.desc = desc;
    }

    /** Draws the item; statusChanged says whether the status moved since the last call. */
    public abstract void show(boolean statusChanged, int status, boolean isShowProgress);

    void update(int status, int sofar, int total) {
        boolean statusChanged = this.status != status;
        this.status = status;
        this.sofar = sofar;
        this.total = total;
        show(statusChanged, status, total > 0);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getStatus() {
        return status;
    }

    public int getSofar() {
        return sofar;
    }

    public int getTotal() {
        return total;
    }

    public NotificationManager getManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void cancel() {
        getManager().cancel(id);
    }
}
