/*
 * A component whose only addition is setting its content from a string.
 */
package com.liulishuo.vira.exercises.component;

@kotlin.Metadata
public interface ContentComponent extends Component {
    void setup(String content);
}
