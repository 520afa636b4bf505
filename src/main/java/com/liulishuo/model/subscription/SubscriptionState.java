/*
 * Three subscription states, separating no purchase from purchases under versus beyond three days.
 */
package com.liulishuo.model.subscription;

public enum SubscriptionState {
    NO_PURCHASE,
    ALL_LESS_THREE_DAY,
    EXIST_OVER_THREE_DAY
}
