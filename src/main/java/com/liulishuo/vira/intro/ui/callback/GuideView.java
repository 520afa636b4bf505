package com.liulishuo.vira.intro.ui.callback;

import java.util.List;

import kotlin.Metadata;

@Metadata
public interface GuideView {
    void onProfessionSelected(String professionName);

    /**
     * Goal ids arrive here as plain strings, not GoalModel objects.
     */
    void onGoalsSelected(List<String> goalIds);

    void onGenderSelected(String gender);
}
