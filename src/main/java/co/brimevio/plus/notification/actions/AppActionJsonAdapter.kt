package co.brimevio.plus.notification.actions

import com.squareup.moshi.Moshi

class AppActionJsonAdapter(val moshi: Moshi)
