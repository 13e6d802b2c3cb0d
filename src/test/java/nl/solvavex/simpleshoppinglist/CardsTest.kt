/*
 * Robolectric tests for the loyalty-card screens. They drive AddCardActivity and AllCardsActivity
 * through their views, then read back the carddata table of the DatabaseCards database.
 * storedCards turns the whole table into one list of pipe-joined strings, so a test can compare
 * every stored card in a single assertion. The launch, click and idle helpers run the main looper
 * after each action, so posted work, toasts and dialogs exist before anything is checked. The
 * tests compare exact table contents starting from nothing saved, so each one relies on beginning
 * with no cards.
 */
package nl.solvavex.simpleshoppinglist

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The cards in the database, each as "title|barcode|soort|showYN". */
internal fun storedCards(context: Context): List<String> {
    // Opens the database by the same name the card screens use. Columns are selected in a fixed
    // order so each row joins to title|barcode|soort|showYN.
    val database = context.openOrCreateDatabase("DatabaseCards", Context.MODE_PRIVATE, null)
    val cursor = database.rawQuery("SELECT title, barcode, soort, showYN FROM carddata", null)
    // The lambda returns null once moveToNext finds no more rows, which ends the sequence. toList
    // then holds every row in the order the query returned them. The integer showYN is read with
    // getString, so it comes back as "1" or "0".
    val rows = generateSequence { if (cursor.moveToNext()) (0..3).joinToString("|") { cursor.getString(it) } else null }.toList()
    // Closing here is possible because toList has already read every row.
    cursor.close()
    database.close()
    return rows
}

@RunWith(RobolectricTestRunner::class)
class CardsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Runs everything queued on the main looper. Without this, selection listeners, toasts and
     * other posted work would not have run when the next line checks the result.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() takes the activity through create, start and resume until it is visible. idle() then
     * runs what was posted during those steps.
     */
    private fun <T : Activity> launch(type: Class<T>): T = Robolectric.buildActivity(type).setup().get().also { idle() }

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * nextStartedActivity removes the oldest unread started intent, so each call consumes one. It
     * throws if nothing was started or the intent has no component.
     */
    private fun Activity.started() = shadowOf(this).nextStartedActivity.component!!.className

    private fun cards() = storedCards(context)

    /** Fills in the add-card screen and taps Save; type is a position in BarcodeSoort. */
    private fun AddCardActivity.save(name: String, number: String, type: Int = 0, show: Boolean = true) {
        // The fields are overwritten on every call, so a save never inherits text from the last
        // one.
        findViewById<EditText>(R.id.editTextDialog_All_Cards_Name).setText(name)
        findViewById<EditText>(R.id.editTextDialog_All_Cards_Number).setText(number)
        findViewById<Spinner>(R.id.spinnerDialog_All_Cards).setSelection(type)
        // Lets the spinner's selection reach the activity before Save is tapped; otherwise the old
        // type could be saved.
        idle()
        findViewById<SwitchCompat>(R.id.switchAddCardShowYN).isChecked = show
        click(R.id.buttonDialog_All_Cards_Save)
    }

    /**
     * Positions 0, 1 and 2 of the type spinner are stored as QR code, EAN-13 and EAN-128. A
     * switched-off card is stored as 0 and still appears in the cards spinner.
     */
    @Test
    fun savedCardsOfEachTypeAreListedAndDrawn() {
        val add = launch(AddCardActivity::class.java)
        assertEquals("QR code", add.findViewById<Spinner>(R.id.spinnerDialog_All_Cards).selectedItem)
        add.save("Lidl", "LIDL-42")
        assertEquals(add.getString(R.string.saved), ShadowToast.getTextOfLatestToast())
        // A successful save empties the name field, ready for the next card.
        assertEquals("", add.findViewById<EditText>(R.id.editTextDialog_All_Cards_Name).text.toString())
        add.save("Jumbo", "8712345678906", type = 1, show = false)
        add.save("Plus", "PLUS 7", type = 2)
        assertEquals(listOf("Lidl|LIDL-42|QR code|1", "Jumbo|8712345678906|EAN-13|0", "Plus|PLUS 7|EAN-128|1"), cards())

        val all = launch(AllCardsActivity::class.java)
        val spinner = all.findViewById<Spinner>(R.id.spinnerAllCards)
        // The spinner lists titles in table order, including the card whose show switch is off.
        assertEquals(listOf("Lidl", "Jumbo", "Plus"), (0 until spinner.count).map { spinner.getItemAtPosition(it) })
        for ((position, number) in listOf("LIDL-42", "8712345678906", "PLUS 7").withIndex()) {
            // Clearing the image first shows that every selection draws its own barcode instead of
            // leaving the previous one in place.
            all.findViewById<ImageView>(R.id.imageViewMyCard).setImageDrawable(null)
            spinner.setSelection(position)
            idle()
            assertEquals(number, all.findViewById<TextView>(R.id.textViewCardNumber).text.toString())
            assertNotNull(all.findViewById<ImageView>(R.id.imageViewMyCard).drawable)
        }
        all.click(R.id.imageViewMyCard)
        // Tapping the card raises window brightness to 1f, the maximum.
        assertEquals(1f, all.window.attributes.screenBrightness)
    }

    /**
     * Each triple holds a name, a number and the toast expected for them, all saved as EAN-13. A
     * name of only spaces counts as empty. For 8712345678901 the toast gives the right check
     * digit: with weights 1,3,1,3… the first twelve digits sum to 114, and 10 − 114 mod 10 = 6.
     */
    @Test
    fun eachWrongCardGivesItsMessageAndSavesNothing() {
        val add = launch(AddCardActivity::class.java)
        val wrong = listOf(
            Triple(" ", "123", add.getString(R.string.name_at_least_1char)),
            Triple("Jumbo", " ", add.getString(R.string.barcode_at_least_1char)),
            Triple("Jumbo", "87123456789A", add.getString(R.string.EAN_only_numbers)),
            Triple("Jumbo", "87123456789", add.getString(R.string.EAN_12_13)),
            Triple("Jumbo", "8712345678901", add.getString(R.string.checksum) + " 6"),
        )
        for ((name, number, message) in wrong) {
            add.save(name, number, type = 1)
            // The number is the assertion message, so a failure names the case that failed.
            assertEquals(number, message, ShadowToast.getTextOfLatestToast())
        }
        assertEquals(emptyList<String>(), cards())

        // A twelve-digit EAN is accepted and stored with its check digit appended: 871234567890
        // becomes 8712345678906, as worked out above.
        add.save("Jumbo", "871234567890", type = 1)
        assertEquals(listOf("Jumbo|8712345678906|EAN-13|1"), cards())
    }

    /**
     * The second card is selected, and only that one may go. The neutral answer leaves both cards.
     * The positive answer deletes the card, restarts AllCardsActivity and finishes the current
     * instance.
     */
    @Test
    fun deleteCardRemovesTheShownCardAfterConfirming() {
        val add = launch(AddCardActivity::class.java)
        add.save("Lidl", "LIDL-42")
        add.save("Plus", "PLUS 7")
        val all = launch(AllCardsActivity::class.java)
        all.findViewById<Spinner>(R.id.spinnerAllCards).setSelection(1)
        idle()
        all.click(R.id.buttonDeleteCard)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        assertEquals(2, cards().size)

        all.click(R.id.buttonDeleteCard)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("Lidl|LIDL-42|QR code|1"), cards())
        assertEquals(AllCardsActivity::class.java.name, all.started())
        assertTrue(all.isFinishing)
    }

    /**
     * Add card opens AddCardActivity and finishes the list screen. Back opens SortActivity. Cancel
     * on the add screen returns to AllCardsActivity and finishes.
     */
    @Test
    fun theCardsScreensButtonsOpenTheirScreens() {
        val all = launch(AllCardsActivity::class.java)
        all.click(R.id.buttonAddCard)
        assertEquals(AddCardActivity::class.java.name, all.started())
        assertTrue(all.isFinishing)
        // A fresh instance is needed because the first one is already finishing.
        val back = launch(AllCardsActivity::class.java)
        back.click(R.id.buttonBackAllCards)
        assertEquals(SortActivity::class.java.name, back.started())

        val add = launch(AddCardActivity::class.java)
        add.click(R.id.buttonDialog_All_Cards_Cancel)
        assertEquals(AllCardsActivity::class.java.name, add.started())
        assertTrue(add.isFinishing)
    }
}
