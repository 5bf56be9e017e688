package com.bralerix.patientapp.profile

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import com.bralerix.patientapp.misc.api
import com.bralerix.patientapp.misc.openProfile
import com.bralerix.patientapp.misc.profileRow
import com.bralerix.patientapp.testing.AppRule
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlin.math.abs

/** Shared steps of the profile tests: what the server holds and the way to the profile's screens. */

/** The signed-in patient as the server holds them. */
fun AppRule.me(): JsonObject = api("profile/view")!!.jsonObject

/** A field of a server record as text (null when missing or null). */
fun JsonObject.s(key: String): String? = this[key]?.jsonPrimitive?.contentOrNull

/** The patient's records of one kind as the server holds them: [kind] is allergies, medications or medical_history. */
fun AppRule.records(kind: String): List<JsonObject> =
    api("$kind/get")!!.let { if (it is JsonObject) it["records"]!! else it }.jsonArray.map { it.jsonObject }

/** From Home through the profile to the screen of its row [row]. */
fun AppRule.openRow(row: String) {
    openProfile()
    profileRow(row)
}

/** Taps the delete cross of the list row showing [title] (the cross on that row's line). */
fun AppRule.deleteRow(title: String) {
    val y = waitFor(title).fetchSemanticsNode().boundsInRoot.center.y
    val crosses = compose.onAllNodes(hasClickAction() and hasAnySibling(hasText(title)) and !hasText("Edit"))
    val rows = crosses.fetchSemanticsNodes()
    crosses[rows.indices.minBy { abs(rows[it].boundsInRoot.center.y - y) }].performClick()
}
