/*
 * Fills a list view with one row per task from the list passed in: the task's name and a coloured
 * circle chosen from its icon colour. Rows are reused through a ViewHolder kept in each view's
 * tag, so each inflated row looks up its two views once.
 */
package com.mitabex.healthguard.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.mitabex.healthguard.R
import com.mitabex.healthguard.models.TaskModel
import com.mitabex.healthguard.utilities.enums.IconColor

/**
 * One row per task: its name, with the colour of its recommendation as a dot.
 */
class TaskListAdapter(val context: Context, private val taskList: List<TaskModel>) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.list_view_item_task, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        val model = taskList[position]
        // The holder's views are overwritten on every call, so a recycled row never shows the
        // previous task's name or colour.
        holder.textViewName.text = model.name
        // Same colours as the recommendation screen.
        holder.viewIcon.setBackgroundResource(when (model.iconColor) {
            // Example: red gives the red circle and yellow the orange one. Every other value falls
            // through to green.
            IconColor.red -> R.drawable.shape_red_circle
            IconColor.yellow -> R.drawable.shape_orange_circle
            else -> R.drawable.shape_green_circle
        })
        return view
    }

    override fun getItem(index: Int): TaskModel {
        return taskList[index]
    }

    override fun getCount(): Int {
        return taskList.size
    }

    override fun getItemId(position: Int): Long {
        // Row ids are positions, so they stay tied to a task only while the list is not reordered.
        return position.toLong()
    }

    private class ViewHolder(view: View) {
        val textViewName = view.findViewById<TextView>(R.id.text_view_name)
        val viewIcon = view.findViewById<View>(R.id.view_icon)
    }
}
