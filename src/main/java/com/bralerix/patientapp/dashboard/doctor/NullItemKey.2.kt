package com.bralerix.patientapp.dashboard.doctor

// Default content type for list items: none.
val NullItemKey: (Any?) -> Any? = { null }
