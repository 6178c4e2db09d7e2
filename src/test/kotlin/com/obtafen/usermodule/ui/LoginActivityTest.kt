/*
 * Checks that LoginActivity's submit background switches between its buttonEnable and
 * buttonDisable drawables as the email and password fields change. assertSame compares identity,
 * so the background must be the very drawable object the activity holds.
 */
package com.obtafen.usermodule.ui

import com.obtafen.platformapi.PlatformBuilder
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.usermodule.R
import com.obtafen.usermodule.widget.EmailInputBoxView
import com.obtafen.usermodule.widget.PassWordInputBoxView
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(
    application = android.app.Application::class,
    shadows = [ShadowMMKV::class],
    instrumentedPackages = ["com.tencent.mmkv"]
)
class LoginActivityTest {

    @Test
    fun signInIsOfferedOnlyForAValidEmailAndASixCharacterPassword() {
        // The platform is given the application before the login screen is built.
        PlatformBuilder.instance.setApplication(RuntimeEnvironment.getApplication())
        val page = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val email = page.findViewById<EmailInputBoxView>(R.id.et_login_email)
        val password = page.findViewById<PassWordInputBoxView>(R.id.et_login_password)
        val submit = page.findViewById<android.view.View>(R.id.btn_submit)

        assertSame(page.buttonDisable, submit.background)
        email.setText("walker@mail.test")
        // Five characters keep the button disabled and six enable it. An email with no dot after
        // the @ then disables it again, even with a valid password.
        password.setText("abc12")
        assertSame(page.buttonDisable, submit.background)
        password.setText("abc123")
        assertSame(page.buttonEnable, submit.background)
        email.setText("walker@mail")
        assertSame(page.buttonDisable, submit.background)
    }
}
