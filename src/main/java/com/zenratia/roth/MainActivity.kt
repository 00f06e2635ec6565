/*
 * Connects the Flutter activity to RuStoreBilling: when the engine is configured, RuStoreBilling
 * is registered with the application and the engine's binary messenger, and each later intent is
 * passed on to it.
 */
package com.zenratia.roth

import android.content.Intent
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * Activity приложения: регистрирует канал `roth/billing` и передаёт deeplink-возврат из RuStore.
 */
class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        RuStoreBilling.register(application, flutterEngine.dartExecutor.binaryMessenger)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        RuStoreBilling.onNewIntent(intent)
    }
}
