/* Stand-in for the FileDownloader library (its maker's, not taken from the registry): only the members the
   app calls. */
package com.liulishuo.filedownloader.notification;

import android.util.SparseArray;

public class FileDownloadNotificationHelper<T extends BaseNotificationItem> {
    private final SparseArray<T> items = new SparseArray<>();

    public T get(int id) {
        return items.get(id);
    }

    public void add(T item) {
        items.put(item.getId(), item);
    }

    public T remove(int id) {
        T item = items.get(id);
        items.remove(id);
        return item;
    }
}
