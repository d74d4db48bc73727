package co.brimevio.plus.notification.actions

import com.squareup.moshi.Moshi

class IntentActionJsonAdapter(val moshi: Moshi)
