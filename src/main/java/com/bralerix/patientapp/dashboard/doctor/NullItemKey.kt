package com.bralerix.patientapp.dashboard.doctor

// Default content type of a list item: none.
internal object NullItemKey :
    Function1<Any?, Any?> {
    /**
     * Every item gets null, so all items share one content type.
     */
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
