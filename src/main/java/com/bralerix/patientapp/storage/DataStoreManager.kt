/*
 * Keeps the patient app's session and settings in one Preferences DataStore: the signed-in user as
 * JSON, a logout trigger flag, a skipped-detail flag, an image URL, a camera resolution index and
 * frame rate, and a set of notification badge strings. Every setter runs a suspend edit
 * transaction. Every getter returns a Flow mapped from the same data stream, so collectors get new
 * values after each edit. The badge methods read the current set inside the edit block, so each
 * read-modify-write happens as one atomic update.
 */
package com.bralerix.patientapp.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.bralerix.patientapp.model.LoginResponseModel
import com.bralerix.patientapp.ui.navigation.APPOINTMENT
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** The app's one preferences file; the delegate keeps a single DataStore per process. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "patient_app")

/**
 * Uses the application context, so the store is not tied to any one activity's lifetime.
 */
class DataStoreManager @Inject constructor(
    @ApplicationContext val context: Context
) {

    private val USER_DATA_KEY = stringPreferencesKey("user_data")
    private val IMAGE_URL_KEY = stringPreferencesKey("image_url")
    private val TRIGGER_LOGOUT = booleanPreferencesKey("trigger_logout")
    // Badges are stored under the name "badges" as the toString() text of whatever is passed in.
    private val ACTIVE_NOTIFICATION = stringSetPreferencesKey("badges")
    private val DETAIL_SKIPPED = booleanPreferencesKey("detail_skipped")

    // Preferred resolution index
    private val PREFERRED_RESOLUTION = intPreferencesKey("resolution")
    // Preferred frame rate
    private val PREFERRED_FPS = intPreferencesKey("fps")

    // These flows are built once per instance. Each maps the whole preferences snapshot down to
    // one key, and emits null while that key has never been written.
    private val activeNotification: Flow<Set<String>?> = context.dataStore.data.map { it[ACTIVE_NOTIFICATION] }
    private val getResolution: Flow<Int?> = context.dataStore.data.map { it[PREFERRED_RESOLUTION] }
    private val getFPS: Flow<Int?> = context.dataStore.data.map { it[PREFERRED_FPS] }

    // Save preferred resolution index
    suspend fun setResolutionIndex(resolution: Int) {
        context.dataStore.edit { preferences ->
            preferences[PREFERRED_RESOLUTION] = resolution
        }
    }

    // Save preferred frame rate
    suspend fun setFPS(fps: Int) {
        context.dataStore.edit { preferences ->
            preferences[PREFERRED_FPS] = fps
        }
    }

    // Add a notification badge
    suspend fun setNotificationBadge(notificationBadge: Any) {
        context.dataStore.edit { preferences ->
            val existingBadges = preferences[ACTIVE_NOTIFICATION]

            // Both branches end with the same set. Because it is a Set, adding text that is
            // already present changes nothing: {"A"} plus "B" gives {"A","B"}, but {"A"} plus "A"
            // stays {"A"}.
            if (!existingBadges.isNullOrEmpty()) {
                val updatedBadge = existingBadges.plus(notificationBadge.toString())
                preferences[ACTIVE_NOTIFICATION] = updatedBadge
            } else {
                preferences[ACTIVE_NOTIFICATION] = setOf(notificationBadge.toString())
            }
        }
    }

    // Remove a notification badge
    suspend fun clearNotificationBadge(type: String) {
        context.dataStore.edit { preferences ->
            val existingBadges = preferences[ACTIVE_NOTIFICATION]
            // If the key was never written, existingBadges is null and nothing is stored. Removing
            // text that is not in the set writes the set back unchanged.
            val updatedBadges = existingBadges?.minus(type)

            updatedBadges?.let {
                preferences[ACTIVE_NOTIFICATION] = updatedBadges
            }
        }
    }

    fun getActiveNotification(): Flow<Set<String>?> {
        return activeNotification
    }

    fun getGetResolution(): Flow<Int?> {
        return getResolution
    }

    fun getGetFPS(): Flow<Int?> {
        return getFPS
    }

    // Clear one appointment badge, or all of them when no more than one is stored
    suspend fun clearAppointmentBadgeAt(index: Int) {
        context.dataStore.edit { preferences ->
            val existingBadges = preferences[ACTIVE_NOTIFICATION]
            // Counts badges whose text contains APPOINTMENT's string form. The count is null when
            // no badge set is stored.
            val appointmentBadgeCount = existingBadges?.filter {
                it.contains(APPOINTMENT.toString())
            }?.size

            // With no set, or at most one appointment badge, every appointment badge is dropped
            // and index is ignored, while other badges remain. With two or more, only the exact
            // entry APPOINTMENT-index is removed: for entries APPOINTMENT-0 and APPOINTMENT-2,
            // index 2 leaves APPOINTMENT-0, and index 5 removes nothing.
            if (appointmentBadgeCount == null || appointmentBadgeCount <= 1) {
                val updatedBadges = existingBadges?.filter {
                    !it.contains(APPOINTMENT.toString())
                }?.toSet() ?: emptySet()

                // Writes an empty set even when the key was absent before.
                preferences[ACTIVE_NOTIFICATION] = updatedBadges
            } else {
                val updatedBadges = existingBadges?.minus(
                    APPOINTMENT.toString() + "-" + index
                )
                if (updatedBadges != null) {
                    preferences[ACTIVE_NOTIFICATION] = updatedBadges
                }
            }
        }
    }

    // save user data
    suspend fun saveData(responseLogin: LoginResponseModel) {
        // Overwrites any previously stored user record.
        context.dataStore.edit { preferences ->
            preferences[USER_DATA_KEY] = Json.encodeToString(responseLogin)
        }
    }

    suspend fun triggerLogOut() {
        context.dataStore.edit { preferences ->
            preferences[TRIGGER_LOGOUT] = true
        }
    }

    suspend fun resetTrigger() {
        // Stores false rather than removing the key, which the reader treats the same as missing.
        context.dataStore.edit { preferences ->
            preferences[TRIGGER_LOGOUT] = false
        }
    }

    // get user data
    val userModel: Flow<LoginResponseModel?> =
        context.dataStore.data.map { preferences ->
            val userDataString = preferences[USER_DATA_KEY] ?: ""
            // A blank value or the literal text "null" maps to no user. Any other text is decoded,
            // and a malformed string makes decodeFromString throw inside the flow.
            if (userDataString.isBlank() || userDataString == "null") null
            else Json.decodeFromString<LoginResponseModel>(userDataString)
        }

    private val triggerLogoutState = context.dataStore.data.map { it[TRIGGER_LOGOUT] ?: false }
    fun getTriggerLogOutState(): Flow<Boolean> = triggerLogoutState

    // save image url
    suspend fun saveImageUrl(url: String) {
        context.dataStore.edit { preferences ->
            preferences[IMAGE_URL_KEY] = url
        }
    }

    // skip detail
    suspend fun setDetailSkipped() {
        context.dataStore.edit { preferences ->
            preferences[DETAIL_SKIPPED] = true
        }
    }

    private val detailSkipped = context.dataStore.data.map { it[DETAIL_SKIPPED] ?: false }
    fun getDetailSkipped(): Flow<Boolean> = detailSkipped

    // menghapus semua data
    suspend fun clearDataStore() {
        // Removes every key, including resolution, frame rate, detail-skipped and badges, not only
        // the user record.
        context.dataStore.edit { preferences ->
            preferences.clear()
        }
    }
}
