/*
 * Empty class with no fields or methods, so it holds nothing.
 */
package com.bralerix.patientapp.dashboard.domain

class HomeRepo {
}
