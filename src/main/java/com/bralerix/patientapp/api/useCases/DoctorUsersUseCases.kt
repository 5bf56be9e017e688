/*
 * Holds a HomeRepository given at construction; declares no other members.
 */
package com.bralerix.patientapp.api.useCases

import com.bralerix.patientapp.api.repository.HomeRepository

class DoctorUsersUseCases (
    private val homeRepository: HomeRepository
){
}
