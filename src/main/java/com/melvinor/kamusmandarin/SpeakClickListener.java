package com.melvinor.kamusmandarin;

import android.view.View;

/**
 * Sets up one side of the conversation on the ChatActivity passed as obj, then starts recognition.
 * The fields are set first because recognition and the later translation read them. A value of
 * which other than 0 or 1 does nothing.
 */
public final class SpeakClickListener implements View.OnClickListener {
    public final Object obj;
    // 0: speak Indonesian, 1: speak Mandarin
    public final int which;

    public SpeakClickListener(int which, Object obj) {
        this.which = which;
        this.obj = obj;
    }

    @Override
    public final void onClick(View view) {
        if (this.which != 0) {
            if (this.which == 1) {
                ((ChatActivity) this.obj).speechLanguage = "cmn-Hans-CN";
                ((ChatActivity) this.obj).chatSide = 1;
                ((ChatActivity) this.obj).targetLang = "id";
                ((ChatActivity) this.obj).sourceLang = "zh-CN";
                ChatActivity.startSpeechRecognition((ChatActivity) this.obj);
            }
        } else {
            ((ChatActivity) this.obj).speechLanguage = "in-id";
            ((ChatActivity) this.obj).chatSide = 0;
            ((ChatActivity) this.obj).targetLang = "zh-CN";
            ((ChatActivity) this.obj).sourceLang = "id";
            ChatActivity.startSpeechRecognition((ChatActivity) this.obj);
        }
    }
}
