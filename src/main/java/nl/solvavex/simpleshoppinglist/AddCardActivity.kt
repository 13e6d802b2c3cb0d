/*
 * Provides a form for adding a card (name, barcode, barcode type and a show switch) and stores it
 * as a row in the carddata table of the private SQLite database DatabaseCards. onCreate wires the
 * form: Cancel returns to AllCardsActivity, Save calls saveCard, and the spinner is filled from
 * the BarcodeSoort string array, with the picked index kept in spinPositie. saveCard rejects blank
 * input, applies the EAN-13 rules through isNumeric and getCheckSum when that type is chosen,
 * inserts the row and then clears the form for the next card. loadCard fills the same fields from
 * a stored row.
 */
@file:JvmName("AddCardActivityKt")

package nl.solvavex.simpleshoppinglist

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Top-level, so it outlives the activity; holds the index of the spinner item last picked in
 * onItemSelected and starts at 0.
 */
var spinPositie =0

class AddCardActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_add_card)
        // With edge-to-edge on, the root view is padded by the system bar insets so the form is
        // not drawn under the status or navigation bar; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        val keuzeScherm = findViewById<Button>(R.id.buttonDialog_All_Cards_Cancel)
        // Closes this screen and opens the card list instead; nothing is saved.
        keuzeScherm.setOnClickListener {
            finish()
            val i = Intent(this, AllCardsActivity::class.java)
            startActivity(i)
        }

        val knop = findViewById<Button>(R.id.buttonDialog_All_Cards_Save)
        knop.setOnClickListener { saveCard() }

        //spinner met barcode soorten
        val barcodesoort = resources.getStringArray(R.array.BarcodeSoort)
        val spinner = findViewById<Spinner>(R.id.spinnerDialog_All_Cards)
        if (spinner != null) {
            val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, barcodesoort)
            spinner.adapter = adapter

            // Makes "QR code" the default type; this relies on the array holding that exact text.
            spinner.setSelection(adapter.getPosition("QR code"))

            spinner.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    // Shows the chosen label and records its index in the shared spinPositie.
                    Toast.makeText(this@AddCardActivity, getString(R.string.selected_item) + " " + barcodesoort[position].toString(), Toast.LENGTH_SHORT).show()
                    spinPositie=position
                }
                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        }

    }
    private fun loadCard(){
        //variabelen
        var soortinteger:Int
        var showYN:Boolean

        val myDatabase2 = this.openOrCreateDatabase("DatabaseCards", MODE_PRIVATE, null)
        myDatabase2.execSQL("CREATE TABLE IF NOT EXISTS carddata(indexnr INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT, barcode TEXT, soort TEXT, show INT);")
        // Only the row whose key is 0 is read; if there is none, the loop does not run and the
        // form keeps its current values.
        val resultSet2 = myDatabase2.rawQuery("SELECT * FROM carddata WHERE indexnr=0", null)
        val editTextName = findViewById<EditText>(R.id.editTextDialog_All_Cards_Name)
        val editTextNumber = findViewById<EditText>(R.id.editTextDialog_All_Cards_Number)
        val spinner = findViewById<Spinner>(R.id.spinnerDialog_All_Cards)
        val switchaddcard = findViewById<SwitchCompat>(R.id.switchAddCardShowYN)
        while (resultSet2.moveToNext()) {
            // Doubled single quotes in stored text are turned back into one before display.
            editTextName.setText(resultSet2.getString(1).replace("''","'"))
            editTextNumber.setText(resultSet2.getString(2).replace("''","'"))
            soortinteger=resultSet2.getInt(3)

            showYN = resultSet2.getInt(3) == 1

            // The switch is only ever turned on here, never off.
            if(showYN==true){switchaddcard.isChecked = true}  //init switch status
        }
        myDatabase2.close()
        resultSet2.close()
    }

    private fun saveCard(){
        val myDatabase3 = this.openOrCreateDatabase("DatabaseCards", MODE_PRIVATE, null)
        try{
            myDatabase3.execSQL("CREATE TABLE IF NOT EXISTS carddata(indexnr INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT, barcode TEXT, soort TEXT, showYN INT);")
        }catch (_:Exception){
            Toast.makeText(this,"Database error", Toast.LENGTH_SHORT).show()
            return
        }
        val editTextName = findViewById<EditText>(R.id.editTextDialog_All_Cards_Name)
        val editTextNumber = findViewById<EditText>(R.id.editTextDialog_All_Cards_Number)
        val spinner = findViewById<Spinner>(R.id.spinnerDialog_All_Cards)
        val switchaddcard = findViewById<SwitchCompat>(R.id.switchAddCardShowYN)


        val nameValue = editTextName.text.toString()
        val numberValue = editTextNumber.text.toString()
        // The spinner's label text itself, such as "EAN-13", is what gets stored as soort and
        // compared below.
        val soortBarcodeValue =spinner.getSelectedItem().toString()

        // A name of only spaces is rejected, but a name that passes is stored untrimmed.
        if(nameValue.trim()==""){
            Toast.makeText(this, R.string.name_at_least_1char,Toast.LENGTH_SHORT).show()
            myDatabase3.close()
        }else{
            if(numberValue.trim()==""){
                Toast.makeText(this, R.string.barcode_at_least_1char,Toast.LENGTH_SHORT).show()
                myDatabase3.close()
            }else{
                var numberValueCheck = numberValue

                //check numeriek EAN max 13 posities
                if(soortBarcodeValue=="EAN-13") {
                    if(isNumeric(numberValue)==false){
                        Toast.makeText(this, R.string.EAN_only_numbers,Toast.LENGTH_SHORT).show()
                        myDatabase3.close()
                        return
                    }else{
                        // Checked after the digit test, so only all-digit strings of length 12 or
                        // 13 pass.
                        if ((numberValueCheck.length < 12) || (numberValueCheck.length > 13)){
                            Toast.makeText(this, R.string.EAN_12_13,Toast.LENGTH_SHORT).show()
                            myDatabase3.close()
                             return
                        }

                        // A 12-digit entry gets its check digit appended, so the stored barcode
                        // always has 13 digits and the test below passes by construction.
                        if ((numberValueCheck.length) == 12) {
                            //bereken checksum van EAN 13 barcode
                            numberValueCheck= numberValueCheck+getCheckSum(numberValueCheck)
                        }

                        if ((numberValueCheck.length) == 13) {
                            // check laatste positie::checksum
                            if(numberValueCheck.takeLast(1) !=(getCheckSum(numberValueCheck.substring(0, 12)))){
                                Toast.makeText(this,getString(R.string.checksum) + " " +(getCheckSum(numberValueCheck.substring(0, 12))), Toast.LENGTH_SHORT).show()
                                myDatabase3.close()
                                return
                            }
                             }
                    }
                }
                var showYNOnOff = 0
                if(switchaddcard.isChecked){showYNOnOff= 1}
                try{
                    // Values go in as bound arguments, so quotes in the name or barcode need no
                    // escaping.
                    myDatabase3.execSQL("INSERT INTO carddata (title,barcode,soort,showYN) VALUES(?,?,?,?);",
                            arrayOf<Any>(nameValue, numberValueCheck, soortBarcodeValue, showYNOnOff))
                    Toast.makeText(this, R.string.saved,Toast.LENGTH_SHORT).show()

                }catch (_:Exception){
                    Toast.makeText(this, R.string.data_not_saved,Toast.LENGTH_SHORT).show()
                    return
                }
                myDatabase3.close()

                //alles leegmaken voor de mogelijkheid om nieuwe gegevens in te voeren
                editTextName.setText("")
                editTextNumber.setText("")
                // Resets the switch to on, so the next card defaults to shown.
                switchaddcard.isChecked=true
            }
        }
    }
    /**
     * Needs at least 12 digit characters; the callers check this first with isNumeric and the
     * length test.
     */
    private fun getCheckSum(code: String): String {
        // bereken checksum voor  EAN13 code to check lastpos (13)
        var A = 0
        var B = 0
        var n: String
        var oddPosition = true

        // loop door eerste 12 posities (lengte is al gecheckt)
        for (item in 0..11) {
            // Indices 0, 2 … 10 go to B with weight 1 and indices 1, 3 … 11 go to A with weight 3.
            // For 400638133393: B = 4+0+3+1+3+9 = 20, A = 0+6+8+3+3+3 = 23, 3·23+20 = 89, 10−9 =
            // 1.
            if (oddPosition == true) {
                B = B + code[item].toString().toInt()
            } else {
                A = A + code[item].toString().toInt()
            }
            oddPosition = oddPosition xor true
        }
        n = (10-((A*3 + B)%10)).toString()
        // When the sum already ends in 0, 10−0 gives "10", which is mapped to "0"; twelve zeros
        // therefore yield "0".
        if(n=="10"){n="0"}
        return n
    }
    /**
     * Returns true for an empty string, because all() holds when there are no characters.
     */
    fun isNumeric(toCheck: String): Boolean {
        // is cijfer checking
        return toCheck.all { char -> char.isDigit() }
    }

}
