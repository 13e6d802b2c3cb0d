/*
 * Keeps a shopping list as two maps from item name to state (0 for unchecked items, 1 for checked
 * ones) and stores them in unchecked.txt and checked.txt in the app's files directory. saveList
 * writes both maps to the files. readList parses both files back into the maps and builds one
 * CheckBox per entry. The checkbox, long-click and add handlers each change the maps and then call
 * saveList, so the files follow every edit. Several handlers restart the activity, but onCreate
 * itself only opens SortActivity and finishes.
 */
package nl.solvavex.simpleshoppinglist

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import java.io.File

class MainActivity : AppCompatActivity() {
    /**
     * Items not yet ticked, mapped from name to state 0. It is a var because sorteer replaces it
     * with a sorted copy.
     */
    var boodschappenLijstUnchecked: MutableMap<String, Int> =
        mutableMapOf()
    /**
     * Ticked items, mapped from name to state 1. Each handler that moves an item puts its name in
     * one map and removes it from the other.
     */
    var  boodschappenLijstChecked: MutableMap<String, Int>  =
        mutableMapOf()

    // Each entry is stored as "name*#*state", entries are separated by "!!!!!"
    fun saveList() {
        // Each call truncates and rewrites both files in the maps' current iteration order. With
        // unchecked {melk=0, brood=0} the file holds melk*#*0!!!!!brood*#*0!!!!!, so non-empty
        // text ends with the separator and splitting it leaves an empty last element.
        val uncheckedFile = File(applicationContext.filesDir, "unchecked.txt")
        uncheckedFile.printWriter().use { writer ->
            boodschappenLijstUnchecked.forEach  {
                writer.print("${it.key}*#*${it.value}!!!!!")
            }
        }
        val checkedFile = File(applicationContext.filesDir, "checked.txt")
        checkedFile.printWriter().use { writer ->
            boodschappenLijstChecked.forEach  {
                writer.print("${it.key}*#*${it.value}!!!!!")
            }
        }

    }
    /**
     * onOptionsItemSelected tells the two menu items apart only by these ids, so the values must
     * stay different.
     */
    private val menuItemEditId = 1
    private var menuItemDeleteId = 0
    /**
     * Adds the edit item with id 1 and the delete item with id 0 and order 1, both shown in the
     * toolbar when there is room.
     */
    override fun onCreateOptionsMenu(menu: Menu ) : Boolean {
        var menuItemEdit : MenuItem = menu.add(Menu.NONE, menuItemEditId,
            Menu.NONE, "edit")
        menuItemEdit.setIcon(R.drawable.abc)
        menuItemEdit.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)

        val menuItemDelete : MenuItem = menu.add(Menu.NONE, menuItemDeleteId, 1, "delete")
        menuItemDelete.setIcon(androidx.appcompat.R.drawable.abc_ic_menu_paste_mtrl_am_alpha)
        menuItemDelete.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return  when {
            // Edit sorts both maps, writes them and restarts the activity; the save has to come
            // after sorteer, or the files keep the old order.
            item.itemId == menuItemEditId -> {
                sorteer()
                saveList()
                startOpnieuw()
                true
            }
            // Opens SortActivity and closes this activity.
            item.itemId == menuItemDeleteId -> {
                val intent = Intent(this, SortActivity::class.java)
                startActivity(intent)
                finish()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
      /**
       * Sets the layout, then at once starts SortActivity and finishes, so any restart of
       * MainActivity by startOpnieuw or the handlers below ends in SortActivity.
       */
      override fun onCreate(savedInstanceState: Bundle?) {
          super.onCreate(savedInstanceState)
          setContentView(R.layout.activity_main)
          // The list itself is shown by SortActivity
          val intent = Intent(this, SortActivity::class.java)
          startActivity(intent)
          finish()
    }
     /**
      * Puts a white toolbar at index 0 of layout1 and makes it the action bar, which is where
      * onCreateOptionsMenu places its items. onAddClick adds it last so that it ends up above the
      * input row.
      */
     private fun addToolbar(activity: MainActivity, layout1: LinearLayout) {
        val toolbar = Toolbar(activity).apply {
            setBackgroundColor(Color.WHITE)
            popupTheme = R.style.Theme_SimpleShoppingList
            visibility = View.VISIBLE
        }
        activity.setSupportActionBar(toolbar)
        layout1.addView(toolbar, 0)
    }
    /**
     * Creates unchecked.txt as an empty file when it is missing, and in that case also checked.txt
     * if that is missing. When unchecked.txt already exists, checked.txt is not looked at.
     * readList reads both files with no existence check, so they must exist before it is called.
     */
    private fun checkFileExists(activity: MainActivity) {
        val setupFile = File(activity.applicationContext.filesDir, "unchecked.txt")
        if (!setupFile.exists()) {
            val setupFile = File(activity.applicationContext.filesDir, "unchecked.txt")
            setupFile.printWriter().use { writer ->
                writer.print("")
            }

            val setupFile1 = File(activity.applicationContext.filesDir, "checked.txt")
            if (!setupFile1.exists()) {
                setupFile1.printWriter().use { writer ->
                    writer.print("")
                }
            }
        }
    }
    /**
     * Parses both files into the maps and appends one CheckBox per non-empty name to layout1.
     * Unchecked entries come first because the unchecked list precedes the checked one in alles.
     */
    private fun readList (activity: MainActivity, layout1: LinearLayout) {
        val unchecked =
            File(activity.applicationContext.filesDir, "unchecked.txt").
            bufferedReader().use { it.readText() }.split("!!!!!")
        val checked =
            File(activity.applicationContext.filesDir, "checked.txt").
            bufferedReader().use { it.readText() }.split("!!!!!")
        val alles = unchecked + checked
        val meten = alles.size
        // Counts only the non-empty entries that have been added
        var index = 0
        // For unchecked text melk*#*0!!!!! and empty checked text, alles is [melk*#*0, "", ""] and
        // meten is 3. melk is added and index moves to 1, then both empty entries are skipped
        // without changing index, so the break at meten - 1 is not reached.
        for (item in alles) {
            if (index == meten - 1) break
            val regel: List<String> = item.split("*#*")
            if (regel[0].isNotEmpty()) {
                // The state text picks the map: 0 goes to the unchecked map, 1 to the checked one,
                // and any other value adds a checkbox without touching either map.
                if (regel[1] == "0")
                    activity.boodschappenLijstUnchecked[regel[0]] = regel[1].toInt()
                if (regel[1] =="1") activity.boodschappenLijstChecked[regel[0]] = regel[1].toInt()
                val checkBox = CheckBox(activity.applicationContext).apply {
                    text = regel[0]
                    textSize = 18f
                    minHeight = 48
                }
                if (regel[1] =="1") checkBox.isChecked = true
                layout1.addView(checkBox)
               // Ticking moves the box to the end of layout1 and its name into the checked map.
               // Unticking reinserts it at index 3, which, in a layout built by onAddClick, is the
               // first slot after the toolbar, text field and button. Both paths save at once.
               checkBox.setOnCheckedChangeListener { view, isChecked ->
                    if (isChecked) {
                        layout1.removeView(view)
                        layout1.addView(view)
                        activity.boodschappenLijstChecked[regel[0]] = 1
                        activity.boodschappenLijstUnchecked.remove(regel[0])
                        Toast.makeText(activity, "${regel[0]} afgevinkt",
                            Toast.LENGTH_SHORT).show()
                        activity.saveList()
                    }
                    else {
                        layout1.removeView(view)
                        layout1.addView(view, 3)
                        activity.boodschappenLijstUnchecked[regel[0]] = 0
                        activity.boodschappenLijstChecked.remove(regel[0])
                        Toast.makeText(activity, "${regel[0]} toegevoegd",
                            Toast.LENGTH_SHORT).show()
                        activity.saveList()
                    }

                }
                // A long press asks for confirmation. On Ok the name is dropped from the map that
                // matches the box's current state, the files are rewritten and the activity
                // restarts, rather than the view being removed in place.
                checkBox.setOnLongClickListener {
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage("Wilt u ${regel[0]} uit de lijst halen ?")
                    builder.setTitle("Item verwijderen")
                    builder.setCancelable(true)
                    builder.setPositiveButton("Ok") { _, _ ->
                        if (!checkBox.isChecked) {
                            activity.boodschappenLijstUnchecked.remove(regel[0])}
                        if (checkBox.isChecked) {
                            activity.boodschappenLijstChecked.remove(regel[0])}
                        activity.saveList()
                        activity.startActivity(
                            Intent(activity, MainActivity::class.java))
                        activity.finish()

                    }
                    builder.create().show()
                    true
                }
                index++
            }
        }
    }
  /**
   * Inserts a text field at index 0 and the add button at index 1 of layout1. The button checks
   * the text the same way onAddClick does, but after saving it restarts the activity instead of
   * rebuilding the layout.
   */
  private fun addInputRow(activity: MainActivity, layout1: LinearLayout) {
        val e = EditText(activity)
       layout1.addView(e, 0)
        e.setTextColor(Color.parseColor("#000000"))
        e.requestFocus()
        e.setBackgroundResource(R.drawable.backtext)
        e.setPadding(5,5,5,5)
        val b = Button(activity).apply {
            text = "Toevoegen"
        }
        layout1.addView(b, 1)
        b.setOnClickListener{
            val txt = e.text.toString().trim()
            if (txt == "") {
                Toast.makeText(activity, "Typ hierboven eerst een productnaam",
                    Toast.LENGTH_SHORT).show()
            } else {
                // Only the unchecked map is searched, so a name that is already checked can be
                // added again; it then moves from the checked map to the unchecked one.
                if (activity.boodschappenLijstUnchecked.containsKey(txt)) {
                    Toast.makeText(activity, "$txt bestaat al",
                        Toast.LENGTH_SHORT).show()
                } else {
                    // The name gets state 0 in the unchecked map and is removed from the checked
                    // map before saving, so it is stored in unchecked.txt only.
                    activity.boodschappenLijstUnchecked[txt] = 0
                    activity.boodschappenLijstChecked.remove(txt)
                    val cb = CheckBox(activity.applicationContext)
                    cb.text = txt
                    layout1.addView(cb, 3)
                    activity.saveList()
                    activity.startActivity(Intent(activity, MainActivity::class.java))
                    activity.finish()
                }
            }
        }
    }
    /**
     * Rejects blank text and names that are already unchecked; otherwise it stores the name as
     * unchecked and saves. It then clears ll and rebuilds it with the input row, the list and the
     * toolbar; because the toolbar goes in at index 0, the final order is toolbar, text field,
     * button, then the checkboxes.
     */
    private fun onAddClick(
        e: EditText,
        activity: MainActivity,
        ll: LinearLayout,
        v: View
    ) {
        val txt = e.text.toString().trim()
        if (txt == "") {
            Toast.makeText(activity, "Typ hierboven eerst een productnaam", Toast.LENGTH_SHORT).show()
            return
        }
        if (activity.boodschappenLijstUnchecked.containsKey(txt)) {
            Toast.makeText(activity, "$txt bestaat al", Toast.LENGTH_SHORT).show()
            return
        }
        activity.boodschappenLijstUnchecked[txt] = 0
        activity.boodschappenLijstChecked.remove(txt)
        activity.saveList()
        ll.removeAllViews()
        addInputRow(activity, ll)
        readList(activity, ll)
        addToolbar(activity,ll)
    }

/**
 * Replaces both maps with copies sorted by String.compareTo, so upper-case names come before
 * lower-case ones: Melk sorts ahead of appel. The new order reaches the files only when saveList
 * runs afterwards.
 */
fun sorteer () {
    boodschappenLijstChecked = boodschappenLijstChecked.toSortedMap()
    boodschappenLijstUnchecked = boodschappenLijstUnchecked.toSortedMap()
}
    /**
     * Starts a new MainActivity and finishes this one; the new instance's onCreate forwards to
     * SortActivity.
     */
    fun startOpnieuw() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

}
