package com.obtafen.platformapi.message

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.installations.RandomFidGenerator
import com.google.firebase.installations.local.IidStore
import com.google.firebase.installations.local.PersistedInstallation
import com.google.firebase.installations.remote.FirebaseInstallationServiceClient
import java.util.UUID
import java.util.concurrent.ExecutorService
import org.robolectric.annotation.ClassName
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * A plain stand-in of the phone's Firebase installation for tests (the host's part, like Firebase's
 * push delivery: the build has no Firebase app set-up, and the served SDK registers each
 * installation with Google's servers): this phone's installation id, made once.
 * Set for every test in robolectric.properties.
 */
@Implements(FirebaseInstallations::class)
class ShadowFirebaseInstallations {
    companion object {
        private val id = UUID.randomUUID().toString()

        @JvmStatic
        @Implementation
        fun getInstance(): FirebaseInstallations = ReflectionHelpers.callConstructor(FirebaseInstallations::class.java,
            *CONSTRUCTOR.map { ClassParameter(Class.forName(it), null) }.toTypedArray())

        /** The constructor that sets the fields (the others build its arguments from a Firebase app). */
        private val CONSTRUCTOR = listOf("java.util.concurrent.ExecutorService", "com.google.firebase.FirebaseApp",
            "com.google.firebase.installations.remote.FirebaseInstallationServiceClient",
            "com.google.firebase.installations.local.PersistedInstallation", "com.google.firebase.installations.Utils",
            "com.google.firebase.installations.local.IidStore", "com.google.firebase.installations.RandomFidGenerator")
    }

    @Implementation
    protected fun __constructor__(executor: ExecutorService?, app: FirebaseApp?, client: FirebaseInstallationServiceClient?,
        persisted: PersistedInstallation?, @ClassName("com.google.firebase.installations.Utils") utils: Any?, iidStore: IidStore?,
        fids: RandomFidGenerator?) {
    }

    @Implementation
    fun getId(): Task<String> = Tasks.forResult(id)
}
