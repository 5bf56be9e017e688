/*
 * Wraps a Material Card in two white containers that take a caller modifier and composable
 * content: one fills the available space, the other sizes to its content with a purple outline.
 */
package unnamed

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.bralerix.patientapp.ui.theme.borderPurple

@Composable
fun CardSurface(modifier: Modifier, content: @Composable () -> Unit) {
    // Only topStart and topEnd get the 30dp radius, so the bottom corners stay square.
    Card(
        Modifier
            .fillMaxSize()
            .then(modifier),
        shape = RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp),
        backgroundColor = Color.White,
        content = content
    )
}

@Composable
fun CardSurfaceAllSide(modifier: Modifier, content: @Composable () -> Unit) {
    // The border follows the caller's modifier and uses the same 24dp shape as the card, so the
    // outline follows the rounded corners and lies inside any padding the caller adds.
    Card(
        Modifier
            .wrapContentSize()
            .then(modifier)
            .border(
                1.dp,
                borderPurple,
                RoundedCornerShape(24.dp)
            ),
        shape = RoundedCornerShape(24.dp),
        backgroundColor = Color.White,
        content = content
    )
}
