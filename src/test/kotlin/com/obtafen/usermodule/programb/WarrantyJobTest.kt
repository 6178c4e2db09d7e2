/*
 * Applies for a warranty on ApplyWarrantyActivity after PlatformSession signs in. It then finds
 * the card on the server, in the user warranty cache and on WarrantyActivity. A first submit with
 * only the order number must start nothing. A second submit, with the product name, must start the
 * success screen once its request returns.
 */
package com.obtafen.usermodule.programb

import android.widget.Button
import android.widget.TextView
import com.caro.textfieldbox.ExtendedEditText
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.platformapi.user.UserManager
import com.obtafen.platformapi.warranty.WarrantyManager
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.serviceApi.WarrantyBean
import com.obtafen.usermodule.R
import com.obtafen.usermodule.programb.PlatformSession.Outcome
import com.obtafen.usermodule.programb.PlatformSession.await
import com.obtafen.usermodule.ui.AddWarrantySuccessActivity
import com.obtafen.usermodule.ui.ApplyWarrantyActivity
import com.obtafen.usermodule.ui.WarrantyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Warranty job of Program B: apply on ApplyWarrantyActivity, then see the card on WarrantyActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = android.app.Application::class,
    shadows = [ShadowMMKV::class],
    instrumentedPackages = ["com.tencent.mmkv"]
)
class WarrantyJobTest {

    @Test
    fun anAppliedWarrantyIsListedAndAFormWithoutProductIsNotSent() {
        val account = PlatformSession.signIn("warranty")
        val form = Robolectric.buildActivity(ApplyWarrantyActivity::class.java).setup().get()
        // The form fills its email field with the signed-in account.
        assertEquals(account, form.findViewById<ExtendedEditText>(R.id.et_email).text.toString())
        val done = form.findViewById<Button>(R.id.done)

        // Order number alone: the product is missing, so nothing is sent.
        form.findViewById<ExtendedEditText>(R.id.et_order).setText("A-1001")
        done.performClick()
        // A null next intent means the form started no screen, so the incomplete form produced no
        // success screen.
        assertNull(shadowOf(form).nextStartedActivity)

        form.findViewById<ExtendedEditText>(R.id.et_product_name).setText("X-Cam 2")
        done.performClick()
        // peek leaves the intent in place, so the next line can take it and check its target.
        PlatformSession.idleUntil { shadowOf(form).peekNextStartedActivity() != null }
        assertEquals(AddWarrantySuccessActivity::class.java.name,
            shadowOf(form).nextStartedActivity.component!!.className)

        // Reads the cards straight from the server: exactly one must exist, created by the second
        // submit.
        val list = await(Outcome<BaseResponse<List<WarrantyBean>>>().also { WarrantyManager.getInstance().getWarranty(it) })
        assertEquals(1, list.success!!.data!!.size)
        // single fails unless the cache holds exactly one card. Its order number is A-1001, typed
        // before the first, rejected submit, because the field kept its text.
        val cached = (UserManager.getInstance() as UserManager).getCacheUserWarranty().single()
        assertEquals("X-Cam 2", cached.product_name)
        assertEquals("A-1001", cached.aws_order_id)

        // A fresh WarrantyActivity must show a total of 1.
        val cards = Robolectric.buildActivity(WarrantyActivity::class.java).setup().get()
        assertEquals("1", cards.findViewById<TextView>(R.id.tv_total).text.toString())
    }
}
