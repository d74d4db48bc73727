package co.brimevio.plus.analytics.goal

import com.squareup.moshi.Moshi

class FragmentReachGoalJsonAdapter(val moshi: Moshi)
