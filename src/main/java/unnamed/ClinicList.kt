/*
 * Holds one clinic entry's specialist, time and fee, each kept as a string.
 */
package unnamed

data class ClinicList(
    val specialist: String,
    val time: String,
    val fee: String
)
