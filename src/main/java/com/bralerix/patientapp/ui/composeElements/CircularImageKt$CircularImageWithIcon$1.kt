package com.bralerix.patientapp.ui.composeElements
