/*
 * Keeps the context and HTTP utilities it is given as properties.
 */
package co.brimevio.plus.notification.utils

import android.content.Context
import co.brimevio.plus.utils.HttpUtils

class ImageDownloader(val context: Context, val httpUtils: HttpUtils)
