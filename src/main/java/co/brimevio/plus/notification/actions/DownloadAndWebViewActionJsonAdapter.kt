package co.brimevio.plus.notification.actions

import com.squareup.moshi.Moshi

class DownloadAndWebViewActionJsonAdapter(val moshi: Moshi)
