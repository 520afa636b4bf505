/*
 * Reads a typed value from SettingsStore and writes it back through its editor.
 */
package com.liulishuo.thanossdk;

import kotlin.Metadata;

@Metadata
public interface Store<T>  {
   public T get(SettingsStore settings);

   public void put(SettingsStore.SettingsEditor editor, T value);
}
