package com.liulishuo.vira.intro.ui.callback;

import java.util.List;

import kotlin.Metadata;

@Metadata
public interface GuideView {
    void showError(String str);

    /**
     * Professions arrive here as plain strings, not ProfessionModel objects.
     */
    void showProfessions(List<String> list);

    void showWarning(String str);
}
