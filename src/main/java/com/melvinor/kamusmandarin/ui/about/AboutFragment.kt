/*
 * Builds an about screen that shows the app version and turns the items of a menu resource into a
 * vertical list of clickable rows. The menu is inflated into the Menu of a PopupMenu that is never
 * shown, which serves only as a holder of items. A saved preference flag decides which of two menu
 * resources is used. Each item becomes a row with its icon and title, and a click handler picks
 * its action by item id. The lateinit fields are all assigned in onCreateView, before any click
 * handler can read them.
 */
package com.melvinor.kamusmandarin.ui.about

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.iterator
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.melvinor.kamusmandarin.util.AppUtils
import com.melvinor.kamusmandarin.Activity_Web
import com.melvinor.kamusmandarin.R

class AboutFragment : Fragment() {

    /**
     * Container that receives one row per menu item.
     */
    lateinit var settingGroup : ViewGroup
    lateinit var root: View
    lateinit var mActivity: Activity
    lateinit var util: AppUtils

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {


        root = inflater.inflate(R.layout.fragment_notifications, container, false)
        settingGroup = root.findViewById(R.id.lin_setting)


        // Casting a null activity to the non-null type throws, so this view needs the fragment to
        // be attached.
        mActivity = activity as Activity

        try {
            // If the package can't be found, the exception is caught and the version text keeps
            // whatever the layout sets.
            val pInfo = mActivity.packageManager.getPackageInfo(mActivity.packageName, 0)
            val version = pInfo.versionName
            root.findViewById<TextView>(R.id.app_version).text = version

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        util = AppUtils(activity as Activity)
        // The popup is never shown; only its Menu is filled and read.
        val menu: Menu = PopupMenu(activity as Activity, root).menu
        //inflating menu from xml resource

        if (PreferenceManager.getDefaultSharedPreferences(util.context)
                        .getBoolean("shouldShowConsentDialog", false)) {
            mActivity.menuInflater.inflate(R.menu.menu_setting_gdpr, menu)
        } else {
            mActivity.menuInflater.inflate(R.menu.menu_setting, menu)
        }
        //adding click listener
        for (item in menu) {
            val inflater = LayoutInflater.from(activity)
            // Passing the parent with attachToRoot false gives the row its layout params, but the
            // row is attached only later by addView.
            val inflatedLayout: View = inflater.inflate(R.layout.layout_setting,
                    settingGroup, false)
            inflatedLayout.apply {
                findViewById<ImageView>(R.id.icon_setting).setImageDrawable(item.icon)
                findViewById<TextView>(R.id.title_setting).text = item.title
                setOnClickListener {
                    // An item whose id matches no branch still gets a row, but clicking it does
                    // nothing.
                    when (item.itemId) {
                        R.id.nav_free -> {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "https://play.google.com/store/apps/developer?id=Example+Developer"
                            ))
                            startActivity(intent)
                        }
                        R.id.nav_share -> {
                            util.context.apply {
                                val intent = Intent(Intent.ACTION_SEND)
                                intent.type = "text/plain"
                                val packageName = packageName
                                // The share text and the store URL are joined with nothing between
                                // them, so any separator must be part of share_text.
                                intent.putExtra(Intent.EXTRA_TEXT,
                                        resources.getString(R.string.share_text) +
                                                "https://play.google.com/store/apps/details?id=" + packageName)
                                // The chooser lets the user pick which app receives the plain-text
                                // share.
                                startActivity(Intent.createChooser(intent, "Share with"))
                            }
                        }
                        R.id.nav_review -> {
                            util.showRateDialog()
                        }
                        R.id.nav_privacy -> {
                            util.context.apply {
                                val intent = Intent(this, Activity_Web::class.java)
                                startActivity(intent)
                            }
                        }


                    }
                }
            }
            // This looks up the same lin_setting view that is held in settingGroup.
            root.findViewById<LinearLayout>(R.id.lin_setting).addView(inflatedLayout)
        }








        return root
    }

    override fun onDetach() {
        super.onDetach()
    }

}
