package app.shared.core.model;

/** One translation history entry. No fields are used yet. */
public class HistoryItem {
}
