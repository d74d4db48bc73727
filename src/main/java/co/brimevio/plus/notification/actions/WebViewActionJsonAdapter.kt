package co.brimevio.plus.notification.actions

import com.squareup.moshi.Moshi

class WebViewActionJsonAdapter(val moshi: Moshi)
