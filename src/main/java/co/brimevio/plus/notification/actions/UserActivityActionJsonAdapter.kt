/*
 * Reads a user activity action; its activity field must be a string.
 */
package co.brimevio.plus.notification.actions

import com.squareup.moshi.Moshi

internal class UserActivityActionJsonAdapter(val moshi: Moshi) : ActionJsonAdapter<UserActivityAction>() {
    override fun fromFields(fields: Map<*, *>) = UserActivityAction(fields.string("activity"))
}
