package co.brimevio.plus.notification.actions

import com.squareup.moshi.Moshi

class DismissActionJsonAdapter(val moshi: Moshi)
