/*
 * Gives fragments typed handles on their host activity, set in onCreate, and Int extensions that
 * convert between pixels and dp using the system display density.
 */
package com.mitabex.healthguard.views

import android.content.res.Resources
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.mitabex.healthguard.views.main.MainActivity

open class BaseFragment : Fragment() {

    @get:JvmName("baseActivityRef")
    lateinit var baseActivity: BaseActivity
    @get:JvmName("mainActivityRef")
    lateinit var mainActivity: MainActivity

    // Fragments read the hosts both as properties and through these getters.
    fun getBaseActivity() = baseActivity
    fun getMainActivity() = mainActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The host must be both types, or these casts throw ClassCastException.
        baseActivity = activity as BaseActivity
        mainActivity = activity as MainActivity
    }


    /**
     * Both conversions truncate: at density 2.75, 10.toPx() is 27 and 27.toDp() is 9.
     */
    fun Int.toDp() = (this / Resources.getSystem().displayMetrics.density).toInt()

    fun Int.toPx() = (this * Resources.getSystem().displayMetrics.density).toInt()
}
