/*
 * Routes clicks from dashboard views to actions on the owning DasboardFragment, choosing the
 * action by the index given at construction. The fragment registers one instance per view. Each
 * branch casts the owner back to the fragment and then launches speech recognition, opens another
 * activity, or asks the fragment to show its language dialog.
 */
package com.melvinor.kamusmandarin.ui.dashboard

import android.content.ActivityNotFoundException
import android.content.Intent
import android.speech.RecognizerIntent
import android.view.View
import android.widget.Toast

import com.melvinor.kamusmandarin.CameraActivity
import com.melvinor.kamusmandarin.ChatActivity
import com.melvinor.kamusmandarin.TranslateActivity

class ClickAction : View.OnClickListener {
    private var index: Int
    private lateinit var owner: Any

    /**
     * owner is held as Any and cast to DasboardFragment on every click, so any other object only
     * fails, with ClassCastException, once the view is tapped.
     */
    constructor(index: Int, owner: Any) {
        this.index = index
        this.owner = owner
    }

    override fun onClick(view: View) {

        when (index) {

            0 -> {
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                intent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                )

                // The recognition locale is the fragment's language field: "zh" or "id-ID",
                // depending on the saved direction.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, (owner as DasboardFragment).language)

                // The result comes back to DasboardFragment.onActivityResult under
                // speechRequestCode. When no recognizer can handle the intent, the exception text
                // is shown as a toast instead.
                try {
                    (owner as DasboardFragment).startActivityForResult(intent, (owner as DasboardFragment).speechRequestCode)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        (owner as DasboardFragment).activity,
                        e.toString(),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            1 -> {

                val intent = Intent((owner as DasboardFragment).activity, TranslateActivity::class.java)
                intent.putExtra("DATA", "")
                (owner as DasboardFragment).startActivity(intent)
            }

            // Indices 2 and 3 open the same dialog, so either language button lets the user pick
            // the direction.
            2 -> (owner as DasboardFragment).showLanguageDialog()

            3 -> (owner as DasboardFragment).showLanguageDialog()

            4 -> {
                val intent = Intent((owner as DasboardFragment).activity, ChatActivity::class.java)
                (owner as DasboardFragment).startActivity(intent)
            }

            5 -> {
                val intent = Intent((owner as DasboardFragment).activity, CameraActivity::class.java)

                (owner as DasboardFragment).startActivity(intent)

            }

            else -> throw NullPointerException()
        }

    }

}
