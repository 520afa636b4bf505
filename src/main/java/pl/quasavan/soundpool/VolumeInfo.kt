/*
 * Holds separate left and right volume levels, both defaulting to 1.0.
 */
package pl.quasavan.soundpool

data class VolumeInfo(val left: Float = 1.0f, val right: Float = 1.0f)
