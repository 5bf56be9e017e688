/*
 * A key function that ignores its item and always returns null.
 */
package com.bralerix.patientapp.dashboard.home

private object NullItemKey : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?) = null
}
