package com.melvinor.kamusmandarin.model;

/**
 * One dictionary row as a list shows it: the row's _id and three display lines. The screens name
 * the same four values differently (the row id is Id, EntryKey or, in WordFragment, Word; the
 * first line Pinyin, Title or Headword; the second Meaning or Translation; the third Example or
 * Note), so each name reads and writes the one value it stands for.
 */
public class WordEntry {
    public String id, line1, line2, line3;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getWord() { return id; }
    public void setWord(String id) { this.id = id; }
    public String getEntryKey() { return id; }
    public void setEntryKey(String id) { this.id = id; }

    public String getPinyin() { return line1; }
    public void setPinyin(String line1) { this.line1 = line1; }
    public String getTitle() { return line1; }
    public void setTitle(String line1) { this.line1 = line1; }
    public String getHeadword() { return line1; }
    public void setHeadword(String line1) { this.line1 = line1; }

    public String getMeaning() { return line2; }
    public void setMeaning(String line2) { this.line2 = line2; }
    public String getTranslation() { return line2; }
    public void setTranslation(String line2) { this.line2 = line2; }

    public String getExample() { return line3; }
    public void setExample(String line3) { this.line3 = line3; }
    public String getNote() { return line3; }
    public void setNote(String line3) { this.line3 = line3; }
}
