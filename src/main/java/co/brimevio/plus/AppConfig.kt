package co.brimevio.plus

import co.brimevio.plus.internal.InternalServices
import co.brimevio.plus.utils.ApplicationInfoHelper

class AppConfig(
        val applicationInfoHelper: ApplicationInfoHelper,
        val brimevioCore: BrimevioCore,
        val internalServices: InternalServices
)
