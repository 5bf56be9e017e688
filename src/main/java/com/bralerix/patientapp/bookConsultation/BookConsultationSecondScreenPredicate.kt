/*
 * Adapts a Kotlin boolean function to java.util.function.Predicate, and test returns its result.
 */
package com.bralerix.patientapp.bookConsultation

import java.util.function.Predicate

internal class BookConsultationSecondScreenPredicate<T>(
    private val function: (T) -> Boolean
) : Predicate<T> {
    override fun test(item: T): Boolean = function(item)
}
