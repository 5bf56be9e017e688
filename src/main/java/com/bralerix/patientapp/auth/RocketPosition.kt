package com.bralerix.patientapp.auth

/**
 * An enum to store the two possible states of our rocket
 */
enum class RocketPosition {
  /**
   * Declaration order fixes the ordinals: Start is 0 and Finish is 1.
   */
  Start, Finish
}
