package co.brimevio.plus.notification.actions

import com.squareup.moshi.Moshi

class UserActivityActionJsonAdapter(val moshi: Moshi)
