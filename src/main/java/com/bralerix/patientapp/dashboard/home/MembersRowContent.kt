/*
 * Fills a lazy row with one MemberItem for each entry in membersList, followed by a single "see
 * all" item. Its content type is built from NullKeyLambda, which maps every member to null.
 */
package com.bralerix.patientapp.dashboard.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.Members

internal class MembersRowContent(
    private val membersList: SnapshotStateList<Members>,
    private val navController: NavHostController
) : Function1<LazyListScope, Unit> {
    override fun invoke(LazyRow: LazyListScope) {
        val list = membersList
        val controller = navController
        // A null key lets the lazy list key items by position. Reordering members therefore does
        // not keep each item's state.
        LazyRow.items(
            count = list.size,
            key = null,
            contentType = ItemContentTypeFunction(NullKeyLambda, list)
        ) { index ->
            MemberItem(list[index], controller)
        }
        // This item is added after the members every time, even when the list is empty.
        LazyRow.item {
            SeeAllItem(navController)
        }
    }
}
