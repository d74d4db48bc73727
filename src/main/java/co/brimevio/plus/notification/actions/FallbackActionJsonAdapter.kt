package co.brimevio.plus.notification.actions

import com.squareup.moshi.Moshi

class FallbackActionJsonAdapter(val moshi: Moshi)
