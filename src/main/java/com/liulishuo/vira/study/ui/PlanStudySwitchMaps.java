/*
 * Builds four ordinal-to-case tables for share channels, plan study page types and template keys.
 * Each table marks only the listed constants, with 1 or 2, and all other slots stay 0. The two
 * separate tables over PlanStudyPageType hold identical contents, with AUDIO mapped to 1.
 */
package com.liulishuo.vira.study.ui;

import com.liulishuo.center.share.model.ShareChannel;
import com.liulishuo.center.share.plan.utils.PlanShareHelper;

// Ordinal lookup tables used when switching over share channels, plan study page types and template keys.
public final class PlanStudySwitchMaps {
  public static final int[] $SwitchMap$com$liulishuo$center$share$model$ShareChannel = new int[ShareChannel.values().length];
  /**
   * Assigned in the static initialiser. Its length follows the enum's constant count, so a newly
   * added constant gets a 0 slot without any change here.
   */
  public static final int[] $SwitchMap$com$liulishuo$vira$study$ui$PlanStudyActivity$PlanStudyPageType;
  public static final int[] $SwitchMap$com$liulishuo$vira$study$ui$PlanStudyActivity$PlanStudyPageType$;
  public static final int[] $SwitchMap$com$liulishuo$center$share$plan$utils$PlanShareHelper$TemplateHelper$Key;

  static {
    // Only the two listed channels get case numbers; any other channel reads 0.
    $SwitchMap$com$liulishuo$center$share$model$ShareChannel[ShareChannel.PL_FRIENDS.ordinal()] = 1;
    $SwitchMap$com$liulishuo$center$share$model$ShareChannel[ShareChannel.PL_CIRCLE.ordinal()] = 2;
    $SwitchMap$com$liulishuo$vira$study$ui$PlanStudyActivity$PlanStudyPageType = new int[PlanStudyActivity.PlanStudyPageType.values().length];
    $SwitchMap$com$liulishuo$vira$study$ui$PlanStudyActivity$PlanStudyPageType[PlanStudyActivity.PlanStudyPageType.AUDIO.ordinal()] = 1;
    $SwitchMap$com$liulishuo$vira$study$ui$PlanStudyActivity$PlanStudyPageType$ = new int[PlanStudyActivity.PlanStudyPageType.values().length];
    $SwitchMap$com$liulishuo$vira$study$ui$PlanStudyActivity$PlanStudyPageType$[PlanStudyActivity.PlanStudyPageType.AUDIO.ordinal()] = 1;
    $SwitchMap$com$liulishuo$center$share$plan$utils$PlanShareHelper$TemplateHelper$Key = new int[PlanShareHelper.TemplateHelper.Key.values().length];
    // TITLE gives 1 and SUBTITLE gives 2; any other template key falls through with 0.
    $SwitchMap$com$liulishuo$center$share$plan$utils$PlanShareHelper$TemplateHelper$Key[PlanShareHelper.TemplateHelper.Key.TITLE.ordinal()] = 1;
    $SwitchMap$com$liulishuo$center$share$plan$utils$PlanShareHelper$TemplateHelper$Key[PlanShareHelper.TemplateHelper.Key.SUBTITLE.ordinal()] = 2;
  }
}
