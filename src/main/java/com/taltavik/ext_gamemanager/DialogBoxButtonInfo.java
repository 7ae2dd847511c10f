package com.taltavik.ext_gamemanager;

/** One button of a dialog box: its label and the result id reported when it is pressed. */
public class DialogBoxButtonInfo {
    public final String label;
    public final int resultId;

    public DialogBoxButtonInfo(String label, int resultId) {
        this.label = label;
        this.resultId = resultId;
    }
}
