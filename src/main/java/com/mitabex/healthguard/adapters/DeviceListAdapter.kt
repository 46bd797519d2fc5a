/*
 * Backs a list view of scanned straps, kept in the order they were first reported. addItem merges
 * each report by MAC address and refreshes the view. setSelectedPosition records which row to
 * highlight, and getView paints that row light green. getSelectedItem reads the row at the
 * recorded position. That position stays on the same strap, because rows are only overwritten or
 * appended, never removed or reordered.
 */
package com.mitabex.healthguard.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mitabex.healthguard.R
import com.mitabex.healthguard.models.DeviceModel

/**
 * The straps found by the scan. A strap reported again replaces its row (same MAC address), so
 * each strap is listed once and positions stay stable.
 */
class DeviceListAdapter(val context: Context) : BaseAdapter() {
    private val deviceList = ArrayList<DeviceModel>()
    /**
     * -1 means no row is selected. It matches no position, so no row is highlighted.
     */
    private var selectedPosition = -1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        // A recycled row already carries its ViewHolder in its tag, so the text views are looked
        // up only once, when a row is first inflated.
        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.list_view_item_device, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        val model = deviceList[position]
        holder.textViewName.text = model.name
        holder.textViewId.text = model.deviceId
        // Every row gets a background set, because a recycled row would otherwise keep the
        // highlight of the row it last showed.
        view.setBackgroundColor(if (position == selectedPosition) ContextCompat.getColor(context, R.color.colorLightGreen) else Color.TRANSPARENT)
        return view
    }

    override fun getItem(index: Int): DeviceModel {
        return deviceList[index]
    }

    override fun getCount(): Int {
        return deviceList.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun addItem(model: DeviceModel) {
        // Example: a strap already at index 2 that is reported again replaces index 2, while an
        // unknown MAC address is appended at the end.
        val index = deviceList.indexOfFirst { it.macAddress == model.macAddress }
        if (index >= 0) deviceList[index] = model else deviceList.add(model)
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * Only valid once a row was selected.
     */
    fun getSelectedItem(): DeviceModel {
        return deviceList[selectedPosition]
    }

    private class ViewHolder(view: View) {
        val textViewName = view.findViewById<TextView>(R.id.text_view_name)
        val textViewId = view.findViewById<TextView>(R.id.text_view_device_id)
    }
}
