/*
 * Supplies alert rows to a ListView from a private list that callers fill with add and clear with
 * removeAll, and each of those asks the list to redraw. getView reuses a recycled row and reads
 * its cached child views from the tag, or inflates a new row and stores a ViewHolder on it. Each
 * row takes a background and an icon from the alert type, turns the group labels today and
 * yesterday into localized strings, and shows the body in bold until the alert is seen.
 */
package com.mitabex.healthguard.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.mitabex.healthguard.R
import com.mitabex.healthguard.models.AlertListModel
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.enums.AlertType
import java.util.Locale

class AlertListAdapter(val context: Context) : BaseAdapter() {
    private val alertList = ArrayList<AlertListModel>()
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val  holder: ViewHolder
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // holder attached; otherwise the tag set here earlier is read back.
        if (convertView ==null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.list_view_item_alert, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        val model = alertList[position]
        holder.viewBg.setBackgroundResource(getBg(model.type))
        holder.textViewGroup.text = getGroupText(model.group)
        // An empty group string hides the header, so only the first alert of a group needs a
        // label.
        holder.textViewGroup.visibility = if (model.group == "") View.GONE else View.VISIBLE
        holder.textViewTime.text = DateUtil.getFormatDate(model.dateTime, "HH:mm")
        holder.textViewBodyNormal.text = model.body
        holder.textViewBodyBold.text = model.body
        // Both text views hold the same body, and exactly one is visible: bold while unseen,
        // normal once seen.
        holder.textViewBodyNormal.visibility = if (model.isSeen) View.VISIBLE else View.GONE
        holder.textViewBodyBold.visibility = if (model.isSeen) View.GONE else View.VISIBLE
        holder.imageViewType.setImageResource(getIcon(model.type))
        return view
    }

    private fun getGroupText(group: String): String {
        println(group)
        // Lowercasing with Locale.ROOT keeps the match independent of the device language; any
        // other label is shown unchanged.
        if (group.lowercase(Locale.ROOT) == "today") return context.getString(R.string.today)
        if (group.lowercase(Locale.ROOT) == "yesterday") return context.getString(R.string.yesterday)
        return group
    }

    override fun getItem(index: Int): AlertListModel {
        return alertList[index]
    }

    override fun getCount(): Int {
       return alertList.size
    }

    override fun getItemId(position: Int): Long {
       // The id is just the position, so it changes whenever add or removeAll changes the list.
       return position.toLong()
    }

    fun removeAll() {
        alertList.clear()
        notifyDataSetChanged()
    }

    fun add(list: List<AlertListModel>) {
        // Appends after the existing rows rather than replacing them; call removeAll first for a
        // fresh list.
        for (i in list) {
            alertList.add(i)
        }
        notifyDataSetChanged()
    }

    /**
     * NONE yields 0 rather than a drawable id, and unlisted types also keep 0.
     */
    private fun getIcon(type: AlertType) : Int {
        var icon = 0
        when (type) {
            AlertType.HIGH -> icon =  R.drawable._alert_high
            AlertType.MODERATE -> icon =  R.drawable._alert_mid
            AlertType.LOW -> icon =  R.drawable._alert_low
            AlertType.NONE -> icon =  0
            AlertType.SAFETYIMPULSE -> icon =  R.drawable.ic_alert_safety_impulse_48dp
            AlertType.MICROLEARNING -> icon =  R.drawable.ic_alert_micro_learning_48dp
            AlertType.WORKLOADTREND -> icon =  R.drawable.ic_alert_workload_trend_48dp
            else -> {}
        }
        return icon
    }

    private fun getBg(type: AlertType) : Int {
        // Starts at the blue shape, so any type not matched below still gets a background.
        var icon = R.drawable.shape_blue_bg
        when (type) {
            AlertType.NONE -> icon =  R.drawable.shape_alert_gray_bg
            AlertType.HIGH -> icon =  R.drawable.shape_alert_red_bg
            AlertType.MODERATE -> icon =  R.drawable.shape_orange_bg
            AlertType.LOW -> icon =  R.drawable.shape_green_bg
            AlertType.SAFETYIMPULSE -> icon =  R.drawable.shape_blue_bg
            AlertType.MICROLEARNING -> icon =  R.drawable.shape_blue_bg
            AlertType.WORKLOADTREND -> icon =  R.drawable.shape_blue_bg
            else -> {}
        }
        return icon
    }

    /**
     * Looks up the child views once per inflated row, so rebinding a recycled row does no
     * findViewById calls.
     */
    private class ViewHolder (view: View) {
        val viewBg = view.findViewById<View>(R.id.view_bg)
        val textViewGroup = view.findViewById<TextView> (R.id.text_view_group)
        val textViewTime =  view.findViewById<TextView>(R.id.text_view_time)
        val textViewBodyNormal =  view.findViewById<TextView>(R.id.text_view_body_normal)
        val textViewBodyBold =  view.findViewById<TextView>(R.id.text_view_body_bold)
        val imageViewType =  view.findViewById<ImageView>(R.id.image_view_type)
    }
}
