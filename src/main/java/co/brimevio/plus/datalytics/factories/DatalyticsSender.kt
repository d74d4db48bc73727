/*
 * Holds app info, HTTP utilities, the settings that carry the SDK's Moshi, the SDK core and the
 * stored services, all fixed at construction; it declares no methods.
 */
package co.brimevio.plus.datalytics.factories

import co.brimevio.plus.BrimevioCore
import co.brimevio.plus.internal.InternalServices
import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.utils.ApplicationInfoHelper
import co.brimevio.plus.utils.HttpUtils

class DatalyticsSender(
        val applicationInfoHelper: ApplicationInfoHelper,
        val httpUtils: HttpUtils,
        val internalSettings: InternalSettings,
        val brimevioCore: BrimevioCore,
        val internalServices: InternalServices
)
