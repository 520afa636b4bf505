package com.liulishuo.russell

/**
 * Names a step of a sign-in flow in the errors it raises.
 */
interface Descriptor
