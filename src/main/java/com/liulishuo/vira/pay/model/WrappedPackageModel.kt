/*
 * Pairs one PackageModel with a list of PaymentMethod entries.
 */
package com.liulishuo.vira.pay.model

import com.liulishuo.model.pay.PackageModel

data class WrappedPackageModel(val packageModel: PackageModel, val modeList: List<PaymentMethod>)
