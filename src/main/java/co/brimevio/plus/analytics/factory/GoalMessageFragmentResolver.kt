/*
 * Resolves a fragment alias for the running app version: the version code is read once at
 * construction and used as the key into fragmentIds, and a null version code yields a null alias.
 */
package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.goal.GoalMessageFragmentInfo
import co.brimevio.plus.utils.ApplicationInfoHelper

class GoalMessageFragmentResolver(applicationInfoHelper: ApplicationInfoHelper) {
    private val versionCode = applicationInfoHelper.getApplicationVersionCode()

    fun getFragmentAlias(goalMessageFragmentInfo: GoalMessageFragmentInfo): String? {
        return versionCode?.let { goalMessageFragmentInfo.fragmentIds.get(it) }
    }
}
