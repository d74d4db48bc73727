/*
 * Bundles six injected dependencies as read-only properties. The class defines no behavior of its
 * own, so all it offers callers is these references.
 */
package co.brimevio.plus.registration

import co.brimevio.plus.BrimevioSettings
import co.brimevio.plus.RegistrationManager
import co.brimevio.plus.TokenHelper
import co.brimevio.plus.internal.InternalServices
import co.brimevio.plus.messaging.MessagingService
import co.brimevio.plus.utils.ApplicationInfoHelper

class RegistrationHelper(
        val messagingService: MessagingService,
        val tokenHelper: TokenHelper,
        val registrationManager: RegistrationManager,
        val brimevioSettings: BrimevioSettings,
        val internalServices: InternalServices,
        val applicationInfoHelper: ApplicationInfoHelper
)
