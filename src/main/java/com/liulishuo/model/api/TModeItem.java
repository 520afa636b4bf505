/*
 * Gson model that adds a JSON items field of generic type T.
 */
package com.liulishuo.model.api;

import com.google.gson.annotations.SerializedName;

public class TModeItem<T> extends ItemTag {

    @SerializedName("items")
    private T items;

    public T getItems() {
        return items;
    }
}
