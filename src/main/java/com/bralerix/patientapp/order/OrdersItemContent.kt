/*
 * Supplies the item content for a lazy list of orders: each call takes the order at the given
 * index, works out the current user's membership and whether this row is expanded, and wraps
 * OrdersCardContent in a rounded card. Expansion state is one shared MutableIntState holding the
 * expanded row's index.
 */
package com.bralerix.patientapp.order

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.bralerix.patientapp.model.Orders
import com.bralerix.patientapp.model.UserData
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding

/**
 * Implements the composable item-lambda type, so an instance can be passed where a lazy list
 * expects per-item content.
 */
class OrdersItemContent( val items: List<Orders>,
                         val userState: UserData?,
                         val isExpandedIndex: MutableIntState,
                         val navController: NavHostController,
                         val context: Context
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this throws.
        val orders: Orders = items[index]
        val member = orders.isMember(userState?.id ?: "")
        // Only one row can be expanded at once: with intValue 3, only index 3 matches.
        val isExpanded = isExpandedIndex.intValue == index
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(commonPadding(), minorPadding())
                .background(white),
            shape = RoundedCornerShape(18.dp),
            elevation = 2.dp,
        ) {
            // Passing the shared state and this index lets the card content change which row is
            // expanded.
            OrdersCardContent(orders, member, navController, context, isExpanded, isExpandedIndex, index)
        }
    }
}
