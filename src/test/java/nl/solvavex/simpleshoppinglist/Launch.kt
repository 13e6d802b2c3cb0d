package nl.solvavex.simpleshoppinglist

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Not a test: starts the app as Android's launcher does, MainActivity under Robolectric, follows
 * the intent it starts and prints the screen that comes up. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val intent = shadowOf(main).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screenClass = Class.forName(intent.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(screenClass, intent).setup().get()
        fun count(id: Int) = screen.findViewById<TextView>(id).text
        println("MainActivity finished: ${main.isFinishing}")
        println("Screen: ${screenClass.simpleName}")
        println("Toolbar: ${(screen as AppCompatActivity).supportActionBar?.title}")
        println("All: ${count(R.id.textViewNumberTotal)}  To-do: ${count(R.id.textViewNumberUnchecked)}" +
            "  Done: ${count(R.id.textViewNumberChecked)}")
    }
}
