/*
 * Runs a shopping-list screen that keeps each named list in three text files in app storage: a
 * master list, a to-do list and a done list. Each file is a run of entries, each ended by "!!!!!"
 * and carrying a "*#*" suffix with a digit. The mode buttons pick the working file through
 * changeModus, and each switch follows the same order: changeModus, clear to reload and hand
 * itemList to the adapter, inlezenData to read again and store the list name in preferences,
 * displayBarcode, then a notify to the adapter. Typed entries go to the top of the master list and
 * of the to-do file at once. The toolbar menu sorts, shares, creates, renames, deletes or chooses
 * lists, and keeps the names in lists.dat. A card barcode from a SQLite table, whose title must
 * appear in the working file name, is drawn with ZXing when the to-do list is short, and tapping
 * it raises the window brightness for eight seconds.
 */
package nl.solvavex.simpleshoppinglist

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.oned.Code128Writer
import com.google.zxing.oned.EAN13Writer
import com.google.zxing.qrcode.QRCodeWriter
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.util.Calendar

class SortActivity : AppCompatActivity() {

    // mainFile : simple list of items
    // todoFile : simple list ot items that are to be done, the actual shopping list
    // doneFile : list of checked off items
    var itemList = listOf<String>()
    /**
     * Assigned near the end of onCreate; clear() and every click handler use it, so none of them
     * may run before that point.
     */
    lateinit var recyclerAdapter: RecyclerAdapter
    lateinit var recyclerView: RecyclerView

    /**
     * Filled either from lists.dat by loadFileNameList or from the storage file list by the list
     * chooser, so its content depends on which menu action ran last.
     */
    private var listNames = arrayOf("mylist")
    /**
     * Base name of the current list; for example "mylist" gives the files mylist.txt,
     * mylist_todo.txt and mylist_done.txt.
     */
    var bestandsnaam = "mylist"

    var bestandsnaamToDo = "_todo"
    var bestandsnaamDone = "_done"
    val extensie = ".txt"
    /**
     * These three are refreshed only by grantFileNames; countNumbers and lookForSortOrder read
     * them, while changeModus builds werkBestand straight from bestandsnaam.
     */
    private var mainFile = bestandsnaam + extensie
    private var todoFile = bestandsnaam + bestandsnaamToDo + extensie
    private var doneFile = bestandsnaam + bestandsnaamDone + extensie
    var modus = 0  // 0 = mainFile, 1 = todoFile, 2 = doneFile
    /**
     * Empty until the first changeModus call in onCreate; every read, save, share and barcode
     * match afterwards uses it.
     */
    var werkBestand = ""

    private var currentListName = "mylist"

    /**
     * Shown in the three counter views; countNumbers sets them from the files, while the add
     * button raises numberTotal and numberUnchecked by one per item without rereading.
     */
    private var numberTotal = 0
    private var numberUnchecked = 0
    private var numberChecked = 0

    // qr code
    lateinit var qrIV: ImageView
    /**
     * The text "invalid card number" marks a card code that was never stored; readConfig, readOnce
     * and whenSupermarket compare against it.
     */
    private var qrCode = "invalid card number"
    private var qrCodeJumbo = "invalid card number"
    private var qrCodeAH = "invalid card number"

    /**
     * Set by typing qr; it makes the next barcode check in mode 1 treat the list as 4 entries
     * long, and it is cleared once that check passes.
     */
    private var forceQr = false

    /**
     * checkForBarcode loads this together with the two fields below from the matching card row;
     * displayBarcode draws currentBarcode with the writer chosen by soortBarcode.
     */
    var currentIndex = 0
    private var currentBarcode = ""
    private var soortBarcode = ""

    // select the working file for the given mode
    fun changeModus(modus2: Int) {
        // Any value other than 0, 1 or 2 leaves modus and werkBestand as they were, but the button
        // backgrounds and the barcode lookup below still run.
        if (modus2 == 0) {
            modus = 0
            werkBestand = bestandsnaam + extensie
        }
        if (modus2 == 1) {
            modus = 1
            werkBestand = bestandsnaam + bestandsnaamToDo + extensie
        }
        if (modus2 == 2) {
            modus = 2
            werkBestand = bestandsnaam + bestandsnaamDone + extensie
        }
        // mark the button of the selected mode
        findViewById<ImageButton>(R.id.buttonList).setBackgroundResource(if (modus == 0) R.drawable.buttonshape else R.drawable.buttonshape2)
        findViewById<ImageButton>(R.id.buttonToDo).setBackgroundResource(if (modus == 1) R.drawable.buttonshape else R.drawable.buttonshape2)
        findViewById<ImageButton>(R.id.buttonDone).setBackgroundResource(if (modus == 2) R.drawable.buttonshape else R.drawable.buttonshape2)
        // checkForBarcode may call displayBarcode while itemList still holds the previous file,
        // which is why onCreate and the mode buttons call displayBarcode again after reading.
        checkForBarcode()
    }

    // read a file into itemList and remember the current list name
    fun inlezenData(bestandsNaam: String) {
        // Creating an empty file first means a new list name reads as a single empty entry instead
        // of failing.
        checkIfFileExistsIfNotCreate(bestandsNaam)
        val readFile = File(this.applicationContext.filesDir, bestandsNaam)
        val str =
            BufferedReader(InputStreamReader(FileInputStream(readFile),"UTF-8"), 8 * 1024)
                .use { it.readText() }
        // The split keeps a trailing empty element because every saved entry ends with the
        // separator: "a*#*0!!!!!b*#*0!!!!!" gives ["a*#*0", "b*#*0", ""], so itemList.size is one
        // more than the entries, and an empty file gives [""].
        itemList = str.split("!!!!!")
        // Each read stores bestandsnaam as the last used list, which readPrefs restores on the
        // next onCreate.
        savePrefs()
    }

    /**
     * The order here matters: card import and qrIV come first, then the saved list name, the to-do
     * file, card codes and counters, and only then the adapter built from the loaded itemList.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sort)

        // Runs before anything reads the card table, so earlier stored codes are copied into it
        // once.
        readOnce() // import old barcodes
        // qrIV must be assigned before the changeModus call below, because checkForBarcode and
        // displayBarcode change its visibility.
        qrIV = findViewById(R.id.imageViewQR)
        qrIV.setOnClickListener {
            adjustBrightness()
        }

        // placing application in the toolbar
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbarMenu)
        // Needed before readPrefs, which sets the title through supportActionBar.
        setSupportActionBar(toolbar)

        // variables for counting
        val numberTotalTV = findViewById<TextView>(R.id.textViewNumberTotal)
        val numberUncheckedTV = findViewById<TextView>(R.id.textViewNumberUnchecked)

        val toDoButton = findViewById<ImageButton>(R.id.buttonToDo)
        val doneButton = findViewById<ImageButton>(R.id.buttonDone)
        val listButton = findViewById<ImageButton>(R.id.buttonList)
        // The three mode buttons run the same sequence; the backgrounds set here are set again by
        // changeModus.
        toDoButton.setOnClickListener {
            toDoButton.setBackgroundResource(R.drawable.buttonshape)
            doneButton.setBackgroundResource(R.drawable.buttonshape2)
            listButton.setBackgroundResource(R.drawable.buttonshape2)
            modus = 1
            changeModus(modus)
            // clear reloads the new working file and hands it to the adapter; inlezenData then
            // creates the file if it is missing and reads it again.
            clear()
            inlezenData(werkBestand)
            displayBarcode()
            recyclerAdapter.notifyDataSetChanged()
        }
        doneButton.setOnClickListener {
            toDoButton.setBackgroundResource(R.drawable.buttonshape2)
            doneButton.setBackgroundResource(R.drawable.buttonshape)
            listButton.setBackgroundResource(R.drawable.buttonshape2)
            modus = 2
            changeModus(modus)
            clear()
            inlezenData(werkBestand)
            displayBarcode()
            recyclerAdapter.notifyDataSetChanged()
        }
        listButton.setOnClickListener {
            toDoButton.setBackgroundResource(R.drawable.buttonshape2)
            doneButton.setBackgroundResource(R.drawable.buttonshape2)
            listButton.setBackgroundResource(R.drawable.buttonshape)
            modus = 0
            changeModus(modus)
            clear()
            inlezenData(werkBestand)
            displayBarcode()
            recyclerAdapter.notifyDataSetChanged()
        }

        // reading the last used list
        readPrefs() // read current name of list
        // Opens on the to-do list of the saved list name; readPrefs must run first so that
        // werkBestand is built from that name.
        changeModus(1)
        inlezenData(werkBestand)

        // Loads the stored card codes from preferences before the first displayBarcode.
        readConfig()
        displayBarcode()

        grantFileNames()
        countNumbers()

        // preset edittexts and buttons
        val editTextToDo = findViewById<EditText>(R.id.editTextToevoegen)
        editTextToDo.setTextColor(Color.parseColor("#000000"))
        editTextToDo.setBackgroundResource(R.drawable.backtext)
        val buttonToDo = findViewById<Button>(R.id.buttonToevoegen)
        // Adds one or more comma-separated items to the master list and the to-do file, or handles
        // the qr command.
        buttonToDo.setOnClickListener {
            var text = editTextToDo.text.toString().trim()

            // Typing qr shows the card barcode even on a long list, but displayBarcode only does
            // so in mode 1.
            if (text == "qr") {
                forceQr = true
                readConfig()
                displayBarcode()
                editTextToDo.setText("")
            } else if (text == "") {
                Toast.makeText(this, getString(R.string.type_first), Toast.LENGTH_SHORT).show()
            } else if (itemList.contains(text + "*#*0") or itemList.contains(text + "*#*1") or itemList.contains(
                    text + "*#*2"
                ) or itemList.contains(
                    text + "*#*3"
                )
            ) {
                // The duplicate test above looks for the whole trimmed input with each suffix
                // digit 0 to 3 in itemList as loaded for the current mode, before the input is
                // split on commas; a match only shows this toast.
                Toast.makeText(
                    this,
                    text + " " + getString(R.string.already_exists),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // New items always go to the master list, so any other mode is first switched to
                // mode 0 and reloaded; itemList then holds the master entries.
                if (modus != 0) {
                    modus = 0
                    changeModus(modus)
                    clear()
                    inlezenData(werkBestand)
                    recyclerAdapter.notifyDataSetChanged() //notify the adapter
                }
                var newList = itemList.toMutableList()
                // A pasted multi-line or dashed list becomes comma separated: "- eggs\n- milk"
                // turns into "- eggs,- milk" and then "eggs,milk", which yields two items.
                text = text.replace("\n", ",")
                text = text.replace("- ", "")
                var items = text.split(",").toTypedArray()
                // adding to the beginning of todo list
                items.reverse()
                // The items are reversed and each is inserted at index 0, so they end up in typed
                // order: ["eggs","milk"] becomes [milk, eggs], and after both inserts the list
                // starts with eggs, milk.
                for (eachItem in items) {
                    newList.add(0, eachItem + "*#*2")
                    itemList = newList.toList()
                    // Both files are rewritten once per item: the master file with the entry
                    // ending in 2, and the to-do file with an entry ending in 0 put in front of
                    // its old content.
                    saveListToFile(newList, werkBestand)
                    saveItemToToDoList(eachItem + "*#*0!!!!!", "dummy")

                    // The adapter is told about index 0 and then gets the new list, while the
                    // counters rise by one per item without rereading the files.
                    recyclerAdapter.notifyItemInserted(0)
                    recyclerAdapter.setItemList(itemList)

                    // counting
                    numberTotal += 1
                    numberUnchecked += 1
                    numberTotalTV.text = numberTotal.toString()
                    numberUncheckedTV.text = numberUnchecked.toString()
                }
                editTextToDo.setText("")
            }

        }


        //-----------------------------------------------------------
        // create recyclerview
        recyclerView = findViewById(R.id.recyclerView)
        // create recyclerviewAdapter that will set the data to the listview
        recyclerAdapter = RecyclerAdapter(itemList)
        // set adapter on recycler
        recyclerView.adapter = recyclerAdapter
        // divider decoration
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        recyclerView.addItemDecoration(dividerItemDecoration)

        // ItemTouchHelper, add swipe
        val itemTouchHelper =
            ItemTouchHelper(SwipeCallback(this))
        // SwipeCallback receives the activity itself, which gives it access to the public members
        // of this class.
        itemTouchHelper.attachToRecyclerView(recyclerView)

        //-----------------------------------------------------------

    }


    //create menu on toolbar
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_ssl, menu)
        return true

    }


    /**
     * Runs each time the menu is prepared, so the folder item follows the current werkBestand; the
     * store-name test ignores case.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // only show Lidl weekly folder when selected as supermarket
        return if (werkBestand.contains("Lidl", true)) {
            menu.findItem(R.id.item_menu_folder).isVisible = true
            true
        } else {
            menu.findItem(R.id.item_menu_folder).isVisible = false
            true
        }
    }

    // fixing menu items
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Sorting the master list asks for confirmation first, while the to-do and done files
            // are sorted at once.
            R.id.item_menu_sort -> {
                //  sort current file
                if (modus == 0) {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(R.string.warning)
                    builder.setMessage(R.string.sort_msg)
                    builder.setIcon(android.R.drawable.ic_dialog_alert)
                    //performing positive action
                    builder.setPositiveButton(R.string.ok) { _, _ ->
                        itemList = itemList.sorted()
                        // This is plain string order on the full entries, suffix included; the
                        // trailing empty entry sorts first and is dropped by saveListToFile, which
                        // skips empty strings.
                        saveListToFile(itemList.toMutableList(), werkBestand)
                        // Reading back after the save refreshes itemList and the adapter from the
                        // file.
                        clear()
                        inlezenData(werkBestand)
                        recyclerAdapter.notifyDataSetChanged()
                    }
                    //performing neutral action
                    builder.setNeutralButton(R.string.cancel) { _, _ -> }
                    // Finally, make the alert dialog using builder
                    val dialog: AlertDialog = builder.create()
                    // Not cancelable, so only the two buttons close the dialog.
                    dialog.setCancelable(false)
                    // Display the alert dialog on app interface
                    dialog.show()
                } else {
                    itemList = itemList.sorted()
                    saveListToFile(itemList.toMutableList(), werkBestand)
                    clear()
                    inlezenData(werkBestand)
                    recyclerAdapter.notifyDataSetChanged()

                }
                return true
            }
            R.id.item_menu_list -> {
                loadFileNameList("lists.dat")
                // choose list
                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.choose_list))
                // The offered names come from every file in app storage, filtered by suffix below.
                listNames = this.applicationContext.fileList()
                var filterListNames = arrayOf<String>()
                for (i in listNames) {
                    // Drops the to-do, done, .dat and other helper files, so only master files and
                    // other names remain; for example mylist.txt, mylist_todo.txt, mylist_done.txt
                    // and lists.dat leave only mylist.txt.
                    if (! (
                        i.endsWith("_done.txt")
                        or i.endsWith("_todo.txt")
                        or i.endsWith("profileInstalled")
                        or i.endsWith(".dat")
                        or i.endsWith("rList")
                        )
                    ) {
                        filterListNames += i
                    }
                }
                listNames = filterListNames
                // Sorted before the extension is removed; names not ending in .txt stay unchanged.
                listNames.sort()
                var index = 0
                for (i in listNames) {
                    if (i.endsWith(".txt")) {
                        listNames[index] = listNames[index].replace(".txt", "")
                    }
                    index += 1
                }

                builder.setItems(listNames) { _, which ->
                    // the user clicked on listNames[which]
                    bestandsnaam = listNames[which]
                    // File names are refreshed here because countNumbers at the end of this
                    // handler reads them.
                    grantFileNames()
                    modus = 1
                    changeModus(modus)
                    clear()
                    inlezenData(werkBestand)
                    displayBarcode()
                    recyclerAdapter.notifyDataSetChanged()
                    supportActionBar?.setTitle(bestandsnaam)
                    countNumbers()
                }
                builder.create().show()
            }
            R.id.item_menu_new_list -> {

                // the names to check against are the ones kept in lists.dat
                if (File(this.applicationContext.filesDir, "lists.dat").exists()) {
                    loadFileNameList("lists.dat")
                }
                // new list
                val builder = AlertDialog.Builder(this)
                val inflater = layoutInflater
                builder.setTitle(getString(R.string.enter_name_new_list))
                val dialogLayout = inflater.inflate(R.layout.alert_dialog_with_edittext, null)
                val editText = dialogLayout.findViewById<EditText>(R.id.editText)
                builder.setView(dialogLayout)
                // performing cancel action
                builder.setNegativeButton(getString(R.string.cancel)) { _, _ -> }
                // performing positive action
                builder.setPositiveButton("OK") { _, _ ->
                    if (editText.text.toString() == "") {
                        // An empty name is refused; text made only of spaces passes this test.
                        Toast.makeText(
                            applicationContext,
                            getString(R.string.oneLetter),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // checking for unique name
                        var accept = true
                        // This is an exact, case-sensitive match against listNames, filled from
                        // lists.dat when it exists, else as last filled.
                        var candidateName = editText.text.toString()
                        for (i in listNames) {
                            if (i == candidateName) {
                                accept = false
                            }
                        }
                        // An accepted name is added to listNames, and the whole array is written
                        // back to lists.dat before the switch.
                        if (accept == true) {
                            listNames += candidateName
                            saveFileNameList("lists.dat")
                            bestandsnaam = editText.text.toString()
                            modus = 1
                            changeModus(modus)
                            // inlezenData creates the empty to-do file for the new name and stores
                            // it as the last used list.
                            inlezenData(werkBestand)
                            itemList.drop(0)
                            recyclerAdapter.setItemList(itemList)
                            recyclerAdapter.notifyDataSetChanged()
                            supportActionBar?.setTitle(bestandsnaam)

                            // probably new empty list, set 0 to numbers
                            findViewById<TextView>(R.id.textViewNumberTotal).setText("0")
                            numberTotal = 0
                            findViewById<TextView>(R.id.textViewNumberUnchecked).setText("0")
                            numberUnchecked = 0
                            findViewById<TextView>(R.id.textViewNumberChecked).setText("0")
                            numberChecked = 0

                            // no qrs wanted here
                            qrIV.setVisibility(View.INVISIBLE)

                        } else {
                            Toast.makeText(
                                applicationContext,
                                getString(R.string.listNameAlreadyExists),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
                // Finally, make the alert dialog using builder
                val dialog: AlertDialog = builder.create()
                // Display the alert dialog on app interface
                dialog.show()
                if (werkBestand.contains("Lidl", true)) {

                }
            }
            R.id.item_menu_delete_files -> {
                // delete list
                val builder3 = AlertDialog.Builder(this)
                builder3.setTitle(R.string.warning)
                builder3.setMessage(R.string.delete_list_msg)
                builder3.setIcon(android.R.drawable.ic_dialog_alert)
                // On yes, each of the three files is first truncated to empty text and then
                // deleted if it exists.
                builder3.setPositiveButton(R.string.yes) { _, _ ->
                    //bestandsnaam + extensie
                    var fileToDelete =
                        PrintWriter(
                            BufferedWriter(
                                OutputStreamWriter(
                                    FileOutputStream(
                                        File(
                                            this.applicationContext.filesDir,
                                            bestandsnaam + extensie
                                        )
                                    ),
                                    "UTF-8"
                                ), 8 * 1024
                            )
                        )
                    fileToDelete.use { out ->
                        out.printf(
                            "%s",
                            ""
                        )
                    }
                    //bestandsnaam + bestandsnaamToDo + extensie
                    fileToDelete =
                        PrintWriter(
                            BufferedWriter(
                                OutputStreamWriter(
                                    FileOutputStream(
                                        File(
                                            this.applicationContext.filesDir,
                                            bestandsnaam + bestandsnaamToDo + extensie
                                        )
                                    ),
                                    "UTF-8"
                                ), 8 * 1024
                            )
                        )
                    fileToDelete.use { out ->
                        out.printf(
                            "%s",
                            ""
                        )
                    }
                    //bestandsnaam + bestandsnaamDone + extensie
                    fileToDelete =
                        PrintWriter(
                            BufferedWriter(
                                OutputStreamWriter(
                                    FileOutputStream(
                                        File(
                                            this.applicationContext.filesDir,
                                            bestandsnaam + bestandsnaamDone + extensie
                                        )
                                    ),
                                    "UTF-8"
                                ), 8 * 1024
                            )
                        )
                    fileToDelete.use { out ->
                        out.printf(
                            "%s",
                            ""
                        )
                    }
                    var fileToRemove = File(this.applicationContext.filesDir, bestandsnaam + extensie)
                    if (fileToRemove.exists()) {
                        fileToRemove.delete()
                    }
                    fileToRemove =
                        File(this.applicationContext.filesDir, bestandsnaam + bestandsnaamToDo + extensie)
                    if (fileToRemove.exists()) {
                        fileToRemove.delete()
                    }
                    fileToRemove =
                        File(this.applicationContext.filesDir, bestandsnaam + bestandsnaamDone + extensie)
                    if (fileToRemove.exists()) {
                        fileToRemove.delete()
                    }

                    // The name is kept before bestandsnaam is reset, so that the lists.dat entry
                    // of the deleted list can be removed.
                    val deletedName = bestandsnaam
                    // Removes "name!!!!!" from lists.dat. replaceTextInFile reads the file without
                    // a try, so lists.dat is written first when it does not exist yet, as Rename
                    // list does.
                    if (! File(this.applicationContext.filesDir, "lists.dat").exists()) {
                        saveFileNameList("lists.dat")
                    }
                    replaceTextInFile("lists.dat", deletedName)
                    // Falls back to mylist; if that was the list just deleted, inlezenData creates
                    // its to-do file again.
                    bestandsnaam = "mylist"
                    modus = 1
                    changeModus(modus)
                    inlezenData(werkBestand)
                    itemList.drop(0)
                    recyclerAdapter.setItemList(itemList)
                    recyclerAdapter.notifyDataSetChanged()
                    supportActionBar?.setTitle(bestandsnaam)
                    // grantFileNames runs before countNumbers, which creates any missing file of
                    // the fallback list and shows its counts.
                    grantFileNames()
                    countNumbers()
                }
                //performing negative action
                builder3.setNegativeButton(R.string.no) { _, _ -> }
                // Finally, make the alert dialog using builder
                val dialog: AlertDialog = builder3.create()
                dialog.setCancelable(false)
                // Display the alert dialog on app interface
                dialog.show()
            }
            R.id.item_menu_share -> {
                // Shares the file of the mode that is shown, read straight from storage rather
                // than from itemList.
                val fileToShare = File(this.applicationContext.filesDir, werkBestand)
                val content =
                    BufferedReader(InputStreamReader(
                        FileInputStream(fileToShare),
                        "UTF-8"
                    ), 8 * 1024
                    ).use { it.readText() }
                // Worked case: "a*#*0!!!!!b*#*0!!!!!" becomes "- a*#*0\n- b*#*0\n- ", loses the
                // suffixes, and dropLast(3) removes the last "\n- " to leave "- a\n- b"; an empty
                // file gives an empty string.
                val str = "- " + content
                val out = str.replace("!!!!!","\n- ")
                    .replace("*#*0","")
                    .replace("*#*1","")
                    .replace("*#*2","")
                    .replace("*#*3","")
                    .dropLast(3)
                shareText(out)

            }
            R.id.item_menu_rename_list -> {
                // create lists.dat if it does not exist yet
                if (! File(this.applicationContext.filesDir, "lists.dat").exists()) {
                    saveFileNameList("lists.dat")
                }
                // Reading lists.dat fills listNames for the uniqueness check below.
                loadFileNameList("lists.dat")
                // rename list
                val builder = AlertDialog.Builder(this)
                val inflater = layoutInflater
                builder.setTitle(getString(R.string.enter_name_new_list))
                val dialogLayout = inflater.inflate(R.layout.alert_dialog_with_edittext, null)
                val editText = dialogLayout.findViewById<EditText>(R.id.editText)
                builder.setView(dialogLayout)
                // performing cancel action
                builder.setNegativeButton(getString(R.string.cancel)) { _, _ -> }
                // performing positive action
                builder.setPositiveButton("OK") { _, _ ->
                    if (editText.text.toString() == "") {
                        Toast.makeText(
                            applicationContext,
                            getString(R.string.oneLetter),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // checking for unique name
                        var accept = true
                        var candidateName = editText.text.toString()

                        // The same exact, case-sensitive match as for a new list.
                        for (i in listNames) {
                            if (i == candidateName) {
                                accept = false
                            }
                        }
                        if (accept == true) {

                            // Both names are wrapped in the separator so that only a whole entry
                            // is swapped: "a!!!!!old!!!!!" is searched as "!!!!!a!!!!!old!!!!!",
                            // becomes "!!!!!a!!!!!new!!!!!", and is written back as
                            // "a!!!!!new!!!!!".
                            replaceTextInFileByNewText("lists.dat", "!!!!!$bestandsnaam!!!!!", "!!!!!$candidateName!!!!!")
                            loadFileNameList("lists.dat")
                            //bestandsnaam + extensie
                            var oldFile =
                                File(this.applicationContext.filesDir, bestandsnaam + extensie)
                            var newFile =
                                File(this.applicationContext.filesDir, candidateName + extensie)
                            // Each of the three files is renamed only if it exists.
                            if (oldFile.exists()) {
                                oldFile.renameTo(newFile)
                            }
                            //bestandsnaam + bestandsnaamToDo + extensie
                            oldFile = File(
                                this.applicationContext.filesDir,
                                bestandsnaam + bestandsnaamToDo + extensie
                            )
                            newFile = File(
                                this.applicationContext.filesDir,
                                candidateName + bestandsnaamToDo + extensie
                            )
                            if (oldFile.exists()) {
                                oldFile.renameTo(newFile)
                            }
                            //bestandsnaam + bestandsnaamDone + extensie
                            oldFile = File(
                                this.applicationContext.filesDir,
                                bestandsnaam + bestandsnaamDone + extensie
                            )
                            newFile = File(
                                this.applicationContext.filesDir,
                                candidateName + bestandsnaamDone + extensie
                            )
                            if (oldFile.exists()) {
                                oldFile.renameTo(newFile)
                            }

                            // bestandsnaam changes only after the renames, because the old paths
                            // are built from it.
                            bestandsnaam = editText.text.toString()
                            modus = 1
                            // Mode 1 rebuilds werkBestand from the new name, and inlezenData
                            // stores that name as the last used list.
                            changeModus(modus)
                            inlezenData(werkBestand)
                            itemList.drop(0)
                            recyclerAdapter.setItemList(itemList)
                            recyclerAdapter.notifyDataSetChanged()
                            supportActionBar?.setTitle(bestandsnaam)
                        } else {
                            Toast.makeText(
                                applicationContext,
                                getString(R.string.listNameAlreadyExists),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
                // Display the alert dialog on app interface
                builder.show()
            }
            R.id.item_menu_folder -> {
                // Lidl brochure, only visible when werkBestand contains Lidl
                val cal = Calendar.getInstance()
                val year = Calendar.getInstance().get(Calendar.YEAR)
                val month = Calendar.getInstance().get(Calendar.MONTH) // is month 0 - 11
                val week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)
                cal.set(year, month, Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
                cal.get(Calendar.WEEK_OF_YEAR)
                val newUrl = "https://www.lidl.nl/l/folders/hah-wk$week-$year/view/flyer/page/1"
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(newUrl)))
            }
            R.id.item_menu_all_cards -> {
                // This screen is finished as the cards screen opens, so it goes through onCreate
                // again when it is shown next.
                finish()
                startActivity(Intent(this, AllCardsActivity::class.java))
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Handled items reach this true; unknown ids were passed to the superclass above.
        return true
    }


    /**
     * Overwrites the file with every non-empty name in listNames, each followed by "!!!!!", so
     * ["a", "", "b"] is written as "a!!!!!b!!!!!".
     */
    private fun saveFileNameList(filename: String) {
        // lists.dat
        var fileToSave = File(this.applicationContext.filesDir, filename)
        var out1 = PrintWriter(
            BufferedWriter(
                OutputStreamWriter(
                    FileOutputStream(fileToSave),
                    "UTF-8"
                ), 8 * 1024
            )
        )
        out1.use { out ->
            for (i in listNames) {
                if (i != "") {
                    out.print(i + "!!!!!");
                }
            }
        }
    }

    /**
     * Any read failure, such as a missing file, shows a toast and leaves listNames as it was; on
     * success, empty pieces from the split are dropped, so listNames holds only names.
     */
    private fun loadFileNameList(filename: String) {
        val fileToLoad: File
        try {
            fileToLoad = File(this.applicationContext.filesDir, filename)
            val stringList =
                BufferedReader(
                    InputStreamReader(
                        FileInputStream(fileToLoad),
                        "UTF-8"
                    ), 8 * 1024
                ).use { it.readText() }
            var fillArray = arrayOf<String>()
            var split = stringList.split("!!!!!")
            listNames.drop(listNames.size)
            for (i in split) {
                if (i != "") {
                    fillArray += i
                }
            }
            listNames = fillArray
        } catch (e: Exception) {
            Toast.makeText(
                applicationContext, "File ${filename} not found",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
    }

    // all actions happen on itemList (the current basket)
    // -------------------------------------------------------------------------
    fun saveListToFile(listToSave: MutableList<String>, filenameToSave: String) {
        // The file is truncated and rewritten, and empty strings are skipped, which drops the
        // trailing empty element every split leaves; a read-then-save round trip therefore keeps
        // the content the same.
        val fileToSave = File(this.applicationContext.filesDir, filenameToSave)


        var out1 = PrintWriter(
            BufferedWriter(
                OutputStreamWriter(
                    FileOutputStream(fileToSave),
                    "UTF-8"
                ), 8 * 1024
            )
        )
        out1.use { out ->
            for (i in listToSave) {
                if (i != "") {
                    out.print(i + "!!!!!");
                }
            }
        }
    }

    /**
     * Unlike inlezenData, it does not create the file and does not touch preferences; a missing
     * file leaves itemList unchanged.
     */
    private fun loadListFromFile(filename: String) {
        val fileToLoad: File
        val stringList: String
        try {
            fileToLoad = File(this.applicationContext.filesDir, filename)
            stringList =
                BufferedReader(InputStreamReader(
                    FileInputStream(fileToLoad),
                    "UTF-8"
                ), 8 * 1024
                ).use { it.readText() }
        } catch (e: Exception) {
            return
        }
        itemList = stringList.split("!!!!!")

    }

    // for when a list is deleted
    private fun replaceTextInFile(filenameToChange: String, textToChange: String) {
        //read file
        val readFile = File(this.applicationContext.filesDir, filenameToChange)
        // Removes the whole entry "name!!!!!", not the end of a longer name, and writes the rest back
        // unchanged. The added leading "!!!!!" lets the first entry match too.
        val str =
            BufferedReader(InputStreamReader(FileInputStream(readFile),"UTF-8"), 8 * 1024)
                .use { it.readText() }

        // remove the list name
        val newText = ("!!!!!$str").replace("!!!!!$textToChange!!!!!","!!!!!").drop(5)

        // write the file
        var fileToSave = File(this.applicationContext.filesDir, filenameToChange)
        // Worked case for deleting "mylist" from "mylist!!!!!shop!!!!!": the padded text
        // "!!!!!mylist!!!!!shop!!!!!" becomes "!!!!!shop!!!!!", and drop(5) writes "shop!!!!!"; a
        // name that is not present leaves the content as it was.
        var out1 = PrintWriter(
            BufferedWriter(
                OutputStreamWriter(
                    FileOutputStream(fileToSave),
                    "UTF-8"
                ), 8 * 1024
            )
        )
        out1.use { out ->
            out.print(newText)
        }
    }

    // for rename a list
    fun replaceTextInFileByNewText(filenameToChange: String, textToChange: String, newString: String) {
        //read file
        val readFile = File(this.applicationContext.filesDir, filenameToChange)
        // Replaces every occurrence of textToChange in the file with a leading "!!!!!" added, so a
        // delimited text passed in matches the first entry too.
        val str =
            BufferedReader(InputStreamReader(FileInputStream(readFile),"UTF-8"), 8 * 1024)
                .use { it.readText() }

        // replace the old name by the new name
        val newText = ("!!!!!$str").replace(textToChange, newString).drop(5)

        // write the file
        var fileToSave = File(this.applicationContext.filesDir, filenameToChange)
        // Unlike replaceTextInFile, the caller supplies the separators, so plain text passed in
        // would also replace parts of longer names.
        var out1 = PrintWriter(
            BufferedWriter(
                OutputStreamWriter(
                    FileOutputStream(fileToSave),
                    "UTF-8"
                ), 8 * 1024
            )
        )
        out1.use { out ->
            out.print(newText)
        }
    }

    /**
     * The item must end with one character followed by "!!!!!", because dropLast(6) cuts those six
     * characters before "0!!!!!" is added; "milk*#*0!!!!!" is stored as "milk*#*0!!!!!" in front
     * of the old content, so new entries appear at the top.
     */
    fun saveItemToToDoList(item: String, bestandsnaam2: String) {
        // add an item to the todoFile list
        checkIfFileExistsIfNotCreate(bestandsnaam + bestandsnaamToDo + extensie)

        //read file
        val readFile = File(this.applicationContext.filesDir, bestandsnaam + bestandsnaamToDo + extensie)
        val str =
            BufferedReader(InputStreamReader(FileInputStream(readFile),"UTF-8"), 8 * 1024)
                .use { it.readText() }

        // newly entered item followed by the old content
        val newText = item.dropLast(6) + "0" + "!!!!!" + str

        // write the file
        var fileToSave =
            File(this.applicationContext.filesDir, bestandsnaam + bestandsnaamToDo + extensie)
        var out1 = PrintWriter(
            BufferedWriter(
                OutputStreamWriter(
                    FileOutputStream(fileToSave),
                    "UTF-8"
                ), 8 * 1024
            )
        )
        out1.use { out ->
            out.print(newText)
        }
    }

    /**
     * Works like saveItemToToDoList but ends the entry with digit 1 and prepends it to the done
     * file, so "milk*#*0!!!!!" is stored as "milk*#*1!!!!!".
     */
    fun saveItemToDoneList(item: String, bestandsnaam2: String) {
        checkIfFileExistsIfNotCreate(bestandsnaam + bestandsnaamDone + extensie)

        //read file
        val readFile =
            File(this.applicationContext.filesDir, bestandsnaam + bestandsnaamDone + extensie)
        val str =
            BufferedReader(InputStreamReader(FileInputStream(readFile),"UTF-8"), 8 * 1024)
                .use { it.readText() }

        // newly entered item followed by the old content
        val newText =
            item.dropLast(6) + "1" + "!!!!!" + str

        // write the file
        val fileToSave =
            File(this.applicationContext.filesDir, bestandsnaam + bestandsnaamDone + extensie)
        val out1 = PrintWriter(
            BufferedWriter(
                OutputStreamWriter(
                    FileOutputStream(fileToSave),
                    "UTF-8"
                ), 8 * 1024
            )
        )
        out1.use { out ->
            out.print(newText)
        }
    }

    /**
     * Does not notify the adapter, so callers call notifyDataSetChanged themselves; if werkBestand
     * cannot be read, the adapter gets the unchanged itemList.
     */
    fun clear() {
        loadListFromFile(werkBestand)
        recyclerAdapter.setItemList(itemList)
    }

    /**
     * The chooser lets the user pick a target app each time; only the text and a fixed subject are
     * sent.
     */
    private fun shareText(myText: String) {
        val txt = Intent(Intent.ACTION_SEND)
        txt.type = "text/plain"
        txt.putExtra(Intent.EXTRA_TEXT, myText)
        txt.putExtra(Intent.EXTRA_SUBJECT, "test") //Required
        startActivity(Intent.createChooser(txt, "Share..."))
    }

    // set the file names of the current list
    private fun grantFileNames() {
        // Must run whenever bestandsnaam changes and before countNumbers or lookForSortOrder,
        // which read these three fields.
        mainFile =  bestandsnaam + extensie
        todoFile =  bestandsnaam + bestandsnaamToDo + extensie
        doneFile =  bestandsnaam + bestandsnaamDone + extensie
    }

    /**
     * Rebuilds the to-do and done files in master order: each master entry has its last character
     * replaced by 0 or by 1, and it is kept only if that exact entry is in the other file.
     */
    fun lookForSortOrder() {
        // look for list order and adjust lists accordingly
        // get the original shoplist
        grantFileNames()
        // Each of the three files is opened without a try, so all three must exist when this runs.
        val readMain = File(this.applicationContext.filesDir, mainFile)
        val str =
            BufferedReader(InputStreamReader(FileInputStream(readMain),"UTF-8"), 8 * 1024)
                .use { it.readText() }
        val splitMain = str.split("!!!!!")

        // get the to-do list
        val readTodo = File(this.applicationContext.filesDir, todoFile)
        val str1 =
            BufferedReader(InputStreamReader(FileInputStream(readTodo),"UTF-8"), 8 * 1024)
                .use { it.readText() }
        val splitTodo = str1.split("!!!!!")

        // get the done-list
        val readDone = File(this.applicationContext.filesDir, doneFile)
        val str2 =
            BufferedReader(InputStreamReader(FileInputStream(readDone),"UTF-8"), 8 * 1024)
                .use { it.readText() }
        val splitDone = str2.split("!!!!!")

        val splitTodoNew = mutableListOf<String>()
        val splitDoneNew = mutableListOf<String>()

        // regain order
        for (i in splitMain) {
            // For example, master "eggs*#*2!!!!!milk*#*2!!!!!" with to-do
            // "milk*#*0!!!!!eggs*#*0!!!!!" rewrites the to-do file as
            // "eggs*#*0!!!!!milk*#*0!!!!!"; to-do or done entries with no master entry are left
            // out of the rewritten files.
            val item0 = i.dropLast(1) + "0"
            if (splitTodo.contains(item0)) {
                splitTodoNew.add(item0)
            }
            val item1 = i.dropLast(1) + "1"
            if (splitDone.contains(item1)) {
                splitDoneNew.add(item1)
            }
        }

        saveListToFile(splitTodoNew, todoFile)
        saveListToFile(splitDoneNew, doneFile)

    }

    /**
     * Uses the "myprefs" store, which is separate from the "MyPref" store that holds card data.
     */
    private fun savePrefs() {
        val pref = getSharedPreferences("myprefs", MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString("listname", bestandsnaam)
        editor.apply()
    }

    /**
     * When no value is saved, getString yields mylist; an empty saved name keeps the current
     * bestandsnaam and title.
     */
    private fun readPrefs() {
        val sharedPreferences = applicationContext.getSharedPreferences("myprefs", Context.MODE_PRIVATE)
        currentListName = sharedPreferences.getString("listname", "mylist").toString()
        if (currentListName != "") {
            bestandsnaam = currentListName
            supportActionBar?.setTitle(bestandsnaam) // set a title for the action bar
        }
    }

    /**
     * Opening and closing a writer creates a zero-length file; an existing file is left untouched.
     */
    fun checkIfFileExistsIfNotCreate(filename: String) {
        val file = File( this.applicationContext.filesDir, filename )
        if (! file.exists()) {
            val out2 = PrintWriter(
                BufferedWriter(
                    OutputStreamWriter(
                        FileOutputStream(file),
                        "UTF-8"
                    ), 8 * 1024
                )
            )
            out2.close()
        }
    }



    fun countNumbers() {
        // count total
        checkIfFileExistsIfNotCreate(mainFile)

        //read file
        val readTodo = File(this.applicationContext.filesDir, mainFile)
        var str =
            BufferedReader(InputStreamReader(FileInputStream(readTodo),"UTF-8"), 8 * 1024)
                .use { it.readText() }

        // mainfile
        var split = str.split("!!!!!")
        // Each count is the number of separator pieces minus one: "a*#*2!!!!!b*#*2!!!!!" splits
        // into three pieces and shows 2, and an empty file shows 0.
        numberTotal = split.size - 1
        findViewById<TextView>(R.id.textViewNumberTotal).setText(numberTotal.toString())
        // todofile
        checkIfFileExistsIfNotCreate(todoFile)
        val readTodofile = File(this.applicationContext.filesDir, todoFile)
        str =
            BufferedReader(InputStreamReader(FileInputStream(readTodofile),"UTF-8"), 8 * 1024)
                .use { it.readText() }
        split = str.split("!!!!!")
        numberUnchecked = split.size - 1
        findViewById<TextView>(R.id.textViewNumberUnchecked).setText(numberUnchecked.toString())

        // donefile
        checkIfFileExistsIfNotCreate(doneFile)
        val readDonefile = File(this.applicationContext.filesDir, doneFile)
        str =
            BufferedReader(InputStreamReader(FileInputStream(readDonefile),"UTF-8"), 8 * 1024)
                .use { it.readText() }
        split = str.split("!!!!!")
        numberChecked = split.size - 1
        findViewById<TextView>(R.id.textViewNumberChecked).setText(numberChecked.toString())
    }

    /**
     * Deletes the three files of the current list and also lists.dat, which drops every stored
     * list name, not only the name of this list.
     */
    fun deleteAllFiles() {
        //bestandsnaam + extensie
        var fileToDelete = File(this.applicationContext.filesDir, bestandsnaam + extensie)
        if (fileToDelete.exists()) {
            fileToDelete.delete()
        }
        //bestandsnaam + bestandsnaamToDo + extensie
        fileToDelete = File(this.applicationContext.filesDir, bestandsnaam + bestandsnaamToDo + extensie)
        if (fileToDelete.exists()) {
            fileToDelete.delete()
        }
        //bestandsnaam + bestandsnaamDone + extensie
        fileToDelete = File(this.applicationContext.filesDir, bestandsnaam + bestandsnaamDone + extensie)
        if (fileToDelete.exists()) {
            fileToDelete.delete()
        }
        //lists.dat
        fileToDelete = File(this.applicationContext.filesDir, "lists.dat")
        if (fileToDelete.exists()) {
            fileToDelete.delete()
        }
    }

    // Barcode section---------------------------------------------------------------------

    fun getQrCodeBitmap(qrCodeContent: String): Bitmap {
        // The bitmap is 512 by 512, and each of its 262144 pixels is set by its own call: black
        // where the matrix bit is set, white elsewhere.
        val size = 512 //pixels
        val hints = hashMapOf<EncodeHintType, Int>().also { it[EncodeHintType.MARGIN] = 1 } // Make the QR code buffer border narrower
        val bits = QRCodeWriter().encode(qrCodeContent, BarcodeFormat.QR_CODE, size, size, hints)
        // RGB_565 needs half the memory of ARGB_8888 and is enough for two colors.
        return Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565).also {
            for (x in 0 until size) {
                for (y in 0 until size) {
                    it.setPixel(x, y, if (bits[x, y]) Color.BLACK else Color.WHITE)
                }
            }
        }
    }

    /**
     * Falls back to the marker text when a key is absent; readOnce removes these keys after its
     * import, so from then on all three come back as the marker.
     */
    private fun readConfig() {
        val sharedPreferences = applicationContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        qrCode = sharedPreferences.getString("qrCode", "invalid card number").toString()
        qrCodeJumbo = sharedPreferences.getString("qrCodeJumbo", "invalid card number").toString()
        qrCodeAH = sharedPreferences.getString("qrCodeAH", "invalid card number").toString()
    }

    /**
     * The three name checks run in order, so when the working file name contains several store
     * names the last match decides the code. The image is shown only for a matched store with a
     * stored code, in mode 1, and when the list is short or forceQr is set.
     */
    private fun whenSupermarket() {
        var qrCodex = ""
        var result = false
        if (werkBestand.contains("Lidl", true)) {
            qrCodex = qrCode
            result = true
        }
        if (werkBestand.contains("Jumbo", true)) {
            qrCodex = qrCodeJumbo
            result = true
        }
        if (werkBestand.contains("Albert Heijn", true)) {
            qrCodex = qrCodeAH
            result = true
        }
        if (qrCodex == "invalid card number") {
            qrIV.setVisibility(View.INVISIBLE)
        } else {
            if (result == false) {
                qrIV.setVisibility(View.INVISIBLE)
            } else {
                if (modus == 1 ) {
                    val itemCount = if (forceQr == true) {
                        4
                    } else {
                        itemList.size
                    }

                    if (itemCount < 5) {
                        forceQr = false
                        readConfig()
                        qrIV.setImageBitmap(getQrCodeBitmap(qrCodex))
                        // The comparison is by text, so the QR image drawn above is replaced by an
                        // EAN-13 image whenever qrCodex equals one of the other two codes.
                        if (qrCodex == qrCodeJumbo){
                            displayBitmap(qrCodex)
                            qrIV.layoutParams.width = 800
                            qrIV.requestLayout()
                        }
                        if (qrCodex == qrCodeAH) {
                            displayBitmap(qrCodex)
                        }
                        qrIV.setVisibility(View.VISIBLE)
                    } else {
                        qrIV.setVisibility(View.INVISIBLE)
                    }
                } else {
                    qrIV.setVisibility(View.INVISIBLE)
                }
            }
        }
    }

    // ean_13 code creation
    private fun createBarcodeBitmap(
        barcodeValue: String,
        barcodeColor: Int,
        backgroundColor: Int,
        widthPixels: Int,
        heightPixels: Int
    ): Bitmap {
        // EAN13Writer throws IllegalArgumentException for content that is not a 12- or 13-digit
        // string; displayBarcode catches it.
        val bitMatrix = EAN13Writer().encode(
            barcodeValue, BarcodeFormat.EAN_13,
            widthPixels, heightPixels
        )

        // Pixels are packed row by row at index y * width + x, and the bitmap takes its size from
        // the matrix rather than from the request; a 500 by 200 matrix fills 100000 values.
        val pixels = IntArray(bitMatrix.width * bitMatrix.height)

        for (y in 0 until bitMatrix.height) {
            val offset = y * bitMatrix.width
            for (x in 0 until bitMatrix.width) {
                pixels[offset + x] = if (bitMatrix.get(x, y)) barcodeColor else backgroundColor
            }
        }

        // One setPixels call copies the whole array, and ARGB_8888 keeps the given colors exact.
        val bitmap = Bitmap.createBitmap(bitMatrix.width, bitMatrix.height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, bitMatrix.width, 0, 0, bitMatrix.width, bitMatrix.height)
        return bitmap
    }

    /**
     * Packs pixels the same way as createBarcodeBitmap but uses Code128Writer, which accepts text
     * characters and not only 12 or 13 digits.
     */
    private fun createBarcodeBitmap128(
        barcodeValue: String,
        barcodeColor: Int,
        backgroundColor: Int,
        widthPixels: Int,
        heightPixels: Int
    ): Bitmap {
        val bitMatrix = Code128Writer().encode(
            barcodeValue, BarcodeFormat.CODE_128,
            widthPixels, heightPixels
        )

        val pixels = IntArray(bitMatrix.width * bitMatrix.height)

        for (y in 0 until bitMatrix.height) {
            val offset = y * bitMatrix.width
            for (x in 0 until bitMatrix.width) {
                pixels[offset + x] = if (bitMatrix.get(x, y)) barcodeColor else backgroundColor
            }
        }

        val bitmap = Bitmap.createBitmap(bitMatrix.width, bitMatrix.height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, bitMatrix.width, 0, 0, bitMatrix.width, bitMatrix.height)
        return bitmap
    }

    private fun displayBitmap(value: String) {
        // A fixed 500 by 200 request, black on white; the EAN-13 writer throws on content it
        // cannot encode.
        val bitmap = createBarcodeBitmap(value, Color.BLACK, Color.WHITE, 500, 200)
        qrIV.setImageBitmap(bitmap)
    }

    private fun displayBitmap128(value: String) {
        // The same size and colors as displayBitmap, drawn as Code 128.
        val bitmap = createBarcodeBitmap128(value, Color.BLACK, Color.WHITE, 500, 200)
        qrIV.setImageBitmap(bitmap)
    }

    /**
     * Runs on every changeModus. Rows are visited in table order: a matching row with showYN 1
     * loads currentIndex, currentBarcode and soortBarcode, and each row that does not match hides
     * the image. If no row matches, no barcode is left to display.
     */
    private fun checkForBarcode() {
        currentBarcode = ""
        soortBarcode = ""
        // SQlite Databases version
        val mDatabase = this.openOrCreateDatabase("DatabaseCards", Context.MODE_PRIVATE, null)
        // Creating the table if it is missing lets the query below run on a fresh install; columns
        // are read by position: 0 indexnr, 1 title, 2 barcode, 3 soort and 4 showYN.
        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS carddata(indexnr INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT, barcode TEXT, soort TEXT, showYN INT);")
        val cursor = mDatabase.rawQuery("SELECT * FROM carddata",null)
        var title: String?
        while (cursor.moveToNext()) {
            title = cursor.getString(1) // title
            // A row matches when the working file name contains its title, ignoring case, so a
            // title "Shop" also matches "myshop_todo.txt"; a null title is tested as the text
            // "null".
            if (werkBestand.contains(title.toString(), true)) {
                // found
                if (cursor.getInt(4) == 1) {
                    currentIndex = cursor.getInt(0)
                    currentBarcode = cursor.getString(2)
                    soortBarcode = cursor.getString(3)
                    // Each enabled match is drawn at once, so with several enabled matches the
                    // last one stays loaded in the fields.
                    displayBarcode()
                }
            } else {
                // not found
                qrIV.setVisibility(View.INVISIBLE)
            }
        }
        mDatabase.close()
        cursor.close()
    }
    /**
     * Only mode 1 can show the image, and soortBarcode picks the writer; an empty or unknown kind
     * on a short list leaves the image as it was.
     */
    fun displayBarcode() {
        if (modus == 1) {
            val itemCount = if (forceQr == true) {
                4
            } else {
                itemList.size
            }
            // The trailing empty piece counts, so a to-do file of 3 entries gives size 4 and shows
            // the image, while 4 entries give 5 and hide it.
            if (itemCount < 5) {
                // forceQr is cleared only when this branch is reached, so a qr command typed
                // outside mode 1 waits for the next display in mode 1.
                forceQr = false
                if (soortBarcode == "QR code") {
                    qrIV.setImageBitmap(getQrCodeBitmap(currentBarcode))
                    qrIV.setVisibility(View.VISIBLE)
                }
                if (soortBarcode == "EAN-13") {
                    // The 800 pixel width goes on the view's layout params and is not set back in
                    // this class, so a later QR image keeps it.
                    qrIV.layoutParams.width = 800
                    qrIV.requestLayout()
                    // The writer throws on a number it cannot encode; the card is then hidden and a
                    // toast says why, as on the cards screen.
                    try {
                        displayBitmap(currentBarcode)
                        qrIV.setVisibility(View.VISIBLE)
                    } catch (e: Exception) {
                        qrIV.setVisibility(View.INVISIBLE)
                        Toast.makeText(applicationContext, "Invalid barcode", Toast.LENGTH_SHORT).show()
                    }
                }
                if (soortBarcode == "EAN-128") {
                    displayBitmap128(currentBarcode)
                    qrIV.setVisibility(View.VISIBLE)
                }
            } else {
                qrIV.setVisibility(View.INVISIBLE)
            }
        } else {
            qrIV.setVisibility(View.INVISIBLE)
        }

    }

    /**
     * Called from a tap on the barcode image; each tap posts its own reset 8000 ms later on the
     * main looper, so after several taps the first reset comes 8 seconds after the first tap.
     */
    fun adjustBrightness() {
        val layout = this.window.attributes
        // Full brightness overrides only this window, not the system setting.
        layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL // max
        // Assigning the attributes back is what applies the change to the window.
        this.window.attributes = layout
        // set back in 8 seconds
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                setBackBrightness()
            }
        }, 8000)
    }

    fun setBackBrightness() {
        val layout = this.window.attributes
        // Clearing the override lets the window follow the system brightness again.
        layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE // back to automatic

        this.window.attributes = layout
    }

    /**
     * Copies up to three codes from the old preference keys into the card table, each as an
     * enabled row with a fixed title and kind, then removes those keys and sets forOnce to "1".
     */
    private fun readOnce() {
        val sharedPreferences = applicationContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        var status = sharedPreferences.getString("forOnce", "0")
        // Once forOnce is "1", the import is skipped on every later start.
        if (status == "1") {
            return
        }
        qrCode = sharedPreferences.getString("qrCode", "invalid card number").toString()
        qrCodeJumbo = sharedPreferences.getString("qrCodeJumbo", "invalid card number").toString()
        qrCodeAH = sharedPreferences.getString("qrCodeAH", "invalid card number").toString()
        // SQlite Databases version
        val mDatabase = this.openOrCreateDatabase("DatabaseCards", Context.MODE_PRIVATE, null)
        try {
            mDatabase.execSQL("CREATE TABLE IF NOT EXISTS carddata(indexnr INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT, barcode TEXT, soort TEXT, showYN INT);")
        } catch (e: Exception) {
            // A failing statement here or below returns before forOnce is written, so the import
            // is tried again on the next start.
            return
        }
        // Codes still equal to the marker were never set and get no row.
        if (qrCode != "invalid card number") {
            // add Lidl (often text)
            // showYN
            try {
                // The code is bound as a parameter, so its text is stored exactly as given,
                // whatever characters it holds.
                mDatabase.execSQL("INSERT INTO carddata (title,barcode,soort,showYN) VALUES('Lidl',?,'QR code','1');", arrayOf(qrCode))
            } catch (e: Exception) {
                return
            }
        }
        if (qrCodeJumbo != "invalid card number") {
            //  add Jumbo (often numbers)
            // showYN
            try {
                mDatabase.execSQL("INSERT INTO carddata (title,barcode,soort,showYN) VALUES('Jumbo',?,'EAN-13','1');", arrayOf(qrCodeJumbo))
            } catch (e: Exception) {
                return
            }
        }
        if (qrCodeAH != "invalid card number") {
            //  add Albert Heijn (often numbers)
            // showYN
            try {
                mDatabase.execSQL("INSERT INTO carddata (title,barcode,soort,showYN) VALUES('Albert Heijn',?,'EAN-13','1');", arrayOf(qrCodeAH))
            } catch (e: Exception) {
                return
            }
        }


        mDatabase.close()

        // The flag and the key removal are written only after every insert succeeded and the
        // database was closed.
        val editor = sharedPreferences.edit()
        editor.remove("qrCode")
        editor.remove("qrCodeJumbo")
        editor.remove("qrCodeAH")
        editor.putString("forOnce","1")
        editor.apply()
    }

    // End of Barcode section--------------------------------------------------------------------------------------------------
}
