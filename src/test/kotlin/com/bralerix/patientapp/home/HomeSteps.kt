package com.bralerix.patientapp.home

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.bralerix.patientapp.misc.api
import com.bralerix.patientapp.testing.AppRule
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** Shared steps of the home and doctors tests. */

const val REYES = "Dr. Maria Santos Reyes"
const val TAN = "Dr. Jose Garcia Tan"
const val VILLANUEVA = "Dr. Liza Ramos Villanueva"
const val MENDOZA = "Dr. Ramon Cruz Mendoza"

/** The signed-in seed patient, who has already saved [doctorIDs] on the server when the app starts. */
fun savedDoctorsApp(vararg doctorIDs: String): AppRule {
    lateinit var app: AppRule
    app = AppRule(signedIn = true) { doctorIDs.forEach { app.api("appointments/add_physician", "id" to it) } }
    return app
}

/** The doctors the server holds as the patient's saved ones. */
fun AppRule.savedOnServer() = api("physicians/view")!!.jsonObject["records"]!!.jsonArray.map { it.jsonObject["doctorID"]!!.jsonPrimitive.content }

/** Waits until, of the four seed doctors, exactly [names] are shown. */
fun AppRule.shows(vararg names: String) = compose.waitUntil(15_000) {
    listOf(REYES, TAN, VILLANUEVA, MENDOZA).all { (it in names) == compose.onAllNodesWithText(it, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
}

/** From Home, the Doctors tab with the whole list loaded. */
fun AppRule.openDoctors() {
    waitFor("Hi, Juan")
    waitFor("Doctors").performClick()
    waitFor("We've found 4 Doctors for you")
}

/** Types [text] into the screen's search field. */
fun AppRule.search(text: String) = compose.onNode(hasSetTextAction()).performTextInput(text)

/** The heart of the [index]-th doctor row of the Doctors tab. */
fun AppRule.heart(index: Int) = compose.onAllNodes(hasContentDescription("") and hasClickAction(), useUnmergedTree = true)[index]

/** From Home, the profile of the doctor named [name] in the Doctors tab. */
fun AppRule.openDoctorProfile(name: String) {
    openDoctors()
    waitFor(name).performClick()
    waitFor("Affiliated Hospitals")
}
