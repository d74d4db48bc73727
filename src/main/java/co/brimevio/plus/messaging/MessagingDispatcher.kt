package co.brimevio.plus.messaging

import android.content.Context
import co.brimevio.plus.internal.InternalServices
import co.brimevio.plus.internal.InternalSettings

class MessagingDispatcher(
        val internalSettings: InternalSettings,
        val internalServices: InternalServices,
        val context: Context
)
