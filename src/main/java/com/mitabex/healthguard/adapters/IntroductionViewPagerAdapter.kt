/*
 * Supplies the pages of a pager: each page binds the title and the text found at its own position
 * in two string resources.
 */
package com.mitabex.healthguard.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitabex.healthguard.R

/**
 * The four introduction pages; their titles and texts are the string arrays of the same index.
 */
class IntroductionViewPagerAdapter : RecyclerView.Adapter<IntroductionViewPagerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_pager_item_introduction, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val resources = holder.itemView.resources
        // Both arrays are read from resources on every bind. Each must hold at least as many
        // entries as getItemCount returns, or indexing the last pages throws.
        holder.textViewTitle.text = resources.getStringArray(R.array.introduction_titles)[position]
        holder.textViewText.text = resources.getStringArray(R.array.introduction_texts)[position]
    }

    override fun getItemCount(): Int {
        // The count is fixed at 4 rather than taken from either array's length, so adding a page
        // means changing this number and both arrays.
        return 4
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textViewTitle = view.findViewById<TextView>(R.id.text_view_title)
        val textViewText = view.findViewById<TextView>(R.id.text_view_text)
    }
}
