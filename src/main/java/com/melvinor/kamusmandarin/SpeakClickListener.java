package com.melvinor.kamusmandarin;

import android.view.View;

/**
 * Sets up one side of the conversation on the given ChatActivity, then starts recognition.
 * The fields are set first because recognition and the later translation read them. A value of
 * which other than 0 or 1 does nothing.
 */
public final class SpeakClickListener implements View.OnClickListener {
    public final ChatActivity activity;
    // 0: speak Indonesian, 1: speak Mandarin
    public final int which;

    public SpeakClickListener(int which, ChatActivity activity) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.which != 0) {
            if (this.which == 1) {
                this.activity.speechLanguage = "cmn-Hans-CN";
                this.activity.chatSide = 1;
                this.activity.targetLang = "id";
                this.activity.sourceLang = "zh-CN";
                ChatActivity.startSpeechRecognition(this.activity);
            }
        } else {
            this.activity.speechLanguage = "in-id";
            this.activity.chatSide = 0;
            this.activity.targetLang = "zh-CN";
            this.activity.sourceLang = "id";
            ChatActivity.startSpeechRecognition(this.activity);
        }
    }
}
