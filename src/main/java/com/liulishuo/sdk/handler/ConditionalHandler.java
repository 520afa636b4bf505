/*
 * Accepts a request only when its replaceable Condition returns true; a null condition rejects
 * every request.
 */
package com.liulishuo.sdk.handler;

public class ConditionalHandler extends PrioritizedHandler {
    public Condition condition;

    public ConditionalHandler(Condition condition) {
        // Priority defaults to 0.
        this(0, condition);
    }

    public ConditionalHandler(int priority, Condition condition) {
        super(priority);
        this.condition = condition;
    }

    @Override
    public boolean accept(Request2 request) {
        // Copied to a local so that a concurrent change of the public field cannot fall between
        // the null check and the test.
        Condition condition = this.condition;
        return condition != null && condition.test(request);
    }

    public interface Condition {
        boolean test(Request2 request);
    }
}
