package com.taltavik.riextensions.ui.dialogbox.implementations;

/** Android's progress dialog; views that wait on it implement the listener. */
public class AndroidProgressDialogBox {
    /** Marks a view that a progress dialog reports to; Android's dialog calls its GameView hooks. */
    public interface AndroidProgessListener {
    }
}
