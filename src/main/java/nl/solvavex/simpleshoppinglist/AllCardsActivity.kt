/*
 * Shows stored cards one at a time. loadList fills a spinner with every title in the carddata
 * table, and choosing an entry calls loadCard. loadCard reads that title's row, stores its indexnr
 * in currentIndex and draws the barcode text into qrIV as a QR code, EAN-13 or Code 128 image. The
 * delete button removes the row whose indexnr is currentIndex, so it acts on whichever card was
 * loaded last. Each database access opens DatabaseCards, creates the table if absent and closes it
 * again; tapping the image raises screen brightness until a delayed callback restores it.
 */
package nl.solvavex.simpleshoppinglist

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.createBitmap
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import java.util.HashMap

class AllCardsActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before loadList runs, so loadCard and the bitmap helpers can draw into
     * it; using it before that assignment throws.
     */
    lateinit var qrIV: ImageView
    /**
     * Holds the indexnr of the last row read. loadList leaves it at the table's last row, and
     * loadCard then overwrites it with the selected card's indexnr, which the delete dialog uses.
     */
    var currentIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_all_cards)
        // Pads the root view by the system bar insets so content stays clear of the status and
        // navigation bars under edge-to-edge drawing.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        val buttonBack = findViewById<Button>(R.id.buttonBackAllCards)
        // Closes this screen and opens SortActivity in its place.
        buttonBack.setOnClickListener {
            finish()
            val mainIntent = Intent(this, SortActivity::class.java)
            startActivity(mainIntent)
        }
        val buttonAdd = findViewById<Button>(R.id.buttonAddCard)
        // Closes this screen before opening AddCardActivity.
        buttonAdd.setOnClickListener {
            finish()
            val addIntent = Intent(this, AddCardActivity::class.java)
            startActivity(addIntent)
        }
        val buttonDelete = findViewById<Button>(R.id.buttonDeleteCard)
        buttonDelete.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.warning)
            builder.setMessage(R.string.sure_to_delete_card)
            builder.setIcon(android.R.drawable.ic_dialog_alert)
            // Deletes the row for currentIndex and then restarts this activity, so the spinner is
            // rebuilt without the removed card.
            builder.setPositiveButton(R.string.yes) { _, _ ->
                val myDatabase = openOrCreateDatabase("DatabaseCards", MODE_PRIVATE, null)
                myDatabase.execSQL(
                    "CREATE TABLE IF NOT EXISTS carddata(indexnr INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT, barcode TEXT, soort TEXT, showYN INT);"
                )
                try {
                    myDatabase.execSQL("DELETE FROM carddata WHERE indexnr='$currentIndex'")
                    Toast.makeText(applicationContext, "Card deleted", Toast.LENGTH_SHORT).show()
                    // Finishing and starting a new instance reloads the list, because loadList
                    // runs only from onCreate.
                    finish()
                    val mainIntent = Intent(this, AllCardsActivity::class.java)
                    startActivity(mainIntent)
                } catch (e: Exception) {
                    Toast.makeText(applicationContext, "Cannot delete card #$currentIndex", Toast.LENGTH_SHORT).show()
                }
                // Runs after both the success and the failure branch, so the database is closed
                // either way.
                myDatabase.close()
            }
            builder.setNeutralButton(R.string.no) { _, _ -> }
            val dialog = builder.create()
            // With cancel disabled, the dialog closes only through Yes or No.
            dialog.setCancelable(false)
            dialog.show()
        }
        qrIV = findViewById(R.id.imageViewMyCard)
        qrIV.setOnClickListener { adjustBrightness() }
        loadList()
    }

    private fun loadCard(cardTitle: String) {
        val myDatabase = openOrCreateDatabase("DatabaseCards", MODE_PRIVATE, null)
        myDatabase.execSQL(
            "CREATE TABLE IF NOT EXISTS carddata(indexnr INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT, barcode TEXT, soort TEXT, showYN INT);"
        )
        // Looks the card up by title with a bound argument. If several rows share a title, the
        // loop keeps the last row's values. If none match, barcode and soort stay empty, the text
        // is cleared, no image branch runs and currentIndex keeps its earlier value.
        val myCursor = myDatabase.rawQuery("SELECT * FROM carddata WHERE title=?", arrayOf(cardTitle))
        var barcode = ""
        var soort = ""
        while (myCursor.moveToNext()) {
            currentIndex = myCursor.getInt(0)
            barcode = myCursor.getString(2)
            soort = myCursor.getString(3)
        }
        myDatabase.close()
        myCursor.close()
        val cardNaam = findViewById<TextView>(R.id.textViewCardNumber)
        cardNaam.text = barcode
        // soort must match one of three exact strings. Any other value leaves the previous image
        // in place.
        if (soort == "QR code") {
            qrIV.setImageBitmap(getQrCodeBitmap(barcode))
        }
        if (soort == "EAN-13") {
            // Widens the view to 800 px for one-dimensional barcodes. The QR branch does not set
            // the width back.
            qrIV.layoutParams.width = 800
            qrIV.requestLayout()
            // ZXing writers throw IllegalArgumentException for content the format cannot encode,
            // such as non-digits for EAN-13. The catch turns that into a toast.
            try {
                displayBitmap(barcode)
            } catch (e: Exception) {
                Toast.makeText(applicationContext, "Invalid barcode", Toast.LENGTH_SHORT).show()
            }
        }
        if (soort == "EAN-128") {
            qrIV.layoutParams.width = 800
            qrIV.requestLayout()
            try {
                displayBitmap128(barcode)
            } catch (e: Exception) {
                Toast.makeText(applicationContext, "Invalid barcode", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun loadList() {
        val myDatabase = openOrCreateDatabase("DatabaseCards", MODE_PRIVATE, null)
        myDatabase.execSQL(
            "CREATE TABLE IF NOT EXISTS carddata(indexnr INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT, barcode TEXT, soort TEXT, showYN INT);"
        )
        val myCursor = myDatabase.rawQuery("SELECT * FROM carddata", null)
        // Starts with one empty element so the array is typed Array<String>. Each row then appends
        // its title from column 1, building a new array on every step.
        var soort = arrayOf("")
        val alleKaarten = findViewById<Spinner>(R.id.spinnerAllCards)
        while (myCursor.moveToNext()) {
            currentIndex = myCursor.getInt(0)
            val naam = myCursor.getString(1)
            soort = soort + naam
        }
        // Drop the empty placeholder entry at the start
        soort = soort.copyOfRange(1, soort.size)
        myDatabase.close()
        myCursor.close()
        // The listener is attached only when the layout contains the spinner.
        if (alleKaarten != null) {
            alleKaarten.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, soort)
            alleKaarten.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // Android usually reports position 0 once the adapter is set on a non-empty
                // spinner, so the first card loads without a tap. With an empty table nothing is
                // selected and no card loads.
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    spinPositie = position
                    // The card is reloaded by its title rather than by its indexnr.
                    loadCard(soort[position])
                }
                override fun onNothingSelected(parent: AdapterView<*>) {}
            }
        }
    }

    private fun createBarcodeBitmap(
        barcodeValue: String,
        @ColorInt barcodeColor: Int,
        @ColorInt backgroundColor: Int,
        widthPx: Int,
        heightPx: Int
    ): Bitmap {
        val codeWriter: com.google.zxing.oned.EAN13Writer = com.google.zxing.oned.EAN13Writer()
        // The bitmap takes its size from the returned matrix rather than from widthPx and heightPx
        // directly.
        val bitMatrix: BitMatrix = codeWriter.encode(barcodeValue, BarcodeFormat.EAN_13, widthPx, heightPx)
        // Pixels are stored row by row: pixel (x, y) sits at y * width + x. For a width of 500,
        // pixel (3, 2) is at 1003.
        val pixels = IntArray(bitMatrix.width * bitMatrix.height)
        for (y in 0 until bitMatrix.height) {
            val offset = y * bitMatrix.width
            for (x in 0 until bitMatrix.width) {
                pixels[offset + x] =
                    if (bitMatrix.get(x, y)) barcodeColor else backgroundColor
            }
        }
        val bitmap = createBitmap(bitMatrix.width, bitMatrix.height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, bitMatrix.width, 0, 0, bitMatrix.width, bitMatrix.height)
        return bitmap
    }

    private fun createBarcodeBitmap128(
        barcodeValue: String,
        @ColorInt barcodeColor: Int,
        @ColorInt backgroundColor: Int,
        widthPx: Int,
        heightPx: Int
    ): Bitmap {
        val codeWriter: com.google.zxing.oned.Code128Writer = com.google.zxing.oned.Code128Writer()
        // Same rendering as the EAN-13 version, but with Code 128 encoding.
        val bitMatrix: BitMatrix = codeWriter.encode(barcodeValue, BarcodeFormat.CODE_128, widthPx, heightPx)
        val pixels = IntArray(bitMatrix.width * bitMatrix.height)
        for (y in 0 until bitMatrix.height) {
            val offset = y * bitMatrix.width
            for (x in 0 until bitMatrix.width) {
                pixels[offset + x] =
                    if (bitMatrix.get(x, y)) barcodeColor else backgroundColor
            }
        }
        val bitmap = createBitmap(bitMatrix.width, bitMatrix.height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, bitMatrix.width, 0, 0, bitMatrix.width, bitMatrix.height)
        return bitmap
    }

    private fun displayBitmap(value: String) {
        // Renders at 500 x 200 px in black on white. The ImageView, widened to 800 px, scales the
        // image.
        val bitmap = createBarcodeBitmap(value, Color.BLACK, Color.WHITE, 500, 200)
        qrIV.setImageBitmap(bitmap)
    }

    private fun displayBitmap128(value: String) {
        val bitmap = createBarcodeBitmap128(value, Color.BLACK, Color.WHITE, 500, 200)
        qrIV.setImageBitmap(bitmap)
    }

    fun getQrCodeBitmap(qrCodeContent: String): Bitmap {
        val hintsMap: MutableMap<EncodeHintType?, Any?> = HashMap<EncodeHintType?, Any?>()
        // Sets a quiet zone of one module around the symbol.
        hintsMap[EncodeHintType.MARGIN] = 1
        val bitmapMatrix = QRCodeWriter().encode(qrCodeContent, BarcodeFormat.QR_CODE, 512, 512, hintsMap)
        // RGB_565 has no alpha channel, which is enough for pure black and white.
        val newBitmap = createBitmap(512, 512, Bitmap.Config.RGB_565)
        // Walks a fixed 512 x 512 grid, matching the size requested from the encoder, and sets one
        // pixel per matrix cell.
        for (x in 0..512 - 1) {
            for (y in 0..512 - 1) {
                newBitmap.setPixel(x, y, (if (bitmapMatrix[x, y]) Color.BLACK else Color.WHITE))
            }
        }
        return newBitmap
    }

    // Full screen brightness for scanning, restored after 8 seconds
    fun adjustBrightness() {
        // The attributes are reassigned to window.attributes because changing the copy alone does
        // not apply the new brightness.
        val lp = window.attributes
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
        window.attributes = lp
        // Each tap posts a separate restore on the main looper after 8000 ms. Taps at 0 s and 5 s
        // restore brightness at 8 s, even though the second tap came later.
        Handler(Looper.getMainLooper()).postDelayed({
            setBackBrightness()
        }, 8000)
    }

    fun setBackBrightness() {
        val lp = window.attributes
        // BRIGHTNESS_OVERRIDE_NONE returns control of brightness to the user's system setting.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        window.attributes = lp
    }

}
