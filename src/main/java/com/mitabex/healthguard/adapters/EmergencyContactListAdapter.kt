/*
 * Shows emergency contacts in a list view, one row per entry of the list given at construction,
 * each with the full name and the mobile number. Rows are reused through a ViewHolder kept in each
 * view's tag, so each inflated row looks up its views once.
 */
package com.mitabex.healthguard.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.mitabex.healthguard.R
import com.mitabex.healthguard.models.EmergencyContactModel

class EmergencyContactListAdapter(val context: Context, private val list: List<EmergencyContactModel>) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.list_view_item_emergency_contact, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        val model = list[position]
        // The name shown is the first name and the last name joined by one space.
        holder.textViewName.text = "${model.firstName} ${model.lastName}"
        holder.textViewMobileNumber.text = model.mobileNumber
        return view
    }

    override fun getItem(index: Int): EmergencyContactModel {
        return list[index]
    }

    override fun getCount(): Int {
        return list.size
    }

    /**
     * Unlike the device and task adapters, the row id is the contact's own id rather than its
     * position, so callbacks that receive an id get the contact's id.
     */
    override fun getItemId(position: Int): Long {
        return list[position].id
    }

    private class ViewHolder(view: View) {
        val textViewName = view.findViewById<TextView>(R.id.text_view_name)
        val textViewMobileNumber = view.findViewById<TextView>(R.id.text_view_mobile_number)
    }
}
