package co.brimevio.plus.notification.actions

import com.squareup.moshi.Moshi

class CafeBazaarRateActionJsonAdapter(val moshi: Moshi)
