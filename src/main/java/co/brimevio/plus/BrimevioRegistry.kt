/*
 * Holds the ConfigStore it is built with and adds no behavior.
 */
package co.brimevio.plus

import co.brimevio.plus.utils.ConfigStore

class BrimevioRegistry(val configStore: ConfigStore)
