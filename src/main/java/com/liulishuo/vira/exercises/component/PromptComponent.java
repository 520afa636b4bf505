/*
 * A component that only adds setting its prompt text from a string.
 */
package com.liulishuo.vira.exercises.component;

@kotlin.Metadata
public interface PromptComponent extends Component {
    void setup(String prompt);
}
