/*
 * Holds one language entry: its display name, code, drawable icon id, whether it is written right
 * to left, and whether it is the selected one. Each setter returns the same object, so an entry
 * can be built in one chained expression. The selected and rtl fields start false.
 */
package com.alralix.qibla.finder.models;

public class LanguageModel {

    private String language;
    private String languageCode;
    private int languageIcon;
    private boolean selected;
    private boolean rtl;

    public LanguageModel() {
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public int getLanguageIcon() {
        return languageIcon;
    }

    public boolean isRtl() {
        return rtl;
    }

    public boolean isSelected() {
        return selected;
    }


    public LanguageModel setLanguage(String language) {
        this.language = language;
        return this;
    }

    public LanguageModel setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        return this;
    }

    public LanguageModel setLanguageIcon(int languageIcon) {
        this.languageIcon = languageIcon;
        return this;
    }

    public LanguageModel setRtl(boolean rtl) {
        this.rtl = rtl;
        return this;
    }

    /**
     * Returns this like the other setters. addLanguages uses it to mark the stored language.
     */
    public LanguageModel setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

}
