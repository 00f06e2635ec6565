package com.zenratia.roth

/**
 * Настройки RuStore-платежей.
 */
object BillingConfig {
    /** Код приложения из RuStore Console. */
    const val consoleApplicationId: String = "YOUR_CONSOLE_APPLICATION_ID"

    /** Схема deeplink. */
    const val deeplinkScheme: String = "roth-player-billing"

    /** Product id в RuStore: player_premium. */
    const val productId: String = "player_premium"
}
