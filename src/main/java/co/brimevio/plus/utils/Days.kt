/*
 * Moshi qualifier annotation; Kotlin's default runtime retention lets Moshi read it.
 */
package co.brimevio.plus.utils

import com.squareup.moshi.JsonQualifier

@JsonQualifier
annotation class Days
