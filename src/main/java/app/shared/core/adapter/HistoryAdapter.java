package app.shared.core.adapter;

import android.content.Context;

import app.shared.core.model.HistoryItem;

import java.util.ArrayList;

/** Holds the translation history list; nothing is shown from it yet. */
public class HistoryAdapter {
    Context context;
    ArrayList<HistoryItem> items;

    public HistoryAdapter(Context context, ArrayList<HistoryItem> items) {
        this.context = context;
        this.items = items;
    }
}
