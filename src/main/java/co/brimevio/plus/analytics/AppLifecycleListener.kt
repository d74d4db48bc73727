package co.brimevio.plus.analytics

class AppLifecycleListener
