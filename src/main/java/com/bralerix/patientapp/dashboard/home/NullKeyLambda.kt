package com.bralerix.patientapp.dashboard.home

// Default content type for list items: every item maps to null.
object NullKeyLambda : Function1<Any?, Nothing?> {
    /**
     * The argument is ignored, so all items share one content type.
     */
    override fun invoke(v: Any?): Nothing? = null
}
