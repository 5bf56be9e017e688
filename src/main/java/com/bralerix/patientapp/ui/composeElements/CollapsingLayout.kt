package com.bralerix.patientapp.ui.composeElements

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.layout
import kotlin.math.roundToInt

/**
 * A header above scrolling content. Scrolling the content up first shrinks the header until it is
 * gone; scrolling down brings it back once the content is back at its top.
 */
@Composable
fun CollapsingLayout(
    modifier: Modifier = Modifier,
    header: @Composable () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    var headerHeight by remember { mutableFloatStateOf(0f) }
    var collapsed by remember { mutableFloatStateOf(0f) }
    val connection = remember {
        object : NestedScrollConnection {
            // Upward scrolls (negative y) are taken by the header before the content moves.
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (available.y >= 0) return Offset.Zero
                val taken = minOf(-available.y, headerHeight - collapsed)
                collapsed += taken
                return Offset(0f, -taken)
            }

            // Downward scrolls the content no longer uses grow the header again.
            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                if (available.y <= 0) return Offset.Zero
                val given = minOf(available.y, collapsed)
                collapsed -= given
                return Offset(0f, given)
            }
        }
    }
    Column(modifier = modifier.nestedScroll(connection)) {
        Box(modifier = Modifier.layout { measurable, constraints ->
            val placeable = measurable.measure(constraints)
            headerHeight = placeable.height.toFloat()
            val shown = (placeable.height - collapsed.roundToInt()).coerceAtLeast(0)
            layout(placeable.width, shown) { placeable.place(0, shown - placeable.height) }
        }) {
            header()
        }
        content()
    }
}
