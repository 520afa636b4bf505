/*
 * Holds one eagerly created instance, INSTANCE, and the private constructor blocks any other
 * instance.
 */
package com.liulishuo.model.plan;

public final class PlanSingleton {
    public static final PlanSingleton INSTANCE = new PlanSingleton();

    private PlanSingleton() {
    }
}
