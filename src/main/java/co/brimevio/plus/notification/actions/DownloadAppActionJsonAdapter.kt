package co.brimevio.plus.notification.actions

import com.squareup.moshi.Moshi

class DownloadAppActionJsonAdapter(val moshi: Moshi)
