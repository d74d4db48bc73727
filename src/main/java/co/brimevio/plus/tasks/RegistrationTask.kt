/*
 * Holds two late-set dependencies; reading either one before it is assigned throws.
 */
package co.brimevio.plus.tasks

import co.brimevio.plus.RegistrationManager
import co.brimevio.plus.messaging.fcm.FcmClient

class RegistrationTask {
    lateinit var fcmClient: FcmClient
    lateinit var registrationManager: RegistrationManager
}
