/*
 * Routes clicks on the translation screen's buttons to TranslateActivity, using an action code
 * fixed when the listener is built. Each branch reads the input and result views at click time. It
 * then hands that text to the activity's lookup or translation, its language dialog, its audio
 * task or its util helper.
 */
package com.melvinor.kamusmandarin

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

/**
 * action selects what a click does: 0 searches, 1 and 2 open the language dialog, 3 copies,
 * 4 speaks, 5 shares. Any other value throws.
 */
class ClickListener(private val action: Int, private val activity: TranslateActivity): View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // Hides the keyboard before the search so the result area is not covered; the 0
                // flag passes no extra hide options.
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(activity.findViewById<EditText>(R.id.txt_input).windowToken, 0)
                val data: String = activity.findViewById<EditText>(R.id.txt_input).text.toString()
                // Phrases go to the online translation, single words to the local dictionary
                if (" " in data) {
                    activity.translateOnline(activity.findViewById<EditText>(R.id.txt_input).text.toString())
                } else {
                    activity.lookupWord(activity.findViewById<EditText>(R.id.txt_input).text.toString())
                }
            }

            1 -> {
                activity.showLanguageDialog()
            }

            2 -> {
                activity.showLanguageDialog()
            }

            3 -> {
                val result: String = activity.findViewById<TextView>(R.id.txt_hasil).text.toString()
                // Copies the translation and its reading separated by a blank line, so result "ni
                // hao" and reading "nǐ hǎo" give "ni hao\n\nnǐ hǎo".
                activity.util.copyToClipboard(result + "\n\n" + activity.findViewById<TextView>(R.id.txt_baca).text.toString())
            }
            4 -> {
                // AudioTask encodes translatedText in its onPreExecute, so this must be set from
                // the shown result before execute is called.
                activity.translatedText = activity.findViewById<TextView>(R.id.txt_hasil).text.toString()
                activity.AudioTask().execute()
            }
            5 -> activity.util.shareBookmark(
                activity.findViewById<EditText>(R.id.txt_input).text.toString(),
                activity.findViewById<TextView>(R.id.txt_hasil).text.toString(),
                activity.findViewById<TextView>(R.id.txt_baca).text.toString()
            )
            else -> throw NullPointerException()
        }
    }
}
