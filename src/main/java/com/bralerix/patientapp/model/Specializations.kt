/*
 * Serializable specialization record whose Compose color, resolved through a contextual
 * serializer, defaults to a random opaque one.
 */
package com.bralerix.patientapp.model

import androidx.compose.ui.graphics.Color
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class Specializations(

    val spID: String? = null,
    val practice: String? = null,
    val image: String? = null,

    // Assign a random color to bgColor
    @Contextual
    val bgColor: Color = generateRandomColor()
) {
    companion object {
        /**
         * Each channel is drawn from 0 to 255, so every instance built without bgColor gets a
         * fresh color.
         */
        fun generateRandomColor(): Color {
            val random = Random
            return Color(
                random.nextInt(256), // Red
                random.nextInt(256), // Green
                random.nextInt(256)  // Blue
            )
        }
    }
}
