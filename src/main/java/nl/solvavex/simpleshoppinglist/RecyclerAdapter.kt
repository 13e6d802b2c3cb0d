/*
 * Binds a list of name*#*state strings to rows inflated from row_item. The state after the
 * separator decides whether the row's checkbox is ticked, which background it gets and whether its
 * text is struck through. Tapping a row flips the shared strike flag and rebinds every row, while
 * tapping the row's image rebinds only that row. setItemList swaps the list, and getItemCount
 * keeps the last element out of view.
 */
package nl.solvavex.simpleshoppinglist

import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class RecyclerAdapter(private var itemList: List<String>)
    : RecyclerView.Adapter<RecyclerAdapter.ViewHolder>() {
    /**
     * Replaces the list without any notify call, so the caller must trigger a rebind before rows
     * show the new entries.
     */
    fun setItemList(list: List<String>) {
        itemList = list
    }

    /**
     * Tapping a row toggles this and rebinds the rows, so the strike-through of checked rows
     * switches at once.
     */
    var strike = true
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_item, parent, false)
        return ViewHolder(view)

    }

    /**
     * Holds the row's image and checkbox and wires the taps: the image goes to onClick, and a tap
     * on the whole row toggles strike.
     */
    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private var imageView: ImageView = itemView.findViewById(R.id.imageView)
        var checkBoxView: CheckBox = itemView.findViewById(R.id.checkBox)
        override fun onClick(view: View) {
            // Swaps in a copy with the same elements and rebinds this row only, so its look is
            // recomputed from unchanged data.
            itemList  = itemList.toMutableList().toList()
            notifyItemChanged(adapterPosition)

        }
        init {
            imageView.setOnClickListener(this)
            itemView.setOnClickListener {
                strike = !strike
                notifyDataSetChanged()
            }
            // The checkbox does not toggle on its own tap; its ticked state is set only in
            // onBindViewHolder from the stored state.
            checkBoxView.isClickable = false
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]
        val regel = item.split("*#*")
        // The background is reset first because holders are reused. A state other than 0 to 3
        // keeps this colour, along with whatever check and paint state the recycled view had.
        holder.itemView.setBackgroundColor(Color.parseColor("#00FFFF"))
        if (regel.isNotEmpty()) {
            holder.checkBoxView.text = regel[0]
            // State 1 is the only state whose text style follows strike.
            if (regel[1] == "1") {
                holder.checkBoxView.isChecked = true
                holder.itemView.setBackgroundColor(
                    Color.parseColor("#B0C4DE"))
                if (strike) {
                    // Assigning paintFlags replaces all flags, so setting the anti-alias flag
                    // alone also clears any strike-through left from an earlier bind.
                    holder.checkBoxView.paintFlags =
                        Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    holder.checkBoxView.paintFlags =
                        Paint.ANTI_ALIAS_FLAG
                }
            }
            if (regel[1] == "0") {
                holder.checkBoxView.isChecked = false
                holder.itemView.setBackgroundColor(Color.parseColor("#F5F5F5"))
                holder.checkBoxView.paintFlags =
                    Paint.ANTI_ALIAS_FLAG
            }
            if (regel[1] == "2") {
                holder.checkBoxView.isChecked = false
                holder.itemView.setBackgroundColor(Color.parseColor("#00FFFF"))
                holder.checkBoxView.paintFlags =
                    Paint.ANTI_ALIAS_FLAG
            }
            if (regel[1] == "3") {
                holder.checkBoxView.isChecked = true
                holder.itemView.setBackgroundColor(Color.parseColor("#00FFFF"))
                holder.checkBoxView.paintFlags =
                    Paint.ANTI_ALIAS_FLAG
            }
        }

    }
     /**
      * One fewer than the list size, so the last element is never bound: a list of three entries
      * shows two rows.
      */
     override fun getItemCount(): Int {
        return itemList.size - 1

    }

    companion object {
        private const val TAG = "RecyclerAdapter"
    }
}
