/*
 * Tests the list screen against its files in filesDir. Each list has three files: name.txt holds
 * every item, while name_todo.txt and name_done.txt hold the to-do and done subsets. Every entry
 * is written as item*#*status and ends with !!!!!. In the main file, to-do items carry 2 and done
 * items carry 3. Each test writes the files and the chosen list name first, then acts through
 * buttons, the options menu, dialogs and the ItemTouchHelper callback. Finally it checks the
 * files, lists.dat, the three counters and the rows on screen. The card tests insert into the same
 * carddata table that CardsTest reads.
 */
package nl.solvavex.simpleshoppinglist

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Looper
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.io.File
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SortActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun file(name: String) = File(context.filesDir, name)

    /** Writes a list's three files, each entry as "item*#*status". */
    private fun writeList(name: String, main: String, todo: String, done: String) {
        // writeText replaces any earlier content, and an empty string still leaves an existing,
        // empty file.
        file("$name.txt").writeText(main)
        file("${name}_todo.txt").writeText(todo)
        file("${name}_done.txt").writeText(done)
    }

    /** Checks mylist's three files, the counterpart of writeList. */
    private fun assertList(main: String, todo: String, done: String) {
        assertEquals(main, file("mylist.txt").readText())
        assertEquals(todo, file("mylist_todo.txt").readText())
        assertEquals(done, file("mylist_done.txt").readText())
    }

    /**
     * commit writes before returning, so this must run before launch for the activity to pick the
     * name up. Tests that skip it expect mylist to open.
     */
    private fun openList(name: String) =
        context.getSharedPreferences("myprefs", Context.MODE_PRIVATE).edit().putString("listname", name).commit()

    /**
     * Does not idle; rows() and toolbarMenu() idle before they read anything.
     */
    private fun launch(): SortActivity = Robolectric.buildActivity(SortActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun SortActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The order is total, to-do, done. The weekend data gives 3, 2 and 1 from its three files.
     */
    private fun SortActivity.counts() =
        listOf(text(R.id.textViewNumberTotal), text(R.id.textViewNumberUnchecked), text(R.id.textViewNumberChecked))

    private fun SortActivity.rows(): List<String> {
        // Lets the RecyclerView lay out its children first. Only attached children are read, so
        // only rows on screen count.
        idle()
        val recycler = findViewById<RecyclerView>(R.id.recyclerView)
        return (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<CheckBox>(R.id.checkBox).text.toString() }
    }

    /** The drawable a mode button was last given: buttonshape marks it, buttonshape2 does not. */
    private fun SortActivity.backgroundOf(id: Int) = shadowOf(findViewById<ImageButton>(id).background).createdFromResId

    private fun SortActivity.add(text: String) {
        findViewById<EditText>(R.id.editTextToevoegen).setText(text)
        findViewById<Button>(R.id.buttonToevoegen).performClick()
    }

    private fun SortActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    private fun SortActivity.menu(id: Int) {
        shadowOf(this).clickMenuItem(id)
        idle()
    }

    private fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /**
     * When a name is given, it is typed into the dialog's field before the button is pressed.
     */
    private fun answer(button: Int, name: String? = null) {
        name?.let { dialog().findViewById<EditText>(R.id.editText).setText(it) }
        dialog().getButton(button).performClick()
        idle()
    }

    /** The swipe and drag callback that SortActivity attached to its list. */
    private fun SortActivity.callback(): ItemTouchHelper.Callback {
        val recycler = findViewById<RecyclerView>(R.id.recyclerView)
        // ItemTouchHelper registers itself as an item decoration when attached, which is how it is
        // found here. single() fails if none or more than one is attached.
        val helper = (0 until recycler.itemDecorationCount).map { recycler.getItemDecorationAt(it) }
            .filterIsInstance<ItemTouchHelper>().single()
        // The callback is only held in a private field, so it is read by reflection.
        return ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(helper) as ItemTouchHelper.Callback
    }

    private fun SortActivity.holder(position: Int): RecyclerView.ViewHolder {
        // Called for its idle, so that view holders exist. The !! fails when the position has not
        // been laid out.
        rows()
        return findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(position)!!
    }

    /** Swipes a row as ItemTouchHelper does: onSwiped, then clearView once the row is let go. */
    private fun SortActivity.swipe(position: Int, direction: Int) {
        val holder = holder(position)
        callback().onSwiped(holder, direction)
        callback().clearView(findViewById(R.id.recyclerView), holder)
        // Runs the adapter updates, toasts and snackbars posted by the swipe.
        idle()
    }

    /**
     * a and c are status 2 in the main file and present in the to-do file; b is 3 and done. The
     * screen opens in to-do mode, so only a and c are rows.
     */
    @Test
    fun opensTheLastUsedListInToDoModeWithItsCounts() {
        writeList("weekend", "a*#*2!!!!!b*#*3!!!!!c*#*2!!!!!", "a*#*0!!!!!c*#*0!!!!!", "b*#*1!!!!!")
        openList("weekend")
        val activity = launch()
        assertEquals("weekend", activity.supportActionBar!!.title)
        assertEquals(listOf("3", "2", "1"), activity.counts())
        assertEquals(listOf("a", "c"), activity.rows())
    }

    @Test
    fun addsEachItemToTheListAndToDoOrSaysWhyNot() {
        val activity = launch()
        // Commas and newlines split the input into three items. Each item gets status 2 in the
        // main file and 0 in the to-do file.
        activity.add("milk,eggs\nbread")
        assertEquals("milk*#*2!!!!!eggs*#*2!!!!!bread*#*2!!!!!", file("mylist.txt").readText())
        assertEquals("milk*#*0!!!!!eggs*#*0!!!!!bread*#*0!!!!!", file("mylist_todo.txt").readText())
        assertEquals(listOf("3", "3"), activity.counts().take(2))
        assertEquals(listOf("milk", "eggs", "bread"), activity.rows())
        // After adding, the List button carries the marking drawable and the To-do button does
        // not.
        assertEquals(R.drawable.buttonshape, activity.backgroundOf(R.id.buttonList))
        assertEquals(R.drawable.buttonshape2, activity.backgroundOf(R.id.buttonToDo))

        // A duplicate gives its name plus already_exists, and blank input gives type_first.
        // Neither changes the file.
        activity.add("eggs")
        assertEquals("eggs " + activity.getString(R.string.already_exists), ShadowToast.getTextOfLatestToast())
        activity.add("  ")
        assertEquals(activity.getString(R.string.type_first), ShadowToast.getTextOfLatestToast())
        // Splitting on the separator leaves a trailing empty piece, so one is subtracted: three
        // entries give four pieces.
        assertEquals(3, file("mylist.txt").readText().split("!!!!!").size - 1)
    }

    @Test
    fun modeButtonsShowTheirFileAndMarkTheButton() {
        writeList("mylist", "a*#*2!!!!!b*#*3!!!!!", "a*#*0!!!!!", "b*#*1!!!!!")
        val activity = launch()
        // Only the button of the mode shown gets buttonshape; the others get buttonshape2.
        activity.click(R.id.buttonDone)
        assertEquals(listOf("b"), activity.rows())
        assertEquals(R.drawable.buttonshape, activity.backgroundOf(R.id.buttonDone))
        assertEquals(R.drawable.buttonshape2, activity.backgroundOf(R.id.buttonToDo))
        activity.click(R.id.buttonList)
        assertEquals(listOf("a", "b"), activity.rows())
        activity.click(R.id.buttonToDo)
        assertEquals(listOf("a"), activity.rows())
    }

    @Test
    fun swipingMovesAnItemToDoneAndBack() {
        // In to-do mode, a right swipe on b sets its main status from 2 to 3 and moves it from the
        // to-do file to the done file. The counts become 2, 1, 1.
        writeList("mylist", "a*#*2!!!!!b*#*2!!!!!", "a*#*0!!!!!b*#*0!!!!!", "")
        val activity = launch()
        activity.swipe(1, ItemTouchHelper.RIGHT)
        assertList("a*#*2!!!!!b*#*3!!!!!", "a*#*0!!!!!", "b*#*1!!!!!")
        assertEquals(listOf("2", "1", "1"), activity.counts())

        activity.click(R.id.buttonDone)
        // In done mode, a left swipe reverses that: b is back to 2 and at the end of the to-do
        // file. The counts become 2, 2, 0.
        activity.swipe(0, ItemTouchHelper.LEFT)
        assertList("a*#*2!!!!!b*#*2!!!!!", "a*#*0!!!!!b*#*0!!!!!", "")
        assertEquals(listOf("2", "2", "0"), activity.counts())
    }

    @Test
    fun swipingRightInTheListDeletesFromAllFilesAndUndoBringsItBack() {
        writeList("mylist", "a*#*2!!!!!b*#*3!!!!!c*#*2!!!!!", "a*#*0!!!!!c*#*0!!!!!", "b*#*1!!!!!")
        val activity = launch()
        activity.click(R.id.buttonList)
        // In list mode, a right swipe deletes the row from all three files. The first swipe
        // removes b; the rows close up, so position 1 is then c.
        activity.swipe(1, ItemTouchHelper.RIGHT)
        // The first snackbar times out, so the second shows at once and is never held only weakly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        activity.swipe(1, ItemTouchHelper.RIGHT)
        assertList("a*#*2!!!!!", "a*#*0!!!!!", "")
        assertEquals(listOf("1", "1", "0"), activity.counts())

        // Undo belongs to the second snackbar, so only c comes back, to its old place in the main
        // and to-do files. b stays deleted.
        activity.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        idle()
        assertEquals("a*#*2!!!!!c*#*2!!!!!", file("mylist.txt").readText())
        assertEquals("a*#*0!!!!!c*#*0!!!!!", file("mylist_todo.txt").readText())
        assertEquals(listOf("a", "c"), activity.rows())
        assertEquals(listOf("2", "2", "0"), activity.counts())
    }

    @Test
    fun theOtherSwipeDirectionsOnlyGiveAHint() {
        // Done mode with a right swipe, and list mode with a left swipe, only show a hint toast.
        // Both files stay as written.
        writeList("mylist", "a*#*3!!!!!", "", "a*#*1!!!!!")
        val activity = launch()
        activity.click(R.id.buttonDone)
        activity.swipe(0, ItemTouchHelper.RIGHT)
        assertEquals(activity.getString(R.string.swipe_todo), ShadowToast.getTextOfLatestToast())
        activity.click(R.id.buttonList)
        activity.swipe(0, ItemTouchHelper.LEFT)
        assertEquals(activity.getString(R.string.swipe_right), ShadowToast.getTextOfLatestToast())
        assertEquals("a*#*3!!!!!", file("mylist.txt").readText())
        assertEquals("a*#*1!!!!!", file("mylist_done.txt").readText())
    }

    @Test
    fun draggingReordersTheListAndTheToDoAndDoneListsFollow() {
        // Dragging row 0 onto row 2 moves a to the end. The files are checked after clearView,
        // where a drag ends. The to-do file follows the new main order as c, a; b is done and
        // stays out of it.
        writeList("mylist", "a*#*2!!!!!b*#*3!!!!!c*#*2!!!!!", "a*#*0!!!!!c*#*0!!!!!", "b*#*1!!!!!")
        val activity = launch()
        activity.click(R.id.buttonList)
        val recycler = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val from = activity.holder(0)
        activity.callback().onMove(recycler, from, activity.holder(2))
        activity.callback().clearView(recycler, from)
        assertEquals("b*#*3!!!!!c*#*2!!!!!a*#*2!!!!!", file("mylist.txt").readText())
        assertEquals("c*#*0!!!!!a*#*0!!!!!", file("mylist_todo.txt").readText())
        assertEquals(listOf("b", "c", "a"), activity.rows())
    }

    @Test
    fun tappingARowSwitchesTheStrikeThroughOfCheckedRows() {
        writeList("mylist", "a*#*3!!!!!", "", "a*#*1!!!!!")
        val activity = launch()
        activity.click(R.id.buttonDone)
        // Infix and binds tighter than !=, so this reads (paintFlags and STRIKE_THRU_TEXT_FLAG) !=
        // 0.
        fun struck() = activity.holder(0).itemView.findViewById<CheckBox>(R.id.checkBox).paintFlags and
            Paint.STRIKE_THRU_TEXT_FLAG != 0
        assertTrue(struck())
        // Each tap toggles the strike-through of a checked row, so two taps restore it.
        activity.holder(0).itemView.performClick()
        assertFalse(struck())
        activity.holder(0).itemView.performClick()
        assertTrue(struck())
    }

    @Test
    fun sortIsAlphabeticalAndAsksFirstInListMode() {
        // In to-do mode, sort rewrites the to-do file alphabetically at once. In list mode it
        // first asks, and the main file stays unsorted until the positive answer.
        writeList("mylist", "pears*#*2!!!!!apples*#*2!!!!!", "pears*#*0!!!!!apples*#*0!!!!!", "")
        val activity = launch()
        activity.menu(R.id.item_menu_sort)
        assertEquals("apples*#*0!!!!!pears*#*0!!!!!", file("mylist_todo.txt").readText())

        activity.click(R.id.buttonList)
        activity.menu(R.id.item_menu_sort)
        assertEquals("pears*#*2!!!!!apples*#*2!!!!!", file("mylist.txt").readText())
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals("apples*#*2!!!!!pears*#*2!!!!!", file("mylist.txt").readText())
        assertEquals(listOf("apples", "pears"), activity.rows())
    }

    @Test
    fun listsMenuOffersTheListsInTheFilesAndOpensTheChosenOne() {
        // Both lists exist only as files, yet the chooser offers both names. Choosing one opens it
        // in to-do mode, even though Done was shown before.
        writeList("mylist", "", "", "")
        writeList("party", "chips*#*2!!!!!", "chips*#*0!!!!!", "")
        val activity = launch()
        activity.click(R.id.buttonDone)
        activity.menu(R.id.item_menu_list)
        val chooser = shadowOf(dialog())
        assertEquals(listOf("mylist", "party"), chooser.items.map { it.toString() })
        chooser.clickOnItem(1)
        idle()
        assertEquals("party", activity.supportActionBar!!.title)
        assertEquals(listOf("chips"), activity.rows())
        assertEquals(listOf("1", "1", "0"), activity.counts())
        assertEquals(R.drawable.buttonshape, activity.backgroundOf(R.id.buttonToDo))
        assertEquals(R.drawable.buttonshape2, activity.backgroundOf(R.id.buttonDone))
    }

    @Test
    fun newListNeedsAFreeNameAndOpensEmpty() {
        // An empty name gives oneLetter and an existing name gives listNameAlreadyExists; neither
        // creates a list. A free name opens an empty list. lists.dat then holds both names,
        // although the test never wrote that file.
        writeList("mylist", "a*#*2!!!!!", "a*#*0!!!!!", "")
        val activity = launch()
        activity.menu(R.id.item_menu_new_list)
        answer(DialogInterface.BUTTON_POSITIVE, "")
        assertEquals(activity.getString(R.string.oneLetter), ShadowToast.getTextOfLatestToast())
        activity.menu(R.id.item_menu_new_list)
        answer(DialogInterface.BUTTON_POSITIVE, "mylist")
        assertEquals(activity.getString(R.string.listNameAlreadyExists), ShadowToast.getTextOfLatestToast())

        activity.menu(R.id.item_menu_new_list)
        answer(DialogInterface.BUTTON_POSITIVE, "party")
        assertEquals("party", activity.supportActionBar!!.title)
        assertEquals("mylist!!!!!party!!!!!", file("lists.dat").readText())
        assertEquals(listOf("0", "0", "0"), activity.counts())
        assertEquals(emptyList<String>(), activity.rows())
    }

    @Test
    fun renameListRenamesItsFilesAndItsEntry() {
        writeList("mylist", "a*#*2!!!!!", "a*#*0!!!!!", "")
        val activity = launch()
        activity.menu(R.id.item_menu_rename_list)
        answer(DialogInterface.BUTTON_POSITIVE, "week")
        assertEquals("week", activity.supportActionBar!!.title)
        assertEquals("week!!!!!", file("lists.dat").readText())
        assertEquals("a*#*2!!!!!", file("week.txt").readText())
        assertEquals("a*#*0!!!!!", file("week_todo.txt").readText())
        assertTrue(file("week_done.txt").exists())
        assertFalse(file("mylist.txt").exists())
    }

    /**
     * The negative answer keeps the files. The positive answer deletes all three and removes the
     * name from lists.dat. It then opens mylist in to-do mode, so its one item a gives counts 1,
     * 1, 0.
     */
    @Test
    fun deleteListRemovesItsFilesAfterConfirmingAndOpensMylist() {
        writeList("mylist", "a*#*2!!!!!", "a*#*0!!!!!", "")
        writeList("party", "chips*#*2!!!!!b*#*3!!!!!", "chips*#*0!!!!!", "b*#*1!!!!!")
        openList("party")
        val activity = launch()
        activity.menu(R.id.item_menu_delete_files)
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(file("party.txt").exists())

        activity.menu(R.id.item_menu_delete_files)
        answer(DialogInterface.BUTTON_POSITIVE)
        listOf("party.txt", "party_todo.txt", "party_done.txt").forEach { assertFalse(it, file(it).exists()) }
        assertEquals("mylist!!!!!", file("lists.dat").readText())
        assertEquals("mylist", activity.supportActionBar!!.title)
        assertEquals(listOf("a"), activity.rows())
        assertEquals(listOf("1", "1", "0"), activity.counts())
    }

    @Test
    fun shareSendsTheShownListAsDashLines() {
        // Share sends the to-do file shown, not the empty main file. Each item becomes "- item",
        // with lines joined by newlines and no trailing one. The send intent is wrapped in a
        // chooser.
        writeList("mylist", "", "bread*#*0!!!!!cheese*#*0!!!!!", "")
        val activity = launch()
        activity.menu(R.id.item_menu_share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("- bread\n- cheese", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    private fun SortActivity.toolbarMenu(): Menu {
        // Runs posted work from creation before the toolbar's menu is read.
        idle()
        return findViewById<Toolbar>(R.id.toolbarMenu).menu
    }

    @Test
    fun folderShowsOnlyForLidlListsAndOpensThisWeeksFlyer() {
        // The folder item is hidden for the first list name and shown for the second.
        openList("groceries")
        val plain = launch()
        assertFalse(plain.toolbarMenu().findItem(R.id.item_menu_folder).isVisible)

        openList("Lidl weekend")
        val lidl = launch()
        assertTrue(lidl.toolbarMenu().findItem(R.id.item_menu_folder).isVisible)
        lidl.menu(R.id.item_menu_folder)
        val view = shadowOf(lidl).nextStartedActivity
        val now = Calendar.getInstance()
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The view intent's data ends with the current week of year and year taken from the
        // default Calendar.
        assertTrue(view.dataString!!.endsWith("hah-wk${now.get(Calendar.WEEK_OF_YEAR)}-${now.get(Calendar.YEAR)}/view/flyer/page/1"))
    }

    @Test
    fun allCardsMenuOpensTheCardsScreen() {
        val activity = launch()
        activity.menu(R.id.item_menu_all_cards)
        assertEquals(AllCardsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    private fun addCard(title: String, barcode: String, soort: String, showYN: Int) {
        // The table is created with the same columns if it is missing, because cards are inserted
        // here before the activity has run. Values are bound as arguments instead of being written
        // into the SQL.
        val database = context.openOrCreateDatabase("DatabaseCards", Context.MODE_PRIVATE, null)
        database.execSQL("CREATE TABLE IF NOT EXISTS carddata(indexnr INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT, barcode TEXT, soort TEXT, showYN INT);")
        database.execSQL("INSERT INTO carddata (title,barcode,soort,showYN) VALUES(?,?,?,?);", arrayOf<Any>(title, barcode, soort, showYN))
        database.close()
    }

    private fun SortActivity.cardShown() = findViewById<View>(R.id.imageViewQR).visibility == View.VISIBLE

    /**
     * The card's title matches the list and its switch is on, with three to-do items, so it shows
     * with a drawn image. A tap raises brightness to 1f, and after eight seconds of looper time it
     * returns to -1f. List mode hides the card, and so does to-do mode once a fourth item is
     * added.
     */
    @Test
    fun theListsCardShowsOnAShortToDoListAndTappingItBrightensTheScreen() {
        addCard("Jumbo", "871234567890", "EAN-128", 1)
        writeList("Jumbo", "", "a*#*0!!!!!b*#*0!!!!!c*#*0!!!!!", "")
        openList("Jumbo")
        val activity = launch()
        assertTrue(activity.cardShown())
        assertNotNull(activity.findViewById<ImageView>(R.id.imageViewQR).drawable)

        activity.click(R.id.imageViewQR)
        assertEquals(1f, activity.window.attributes.screenBrightness)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        assertEquals(-1f, activity.window.attributes.screenBrightness)

        activity.click(R.id.buttonList)
        assertFalse(activity.cardShown())
        activity.add("d")
        activity.click(R.id.buttonToDo)
        assertFalse(activity.cardShown())
    }

    @Test
    fun theCardNeedsAMatchingTitleAndItsSwitchOn() {
        // Only the first list shows its card. The second card is switched off, and the third list
        // has no card. The fourth card is switched on with a matching title, but its number is a
        // five-digit EAN-13, and it is also expected hidden.
        addCard("Lidl", "LIDL-42", "QR code", 1)
        addCard("Jumbo", "8712345678906", "EAN-13", 0)
        writeList("Lidl", "", "a*#*0!!!!!", "")
        writeList("Jumbo", "", "a*#*0!!!!!", "")
        writeList("Plus", "", "a*#*0!!!!!", "")
        addCard("Aldi", "12345", "EAN-13", 1)
        writeList("Aldi", "", "a*#*0!!!!!", "")
        openList("Lidl")
        val activity = launch()
        assertTrue(activity.cardShown())
        for (other in listOf("Jumbo", "Plus", "Aldi")) {
            activity.menu(R.id.item_menu_list)
            // The position is looked up by name, so the chooser's order does not matter.
            shadowOf(dialog()).clickOnItem(shadowOf(dialog()).items.map { it.toString() }.indexOf(other))
            idle()
            assertFalse(other, activity.cardShown())
        }
    }

    @Test
    fun typingQrShowsTheCardOnceOnALongList() {
        // With four to-do items the card starts hidden. Entering qr in the add field shows it
        // instead of adding an item, and empties the field. Switching modes hides it again.
        addCard("Lidl", "LIDL-42", "QR code", 1)
        writeList("Lidl", "", "a*#*0!!!!!b*#*0!!!!!c*#*0!!!!!d*#*0!!!!!", "")
        openList("Lidl")
        val activity = launch()
        assertFalse(activity.cardShown())
        activity.add("qr")
        assertTrue(activity.cardShown())
        assertEquals("", activity.text(R.id.editTextToevoegen))
        activity.click(R.id.buttonToDo)
        assertFalse(activity.cardShown())
    }

    @Test
    fun theOldPreferenceCodesMoveIntoTheCardsDatabaseOnce() {
        // The two old preference codes become two cards, QR code and EAN-13, both shown. Launching
        // twice still leaves exactly two rows, and forOnce is set to "1" while qrCode is removed.
        context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
            .putString("qrCode", "LIDL-42").putString("qrCodeAH", "8712345678906").commit()
        launch()
        launch()
        assertEquals(listOf("Lidl|LIDL-42|QR code|1", "Albert Heijn|8712345678906|EAN-13|1"), storedCards(context))
        val prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        assertFalse(prefs.contains("qrCode"))
        assertEquals("1", prefs.getString("forOnce", null))
    }
}
