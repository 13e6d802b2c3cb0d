/*
 * Handles drag-to-reorder and left or right swipes on the SortActivity list by editing the
 * activity's item list and its text files. onMove reorders activity.itemList during a drag.
 * clearView runs when a drag or swipe ends: it writes that list to werkBestand and reloads the
 * activity from it. onSwiped branches on activity.modus and the swipe direction. Some cases only
 * bounce the row back with a toast, while the others remove the item, rewrite the related files
 * and refresh counts. File names are bestandsnaam plus an optional bestandsnaamToDo or
 * bestandsnaamDone part plus extensie, and entries inside the files are joined by "!!!!!".
 */
package nl.solvavex.simpleshoppinglist

import android.widget.Toast
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.util.Collections

class SwipeCallback(private val activity: SortActivity) : ItemTouchHelper.SimpleCallback(
    ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT) {

    private var newDrag = true

    /**
     * Moves the dragged item by swapping neighbours one step at a time, so the items in between
     * shift one place. Dragging from 1 to 3 swaps (1,2) then (2,3), turning [a,b,c,d] into
     * [a,c,d,b]. Dragging from 3 to 1 swaps (3,2) then (2,1), giving [a,d,b,c]. Nothing is saved
     * here; clearView saves the order.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition

        if (newDrag) {
            newDrag = false
        }

        if (from < to) {
            for (i in from until to) {
                Collections.swap(activity.itemList, i, i + 1)
            }
        } else {
            for (i in from downTo to + 1) {
                Collections.swap(activity.itemList, i, i - 1)
            }
        }

        recyclerView.adapter!!.notifyItemMoved(from, to)
        return false
    }

    /**
     * Half transparency marks the dragged row, and clearView sets it back to 1 when the gesture
     * ends.
     */
    override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            viewHolder?.itemView?.alpha = 0.5f
        }
    }

    /**
     * position is read once, before any list change, and is reused for the removal notice, the
     * undo insert and the row reset. Modus 0 left, modus 1 left and modus 2 right only show a
     * toast and redraw the row; the other three cases move the item out of the current list.
     */
    override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        when (direction) {
            ItemTouchHelper.LEFT -> {
                if (activity.modus == 0) {
                    activity.recyclerAdapter.notifyItemChanged(position) // because otherwise it stays swiped
                    Toast.makeText(activity.applicationContext, R.string.swipe_right, Toast.LENGTH_LONG).show()
                }
                if (activity.modus == 1) {
                    Toast.makeText(activity.applicationContext, R.string.swipe_done, Toast.LENGTH_SHORT).show()
                    activity.recyclerAdapter.notifyItemChanged(position) // because otherwise it stays swiped
                }
                if (activity.modus == 2) {
                    // Modus 2 left: the item plus a separator is appended through
                    // saveItemToToDoList, then removed from a copy of itemList, and the shorter
                    // copy is saved to the Done file. deletedItem is read before removeAt, so it
                    // still names the swiped entry.
                    val tempList = activity.itemList.toMutableList()

                    activity.saveItemToToDoList(activity.itemList[position] + "!!!!!",
                        activity.bestandsnaam + activity.bestandsnaamToDo + activity.extensie)

                    val deletedItem = activity.itemList[position]
                    tempList.removeAt(viewHolder.adapterPosition)
                    activity.recyclerAdapter.notifyItemRemoved(position)
                    activity.itemList = tempList.toList()

                    activity.saveListToFile(tempList, activity.bestandsnaam + activity.bestandsnaamDone + activity.extensie)
                    activity.recyclerAdapter.setItemList(activity.itemList)

                    val wholeMainFile = File(activity.applicationContext.filesDir, activity.bestandsnaam +
                      activity.extensie).readText()
                    // part1 is the item with "*1" turned into "*3", and part1AndPart2 is the item
                    // with its last four characters replaced by "*#*2". Every part1 that follows a
                    // "!" in the main text is swapped for part1AndPart2.
                    val part1 = deletedItem.replace("*1", "*3")
                    val part1AndPart2 = deletedItem.dropLast(4) + "*#*2"
                    // The leading "!" lets the first entry match the same pattern as entries that
                    // follow a "!!!!!" separator; drop(1) removes it again.
                    val completeList = ("!$wholeMainFile").replace("!$part1", "!$part1AndPart2").drop(1)
                    try {
                        File(activity.applicationContext.filesDir, activity.bestandsnaam + activity.extensie)
                          .printWriter().use { out -> out.print(completeList) }
                    } catch (e: Exception) {
                        // By this point itemList and the Done file have already changed, so a
                        // failed write here only shows a toast.
                        Toast.makeText(activity.applicationContext, "Cannot overwrite main list", Toast.LENGTH_SHORT)
                          .show()
                    }
                }
                activity.countNumbers()
            }
            ItemTouchHelper.RIGHT -> {
                if (activity.modus == 0) {
                    // Modus 0 right: the item is removed and the main file is saved at once. The
                    // To-Do and Done texts are read before they change, so undo can write them
                    // back.
                    val tempList = activity.itemList.toMutableList()
                    val deletedItem = activity.itemList[position]

                    tempList.removeAt(viewHolder.adapterPosition)
                    activity.recyclerAdapter.notifyItemRemoved(position)
                    activity.itemList = tempList.toList()

                    activity.saveListToFile(tempList, activity.bestandsnaam + activity.extensie)
                    activity.recyclerAdapter.setItemList(activity.itemList)

                    var txtContentUncheckedFile =
                        File(activity.applicationContext.filesDir, activity.bestandsnaam + activity.bestandsnaamToDo +
                              activity.extensie).readText()
                    var txtContentCheckedFile =
                        File(activity.applicationContext.filesDir, activity.bestandsnaam + activity.bestandsnaamDone +
                              activity.extensie).readText()

                    // The item's last character is replaced by "0" before both files are searched.
                    val itemToDelete = deletedItem.dropLast(1) + "0"
                    // The text is searched with a leading "!!!!!" added, so 0 means the first entry.
                    val deleteResultUnchecked = ("!!!!!$txtContentUncheckedFile").indexOf("!!!!!$itemToDelete!!!!!")
                    // A match past the start has a separator before it, so the whole
                    // "!!!!!item!!!!!" run becomes one separator. For example, removing "b*0" from
                    // "a*0!!!!!b*0!!!!!" leaves "a*0!!!!!".
                    if (deleteResultUnchecked > 0) {
                        activity.replaceTextInFileByNewText(activity.bestandsnaam + activity.bestandsnaamToDo +
                          activity.extensie, "!!!!!$itemToDelete!!!!!", "!!!!!")
                    }
                    // Index 0 means the item is the first entry, which has no separator before it,
                    // so the text up to and including the first separator is dropped. For
                    // "a*0!!!!!b*0!!!!!" that is drop(3+5), leaving "b*0!!!!!". At -1 the file is
                    // left untouched.
                    if (deleteResultUnchecked == 0) {
                        val restUnchecked = txtContentUncheckedFile.drop(txtContentUncheckedFile.indexOf("!!!!!") + 5)
                        File(activity.applicationContext.filesDir, activity.bestandsnaam +
                          activity.bestandsnaamToDo + activity.extensie).printWriter().use { out -> out.print(restUnchecked)
                        }
                    }
                    val deleteResultChecked = ("!!!!!$txtContentCheckedFile").indexOf("!!!!!$itemToDelete!!!!!")
                    if (deleteResultChecked > 0) {
                        activity.replaceTextInFileByNewText(activity.bestandsnaam + activity.bestandsnaamDone +
                          activity.extensie, "!!!!!$itemToDelete!!!!!", "!!!!!")
                    }
                    if (deleteResultChecked == 0) {
                        val restChecked = txtContentCheckedFile.drop(txtContentCheckedFile.indexOf("!!!!!") + 5)
                        File(activity.applicationContext.filesDir, activity.bestandsnaam +
                          activity.bestandsnaamDone + activity.extensie).printWriter().use { out -> out.print(restChecked) }
                    }

                    val snackbar = Snackbar.make(viewHolder.itemView, deletedItem.dropLast(4) + " " +
                      activity.getString(R.string.was_removed),
                      Snackbar.LENGTH_LONG)
                    // Undo puts the item back at its old index in tempList, saves the main file
                    // and writes back the To-Do and Done texts read before the delete, then
                    // recounts.
                    snackbar.setAction(activity.getString(R.string.undo)) {
                        tempList.add(position, deletedItem)
                        activity.itemList = tempList
                        activity.recyclerAdapter.setItemList(activity.itemList)
                        activity.recyclerAdapter.notifyItemInserted(position)
                        activity.recyclerAdapter.notifyDataSetChanged()
                        activity.saveListToFile(tempList, activity.bestandsnaam + activity.extensie)

                        File(activity.applicationContext.filesDir, activity.bestandsnaam +
                          activity.bestandsnaamToDo + activity.extensie).printWriter().use { out -> out.print(txtContentUncheckedFile) }
                        File(activity.applicationContext.filesDir, activity.bestandsnaam +
                          activity.bestandsnaamDone + activity.extensie).printWriter().use { out -> out.print(txtContentCheckedFile) }
                        activity.countNumbers()
                    }.show()
                }
                // Modus 1 right mirrors modus 2 left. The item goes to the Done file and the rest
                // is saved to the To-Do file. The main entry gets "*0" turned into "*2" and a
                // "*#*3" ending, and then the barcode is shown.
                if (activity.modus == 1) {
                    val tempList = activity.itemList.toMutableList()

                    activity.saveItemToDoneList(activity.itemList[position] + "!!!!!",
                        activity.bestandsnaam + activity.bestandsnaamDone + activity.extensie)

                    val deletedItem = activity.itemList[position]
                    tempList.removeAt(viewHolder.adapterPosition)
                    activity.recyclerAdapter.notifyItemRemoved(position)
                    activity.itemList = tempList.toList()

                    activity.saveListToFile(tempList, activity.bestandsnaam + activity.bestandsnaamToDo +
                      activity.extensie)
                    activity.recyclerAdapter.setItemList(activity.itemList)

                    val wholeMainFile = File(activity.applicationContext.filesDir, activity.bestandsnaam +
                      activity.extensie).readText()
                    val part1 = deletedItem.replace("*0", "*2")
                    val part1AndPart2 = part1.dropLast(4) + "*#*3"
                    val completeList = ("!$wholeMainFile").replace("!$part1", "!$part1AndPart2").drop(1)
                    try {
                        File(activity.applicationContext.filesDir, activity.bestandsnaam + activity.extensie)
                          .printWriter().use { out -> out.print(completeList) }
                    } catch (e: Exception) {
                        Toast.makeText(activity.applicationContext, "Cannot overwrite main list", Toast.LENGTH_SHORT)
                          .show()
                    }
                    activity.displayBarcode()
                }
                if (activity.modus == 2) {
                    Toast.makeText(activity.applicationContext, R.string.swipe_todo, Toast.LENGTH_SHORT).show()
                    activity.recyclerAdapter.notifyItemChanged(position) // because otherwise it stays swiped
                }
                // These two calls run after every right swipe, whatever the modus.
                activity.lookForSortOrder()
                activity.countNumbers()
            }
        }
    }

    /**
     * Runs after both drags and swipes. It saves itemList to werkBestand, clears the activity and
     * reads the same file back, so the screen is rebuilt from what was just written; this is where
     * the order set by onMove is stored.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.alpha = 1.0f
        newDrag = true
        val tempList: MutableList<String> = activity.itemList.toMutableList()
        activity.saveListToFile(tempList, activity.werkBestand)
        activity.clear()
        activity.inlezenData(activity.werkBestand)
        activity.lookForSortOrder()
    }
}
