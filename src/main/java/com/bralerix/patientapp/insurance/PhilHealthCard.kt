package com.bralerix.patientapp.insurance

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.navigation.AddPhilHealth
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.viewmodel.HomeViewModel

/**
 * The PhilHealth card stored in homeViewModel.insuranceItem: card holder, PhilHealth number,
 * membership and the card image. Edit opens the PhilHealth form on the same item.
 */
@Composable
fun PhilHealthCard(homeViewModel: HomeViewModel) {
    val navController = LocalNavController.current
    val insurance = homeViewModel.insuranceItem
    InsuranceCardDetails(
        backIcon = { PhilHealthCardBackIcon() },
        title = stringResource(R.string.philHealth),
        lines = listOf(
            stringResource(R.string.member) to insurance?.getFullDocName(InsuranceType.PHIL_HEALTH),
            stringResource(R.string.accountNumber) to insurance?.phicAccountNo,
            stringResource(R.string.memberShip) to insurance?.phicClass
        ),
        cardImage = insurance?.imageBack,
        onEdit = { navController.navigate(AddPhilHealth) }
    )
}
