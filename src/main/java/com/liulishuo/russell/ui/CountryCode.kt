package com.liulishuo.russell.ui

/**
 * A calling code and the region it belongs to.
 */
data class CountryCode(val code: Int, val region: String)

object CountryCodes {
    private val codes = listOf(
        CountryCode(86, "CN"), CountryCode(852, "HK"), CountryCode(853, "MO"), CountryCode(886, "TW"),
        CountryCode(1, "US"), CountryCode(44, "GB"), CountryCode(81, "JP"), CountryCode(82, "KR"),
        CountryCode(65, "SG"), CountryCode(61, "AU")
    )

    fun all(): List<CountryCode> = codes
}

/**
 * The regions a mobile number can be bound in, mainland China first.
 */
val regionCodes: List<CountryCode> get() = CountryCodes.all()
