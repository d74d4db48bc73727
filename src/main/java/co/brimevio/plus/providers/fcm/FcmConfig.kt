package co.brimevio.plus.providers.fcm

import android.content.Context
import co.brimevio.plus.AppConfig

/**
 * Stand-in for the Firebase Cloud Messaging configuration (FCM cannot be had here): holds what it is given
 */
class FcmConfig(val context: Context, val appConfig: AppConfig)
