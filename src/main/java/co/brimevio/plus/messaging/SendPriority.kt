package co.brimevio.plus.messaging

enum class SendPriority {
    SOON
}
