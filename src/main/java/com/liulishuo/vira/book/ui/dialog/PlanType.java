/*
 * Two plan kinds, MAKE and ENTER, for the dialog package.
 */
package com.liulishuo.vira.book.ui.dialog;

import kotlin.Metadata;

@Metadata
public enum PlanType
{
  MAKE,  ENTER
}
