/*
 * Builds the patient's orders screen: a searchable, pull-to-refresh list of order cards that asks
 * for more data as the user nears the end of the list. It also holds the card, document-row and
 * link-parsing pieces used around it. OrdersScreen reads the order list and its ListState from
 * OrderViewModel and the user from HomeViewModel. The pull gesture, the search box and the
 * near-end check all lead to calls on OrderViewModel, and the ListState it then reports chooses
 * the footer row or the empty placeholder. OrderDocumentSection turns an order's document string
 * into tappable rows through extractLinks and DocumentRow.
 */
package com.bralerix.patientapp.order

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.bralerix.patientapp.common.ui.SearchWidget
import com.bralerix.patientapp.model.Orders
import com.bralerix.patientapp.model.UserData
import com.bralerix.patientapp.model.joinNameParts
import com.bralerix.patientapp.order.state.OrderViewModel
import com.bralerix.patientapp.ui.composeElements.BackButtonToolbar
import com.bralerix.patientapp.ui.composeElements.ShowPagingLoading
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.cadetBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.ListState
import com.bralerix.patientapp.utils.LoadImageUrlWithPlaceHolder
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.R

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun OrdersScreen(homeViewModel: HomeViewModel) {
    val navController = LocalNavController.current
    val coroutineScope = rememberCoroutineScope()
    // A single open-card index for the whole list, handed to every item. -1 is never a valid item
    // index, so it stands for no open card.
    val expandedIndex = remember { mutableIntStateOf(-1) }
    val context = LocalContext.current
    // Mirrors whether the view model is paginating. The second LaunchedEffect below writes it.
    val isPaginating = remember { mutableStateOf(false) }
    // Holds the search box's text across recompositions. The query itself reaches the view model
    // through onTextChange.
    val searchString = remember { mutableStateOf("") }
    val orderViewModel: OrderViewModel = hiltViewModel()

    val listState = rememberLazyListState()
    val refresh = orderViewModel.ordersRefreshing.collectAsStateWithLifecycle()
    // The spinner shows while ordersRefreshing is true. A pull calls getOrdersList, the same call
    // the near-end check makes, so the view model decides how a refresh differs from a next-page
    // load.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = refresh.value,
        onRefresh = { orderViewModel.getOrdersList() }
    )

    // Collected with the lifecycle, so updates pause while the screen is stopped. userData is only
    // passed on to each list item.
    val homeUiState = homeViewModel.userUIState.collectAsStateWithLifecycle()
    val userData = homeUiState.value.userData


    // True when canPaginate holds and the last visible item is within six of the end. With 20
    // items (a footer row counts), a last visible index of 14 gives 14 >= 14, which is true, and
    // 13 gives false. With nothing visible, -9 stays below totalItemsCount - 6 for every count
    // from 0 up. With only the one placeholder item showing, 0 >= 1 - 6 is true. derivedStateOf
    // lets readers react only when the boolean flips, not on every scroll frame.
    val shouldStartPaginate = remember {
        derivedStateOf {
            if (orderViewModel.canPaginate) {
                val lastItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
                val lastItemIndex = lastItem?.index ?: -9
                val totalVisibleItemCount = listState.layoutInfo.totalItemsCount
                lastItemIndex >= totalVisibleItemCount - 6
            } else false
        }
    }

    // Keyed on the derived boolean and the list state, so this re-runs when the threshold is
    // crossed or a load finishes, not on every scroll. The IDLE check stops a second load while
    // one is already in flight.
    LaunchedEffect(key1 = shouldStartPaginate.value, key2 = orderViewModel.listState) {
        if (shouldStartPaginate.value && orderViewModel.listState == ListState.IDLE) {
            orderViewModel.getOrdersList()
        }
    }

    // Re-runs only when listState changes, so isPaginating is rewritten once per state change.
    LaunchedEffect(key1 = orderViewModel.listState) {
        isPaginating.value = orderViewModel.listState == ListState.PAGINATING
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.spacedBy(minorPadding()),
        horizontalAlignment = Alignment.Start
    ) {
        BackButtonToolbar(
            navTitle = R.string.orders,
            switch = false
        )

        // Each text change goes to orderViewModel.search, and the widget is given a debounceDelay
        // of 1600. Closing the box searches for the empty string. The box's spinner follows
        // LOADING only, not PAGINATING.
        SearchWidget(
            text = searchString,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding(), vertical = minorPadding()),
            onTextChange = {
                orderViewModel.search(it)
            },
            onCloseClicked = {
                orderViewModel.search("")
            },
            resId = R.drawable.ic_search_icon,
            hint = stringResource(id = R.string.search_doc),
            isLoading = orderViewModel.listState == ListState.LOADING,
            debounceDelay = 1600L
        )
        // pullRefresh turns downward drags over this Box into refresh calls. The indicator is the
        // Box's last child, so it is drawn on top of the list at TopCenter.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pullRefresh(pullRefreshState),
            contentAlignment = Alignment.TopCenter
        ) {
            // An empty list is centered so the single placeholder sits mid-screen; otherwise rows
            // are spaced from the top. getOrderList() is read here and again below on each
            // recomposition.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(white),
                state = listState,
                verticalArrangement =
                if (orderViewModel.getOrderList().isEmpty()) Arrangement.Center
                else Arrangement.spacedBy(minorPadding())
            ) {
                if (orderViewModel.getOrderList().isNotEmpty()) {
                    // Read once into a local, so the count and every item lambda see the same
                    // list.
                    val orders = orderViewModel.getOrderList()
                    // OrdersItemContent returns a function, which is invoked here with the item
                    // scope and the index to draw one card per order.
                    items(
                        count = orders.size,
                        contentType = OrdersItemKey(orders),
                        itemContent = { OrdersItemContent(orders, userData, expandedIndex, navController, context)(this, it) }
                    )
                    // Adds at most one footer row: a spinner while the next page loads, or an end
                    // note once pages run out. Any other state adds no footer.
                    if (orderViewModel.listState == ListState.PAGINATING) {
                        item {
                            ShowPagingLoading()
                        }
                    } else if (orderViewModel.listState == ListState.PAGINATION_EXHAUST) {
                        item {
                            PaginationExhausted()
                        }
                    }
                } else {
                    // The placeholder doubles as the loading view. During LOADING it shows the
                    // cloud image and wait text, and in every other empty state it shows the
                    // no-orders message.
                    item {
                        NoDataFoundItem(
                            image = if (orderViewModel.listState == ListState.LOADING) R.drawable.ic_cloudpx_cloud
                            else R.drawable.ic_no_doc_found,
                            title = if (orderViewModel.listState == ListState.LOADING) R.string.loading
                            else R.string.no_orders_yet,
                            secondText = if (orderViewModel.listState == ListState.LOADING) R.string.please_wait_
                            else R.string.there_re_no_doctors_to_display
                        )(this)
                    }
                }
            }

            // refreshing follows the same ordersRefreshing value as the state. scale makes the
            // indicator grow in and out with the pull.
            PullRefreshIndicator(
                refreshing = refresh.value,
                state = pullRefreshState,
                modifier = Modifier.size(40.dp),
                backgroundColor = white,
                contentColor = lightPurple,
                scale = true
            )
        }



    }
}


/**
 * One order's card: the doctor and the date on a row that opens or closes the card, and below it,
 * while open, the documents and the download or pay action.
 */
@Composable
fun OrdersCardContent(
    orders: Orders,
    member: Boolean,
    navController: NavHostController,
    context: Context,
    isExpanded: Boolean,
    isExpandedIndex: MutableIntState,
    index: Int
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The whole header row toggles the card. ToggleExpandedIndex builds its handler from the
        // card's own index and its current open state.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = ToggleExpandedIndex(isExpanded, index, isExpandedIndex))
                .padding(commonPadding()),
            horizontalArrangement = Arrangement.spacedBy(minorPadding()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The photo has its own click from OpenDoctorImage. Being the inner clickable, it
            // takes the tap, so tapping the photo does not toggle the card. A null path becomes an
            // empty URL, passed along with the placeholder drawable.
            LoadImageUrlWithPlaceHolder(
                modifier = Modifier
                    .size(56.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(onClick = OpenDoctorImage(navController, orders)),
                imageUrl = orders.doctorImagePath ?: "",
                placeHolder = R.drawable.profile_place_holder
            )
            Column(modifier = Modifier.weight(1f)) {
                // joinNameParts joins the three name parts, and the result gets a fixed title
                // prefix.
                Text(
                    text = "Dr. " + joinNameParts(orders.docFname, orders.docMname, orders.docLname),
                    style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp)
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = orders.specialization ?: "",
                        style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 14.sp)
                    )
                    // A 4 dp dot drawn by DarkPurpleDot separates the specialization from the
                    // date.
                    Canvas(modifier = Modifier.size(4.dp), onDraw = DarkPurpleDot)
                    Text(
                        text = orders.dateCreated ?: "",
                        style = MaterialTheme.typography.h3.copy(color = cadetBlue, fontSize = 14.sp)
                    )
                }
            }
            // Decorative only. The null contentDescription keeps screen readers from announcing
            // it.
            Icon(
                imageVector = if (isExpanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                tint = lightPurple
            )
        }
        AnimatedVisibility(visible = isExpanded) {
            // The third argument is true only when paymentStatus is "1" or "2"; null or any other
            // status gives false. The same order is passed for both of the first two parameters.
            AnimatedOrderContent(orders, orders, orders.paymentStatus in setOf("1", "2"), navController).invoke(this)
        }
    }
}

/**
 * Closes the list once the last page has been loaded.
 */
@Composable
private fun PaginationExhausted() {
    // fillMaxWidth gives the text the full width, which the centered alignment in the style needs
    // in order to center it.
    Text(
        text = "No more orders",
        modifier = Modifier
            .fillMaxWidth()
            .padding(commonPadding()),
        style = MaterialTheme.typography.h3.copy(color = cadetBlue, fontSize = 14.sp, textAlign = TextAlign.Center)
    )
}

/**
 * Shows one DocumentRow per name~url entry in the order's orders string, unless paymentStatus is
 * "0". A null paymentStatus is not "0", so the section still shows. A null orders string leaves
 * linksMap null and the column empty. A row's icon downloads only when enableDownload is true and
 * its URL is not blank; any other tap shows a short toast.
 */
@Composable
fun OrderDocumentSection(
    orderList: Orders,
    enableDownload: Boolean,
    context: Context,
    onDownload: (urlString: String) -> Unit
) {
    val linksMap: Map<String, String>? = orderList?.orders?.let { extractLinks(orderString = it) }

    if (orderList.paymentStatus != "0") {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = AliceBlue),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(minorPadding())
        ) {
            // extractLinks builds its map with mutableMapOf, which keeps insertion order, so rows
            // appear in the order the names come in the string.
            linksMap?.forEach { (key, value) ->
                DocumentRow(
                    text = key,
                    imagePainter = painterResource(id = R.drawable.ic_doc_image),
                    iconPainter = painterResource(
                        id = if (enableDownload) R.drawable.ic_doc_download else R.drawable.ic_unable_download_doc
                    ),
                    onIconClick = {
                        if (enableDownload && value.isNotBlank()) {
                            onDownload.invoke(value)
                        } else {
                            Toast.makeText(context, context.getString(R.string.download_not_enabled_or_invalid_url), Toast.LENGTH_SHORT).show()
                        }
                    },
                    textStyle = MaterialTheme.typography.h4.copy(fontSize = 14.sp)
                )
            }
        }
    }


}

/**
 * One document line: a leading image, the name taking the remaining width, a circular tap target
 * around the trailing icon, and a divider. iconColor colors only the ripple on the icon, not the
 * icon itself.
 */
@Composable
fun DocumentRow(
    text: String,
    imagePainter: Painter,
    iconPainter: Painter,
    onIconClick: () -> Unit = {},
    textStyle: TextStyle = MaterialTheme.typography.h3.copy(fontSize = 14.sp),
    iconColor: Color = lightPurple
) {
    // Both children are placed at TopStart, so the 1 dp divider is drawn over the row's top edge
    // rather than below it. IntrinsicSize.Min keeps the box only as tall as its content needs.
    Box(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .fillMaxWidth()
            .padding(horizontal = minorPadding()),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .padding(minorPadding()),
            horizontalArrangement = Arrangement.spacedBy(minorPadding()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = imagePainter,
                contentDescription = null,
                modifier = Modifier.padding(start = minorPadding())
            )

            // As the only weighted child, the text takes all the width left after the two images,
            // whatever the 0.5 value, and pushes the icon to the end.
            Text(
                text = text,
                style = textStyle,
                modifier = Modifier.weight(0.5f)
            )

            // Clipping before clickable makes both the tap area and the bounded ripple circular.
            // The remembered interaction source lasts as long as this row stays in composition.
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(
                            bounded = true,
                            color = iconColor
                        ),
                        onClick = { onIconClick() }
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                Image(
                    painter = iconPainter,
                    contentDescription = null
                )
            }
        }

        Divider(
            color = borderPurple,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .height(1.dp)
        )
    }
}


/**
 * Splits on '|' into entries and each entry on '~' into a name and a URL, keeping only entries
 * with exactly two parts. "Report~u1|Scan~u2|Note" gives Report to u1 and Scan to u2, and drops
 * Note. An empty string yields an empty map. "Lab~" is kept with a blank URL, which the document
 * row then refuses to download. A URL that itself holds '~' splits into three parts and is
 * dropped.
 */
fun extractLinks(orderString: String): Map<String, String> {
    val linksMap = mutableMapOf<String, String>()
    val entries = orderString.split("|")
    for (entry in entries) {
        val parts = entry.split("~")
        if (parts.size == 2) {
            val key = parts[0]
            val url = parts[1]
            // A repeated name overwrites the earlier URL but keeps the first occurrence's position
            // in the map's order.
            linksMap[key] = url
        }
    }
    return linksMap
}
