/*
 * Wraps a list of UsableVoucherModel entries; equality compares the lists element by element.
 */
package com.liulishuo.model.common

data class UsableVouchersModel(val items:List<UsableVoucherModel>)
