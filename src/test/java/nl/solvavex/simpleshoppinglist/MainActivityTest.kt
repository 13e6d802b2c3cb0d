/*
 * Checks that MainActivity, once set up, starts SortActivity and finishes itself at once.
 */
package nl.solvavex.simpleshoppinglist

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun launchOpensTheListScreenAndFinishes() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(SortActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }
}
