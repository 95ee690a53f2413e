package tech.evmeto.archaman.privacy

/**
 * Holds the app's three privacy conditions as lambdas, so each check reads the current state:
 * the user agreed to the privacy policy, the app is under app-store review, the app is in the
 * background. A condition that was never set reads false.
 */
object AppPrivacyChecker {
    private var userAgreed: () -> Boolean = { false }
    private var appStoreReviewing: () -> Boolean = { false }
    private var appInBackground: () -> Boolean = { false }

    @JvmStatic
    fun setUserAgreed(condition: () -> Boolean) {
        userAgreed = condition
    }

    @JvmStatic
    fun setAppStoreReviewing(condition: () -> Boolean) {
        appStoreReviewing = condition
    }

    @JvmStatic
    fun setAppInBackground(condition: () -> Boolean) {
        appInBackground = condition
    }

    @JvmStatic
    fun isUserAgreed(): Boolean = userAgreed()

    @JvmStatic
    fun isAppStoreReviewing(): Boolean = appStoreReviewing()

    @JvmStatic
    fun isAppInBackground(): Boolean = appInBackground()
}
