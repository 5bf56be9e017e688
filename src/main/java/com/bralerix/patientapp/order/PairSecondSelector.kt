/*
 * Returns the second element of a string pair as a CharSequence.
 */
package com.bralerix.patientapp.order

private object PairSecondSelector : (Pair<String, String>) -> CharSequence {
    override fun invoke(it: Pair<String, String>) = it.second
}
