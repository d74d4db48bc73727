package co.brimevio.plus.notification.actions

import com.squareup.moshi.Moshi

class DialogActionJsonAdapter(val moshi: Moshi)
