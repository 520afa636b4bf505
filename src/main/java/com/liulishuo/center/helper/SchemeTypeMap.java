/*
 * Maps each SchemeType ordinal to a case number from 1 to 12 in declaration order, so a switch
 * over this int array can stand in for a switch over the enum.
 */
package com.liulishuo.center.helper;

@kotlin.Metadata
public final class SchemeTypeMap {
   /**
    * Sized from values(), so it always has one slot per constant; a constant added without an
    * entry below keeps the default value 0.
    */
   public static final int[] $SwitchMap$com$liulishuo$center$helper$SchemeType = new int[SchemeType.values().length];

   static {
      // Indexing by ordinal() rather than by fixed positions keeps each mapping correct if the
      // constants are reordered.
      $SwitchMap$com$liulishuo$center$helper$SchemeType[SchemeType.PREVIEW.ordinal()] = 1;
      $SwitchMap$com$liulishuo$center$helper$SchemeType[SchemeType.PURCHASE_GOODS.ordinal()] = 2;
      $SwitchMap$com$liulishuo$center$helper$SchemeType[SchemeType.PURCHASE_CURRENT_JOURNAL_GOODS.ordinal()] = 3;
      $SwitchMap$com$liulishuo$center$helper$SchemeType[SchemeType.GO_READING_AUDIO.ordinal()] = 4;
      $SwitchMap$com$liulishuo$center$helper$SchemeType[SchemeType.GO_READING_EXPLANATION.ordinal()] = 5;
      $SwitchMap$com$liulishuo$center$helper$SchemeType[SchemeType.OPEN_WEBVIEW_URL.ordinal()] = 6;
      $SwitchMap$com$liulishuo$center$helper$SchemeType[SchemeType.WEBVIEW.ordinal()] = 7;
      $SwitchMap$com$liulishuo$center$helper$SchemeType[SchemeType.OPEN_BROWSER_URL.ordinal()] = 8;
      $SwitchMap$com$liulishuo$center$helper$SchemeType[SchemeType.BOOK.ordinal()] = 9;
      $SwitchMap$com$liulishuo$center$helper$SchemeType[SchemeType.DEFAULT.ordinal()] = 10;
      $SwitchMap$com$liulishuo$center$helper$SchemeType[SchemeType.UNKNOWN.ordinal()] = 11;
      $SwitchMap$com$liulishuo$center$helper$SchemeType[SchemeType.PATH.ordinal()] = 12;
   }
}
