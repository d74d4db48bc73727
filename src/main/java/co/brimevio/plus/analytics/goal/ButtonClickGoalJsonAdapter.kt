package co.brimevio.plus.analytics.goal

import com.squareup.moshi.Moshi

class ButtonClickGoalJsonAdapter(val moshi: Moshi)
