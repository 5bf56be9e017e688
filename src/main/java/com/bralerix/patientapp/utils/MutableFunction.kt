/*
 * A function object forwarding each call to a replaceable backing lambda.
 */
package com.bralerix.patientapp.utils

private data class MutableFunction<T> internal constructor(var backing: (T) -> Unit = {}) : (T) -> Unit {
        override operator fun invoke(item: T) {
            backing(item)
        }
    }
