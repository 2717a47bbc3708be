// Stand-in for the Firebase Remote Config service, which is not served here and is not rebuilt.
// It has only what the launcher calls: one instance, holding no values.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfig private constructor() {
    companion object {
        private val defaultInstance by lazy { FirebaseRemoteConfig() }

        /**
         * Always succeeds here, whereas Firebase requires an initialized FirebaseApp.
         */
        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = defaultInstance
    }
}
