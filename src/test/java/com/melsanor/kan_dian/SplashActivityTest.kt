/*
 * Checks SplashActivity's first start with no one logged in. The PrivateDialog agreement appears;
 * agreeing stores Constant.ISREAD and starts LoginActivity. Declining finishes the splash and
 * stores and starts nothing.
 */
package com.melsanor.kan_dian

import android.Manifest
import android.os.Looper
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.melsanor.helper.LoginInOutHelper
import com.melsanor.kan_dian.api.Constant
import com.melsanor.kan_dian.dialog.PrivateDialog
import com.melsanor.kan_dian.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun firstStartLoggedOut() {
        // Only reads the property, so whatever its getter sets up is done before the splash screen
        // starts.
        TestServer.server
        // utilcode keeps its SharedPreferences across tests of one run
        LoginInOutHelper.onLoginOut()
        // The agreeing test stores ISREAD as true. Removing it gives every test the state in which
        // the agreement is shown.
        SPUtils.getInstance().remove(Constant.ISREAD)
    }

    /**
     * The shared first half of both tests: it waits for the PrivateDialog fragment and checks its
     * title. The caller then taps tv_right (agree) or tv_left (decline).
     */
    private fun startAndShowAgreement(): Pair<SplashActivity, PrivateDialog> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idleUntil { splash.supportFragmentManager.fragments.any { it is PrivateDialog } }
        val dialog = splash.supportFragmentManager.fragments.filterIsInstance<PrivateDialog>().single()
        assertEquals("用户协议和隐私政策", dialog.requireView().findViewById<TextView>(R.id.tv_title).text.toString())
        return splash to dialog
    }

    @Test
    fun agreeingStoresTheChoiceAndOpensLogin() {
        // the user grants what the app then asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        val (splash, dialog) = startAndShowAgreement()
        dialog.requireView().findViewById<TextView>(R.id.tv_right).performClick()
        // The login start follows work queued by the tap, so the test waits for the splash to
        // finish before reading it.
        idleUntil { splash.isFinishing }

        assertTrue(SPUtils.getInstance().getBoolean(Constant.ISREAD))
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun decliningClosesTheAppAndStoresNothing() {
        val (splash, dialog) = startAndShowAgreement()
        dialog.requireView().findViewById<TextView>(R.id.tv_left).performClick()
        // One idle of the main looper runs everything the tap queued.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(splash.isFinishing)
        assertFalse(SPUtils.getInstance().getBoolean(Constant.ISREAD))
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }
}
