/*
 * Gives Moshi an adapter for ActionHandler alone: it reads the object into a map, picks a builder
 * by action_type from a fixed table, and lets the adapter so built read the same map.
 */
package co.brimevio.plus.notification.actionsupport

import co.brimevio.plus.notification.actions.ActionJsonAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Lets Moshi read an [ActionHandler]: the action's "action_type" picks the adapter that reads its fields
 */
internal object ActionJsonAdapterFactory : JsonAdapter.Factory {
    /**
     * Keys are the exact action_type strings the JSON uses; adding an action means adding a pair
     * here.
     */
    private val adapters: Map<String, (Moshi) -> ActionJsonAdapter<out ActionHandler>> = mapOf(
            "app" to AppActionJsonAdapterFactory.instance,
            "cafe_bazaar_rate" to CafeBazaarRateActionJsonAdapterFactory.instance,
            "dialog" to DialogActionJsonAdapterFactory.instance,
            "dismiss" to DismissActionJsonAdapterFactory.instance,
            "download_and_webview" to DownloadAndWebViewActionJsonAdapterFactory.instance,
            "download_app" to DownloadAppActionJsonAdapterFactory.instance,
            "fallback" to FallbackActionJsonAdapterFactory.instance,
            "intent" to IntentActionJsonAdapterFactory.instance,
            "url" to UrlActionJsonAdapterFactory.instance,
            "user_activity" to UserActivityJsonAdapterFactory.instance,
            "webview" to WebViewActionJsonAdapterFactory.instance)

    /**
     * Returning null for other types, even ActionHandler subclasses, leaves them to Moshi's other
     * factories.
     */
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? =
            if (type != ActionHandler::class.java) null else object : ActionJsonAdapter<ActionHandler>() {
                // A missing type looks up null and fails like an unknown one, with a message
                // naming null.
                override fun fromFields(fields: Map<*, *>): ActionHandler =
                        (adapters[fields["action_type"]] ?: throw JsonDataException("Unknown action type ${fields["action_type"]}"))(moshi)
                                .fromFields(fields)
            }
}
