/*
 * Renders calendar cells in a grid from a list the caller owns, where a cell with no date is a
 * week-row cell. A selectable day is tinted by its workload average and passes its date to onClick
 * when tapped. getItemViewType and getViewTypeCount split cells into three kinds, so a recycled
 * view always matches the layout chosen at inflation. getView relies on that split when it reuses
 * convertView and its ViewHolder.
 */
package com.mitabex.healthguard.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.mitabex.healthguard.R
import com.mitabex.healthguard.models.CalendarModel
import java.util.Date

class CalendarGridAdapter(val context: Context, val calendarList: ArrayList<CalendarModel>, val onClick: (Date) -> Unit) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val model = calendarList[position]
        val view: View
        val  holder: ViewHolder
        if (convertView ==null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The layout is picked only at inflation, by getItemViewType, so the grid reuses a cell
            // only for a position of the same type. A null date is a week-row cell, and selectable
            // days get their own layout.
            view = when {
                model.date == null -> {
                    inflater.inflate(R.layout.grid_view_item_calendar_week, parent, false)
                }
                model.isSelectable -> {
                    inflater.inflate(R.layout.grid_view_item_calendar_day_selectable, parent, false)
                }
                else -> {
                    inflater.inflate(R.layout.grid_view_item_calendar_day, parent, false)
                }
            }

            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        // Non-selectable cells get only their text, so their background comes from their own
        // layout.
        holder.textViewDate.text = model.str
        if (model.isSelectable) {
            // For example, an average of 8.0 gives red, 5.5 gives orange and 3.9 gives green.
            val color = when {
                model.workloadAvg >= 8f -> {
                    R.drawable.shape_red_bg
                }
                model.workloadAvg >= 4f -> {
                    R.drawable.shape_orange_bg
                }
                else -> {
                    R.drawable.shape_green_bg
                }
            }
            holder.mainView.setBackgroundResource(color)
            // The listener is set again on every bind, so a recycled cell reports its current
            // model's date and not an earlier one.
            holder.mainView.setOnClickListener {
                model.date?.let {
                    onClick(it)
                }
            }
        }
        return view
    }

    override fun getViewTypeCount(): Int {
        // This must equal the number of distinct values that getItemViewType returns, 0 through 2.
        return 3
    }

    override fun getItemViewType(position: Int): Int {
        val model = calendarList[position]
        return when {
            // The null-date check comes first, as in getView, so a cell without a date is a week
            // cell even if it is marked selectable.
            model.date == null -> 0
            model.isSelectable -> 1
            else -> 2
        }
    }

    override fun getItem(index: Int): Any {
        return calendarList[index]
    }

    override fun getCount(): Int {
        return calendarList.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    private class ViewHolder (view: View) {
        val mainView = view.findViewById<View>(R.id.view_main)
        val textViewDate = view.findViewById<TextView> (R.id.text_view_date)
    }
}
