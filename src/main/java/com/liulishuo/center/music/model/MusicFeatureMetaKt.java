/*
 * Helpers that narrow a MusicFeatureMeta to one subtype or pull it from a MusicMeta, returning
 * null instead of throwing.
 */
package com.liulishuo.center.music.model;

import kotlin.Metadata;

@Metadata
public final class MusicFeatureMetaKt
{
  public static final MusicFeatureMeta.BookCommon asBookCommon(MusicFeatureMeta meta)
  {
    // Returns null when meta is null or of another subtype.
    return meta instanceof MusicFeatureMeta.BookCommon ? (MusicFeatureMeta.BookCommon)meta : null;
  }
  
  public static final MusicFeatureMeta.JournalCommon asJournalCommon(MusicFeatureMeta meta)
  {
    return meta instanceof MusicFeatureMeta.JournalCommon ? (MusicFeatureMeta.JournalCommon)meta : null;
  }
  
  public static final MusicFeatureMeta toFeatureMeta(MusicMeta meta)
  {
    if (meta != null) {
      // A null meta yields null.
      return meta.getFeatureMeta();
    }
    return null;
  }
}
