package co.brimevio.plus.notification.actions

import com.squareup.moshi.Moshi

class UrlActionJsonAdapter(val moshi: Moshi)
