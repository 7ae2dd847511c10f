/*
 * Holds the state of an age prompt shown over the host's layout: the prompt's views, the picker's
 * option strings, the chosen label and the resulting age. One shared instance lives in a static
 * field. DisplayPolicyTask fills the views through the static setters, reads them back through the
 * static getters and attaches the container through onDisplay. The picker reports each scroll to
 * onValueChange, which enables the confirm button only for a real option and records that option.
 */
package com.taltavik.riextensions;

import android.graphics.Typeface;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltavik.riextensions.utilities.Utility;

public class AgeConsentPolicy implements NumberPicker.OnValueChangeListener {

    /**
     * Shared instance; it stays null until getOrCreateInstance runs, so getInstance can return
     * null before that.
     */
    public static AgeConsentPolicy instance;
    public boolean removed = false, finished = false;
    /**
     * Sized from the screen when the object is built, so Utility must be able to report the screen
     * size by then; onDisplay uses it to make the container fill the screen.
     */
    public final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utility.getScreenWidth(), Utility.getScreenHeight());
    public RelativeLayout container, contentLayout;
    public NumberPicker picker;
    public Button button;
    public TextView textView;
    public String selectedValue;
    public String[] options;
    public Typeface typeface;
    public int age;

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

        // newVal indexes options because DisplayPolicyTask sets the picker's range to
        // 0..options.length-1; the bound check ignores any index past the array.
        if (options != null && newVal < options.length) {
            // "--" is the placeholder entry: choosing it disables the button but leaves the last
            // selectedValue as it was.
            if (options[newVal].equalsIgnoreCase("--")) {
                if (button != null) {
                    button.setEnabled(false);
                    button.setClickable(false);
                }
            } else {
                if (button != null) {
                    button.setEnabled(true);
                    button.setClickable(true);
                    // selectedValue is updated only while a button is set, so it always holds an
                    // entry that enabled the button.
                    selectedValue = options[newVal];
                }
            }
        }
    }

    /** Puts the picker's container over the host's layout, filling the screen. */
    public final void onDisplay() {
        ((RelativeLayout) ExtensionManager.layout).addView(container, layoutParams);
    }

    public static AgeConsentPolicy getInstance() {
        return instance;
    }

    public static AgeConsentPolicy getOrCreateInstance() {
        if (instance == null) {
            instance = new AgeConsentPolicy();
        }
        return instance;
    }

    public static RelativeLayout getContainer(AgeConsentPolicy policy) {
        return policy.container;
    }

    public static void displayPolicy(AgeConsentPolicy policy) {
        policy.onDisplay();
    }

    public static TextView getTitle(AgeConsentPolicy policy) {
        return policy.textView;
    }

    public static NumberPicker getPicker(AgeConsentPolicy policy) {
        return policy.picker;
    }

    public static Button getButton(AgeConsentPolicy policy) {
        return policy.button;
    }

    public static Typeface getTypeface(AgeConsentPolicy policy) {
        return policy.typeface;
    }

    public static String getSelectedValue(AgeConsentPolicy policy) {
        return policy.selectedValue;
    }

    public static int getAge(AgeConsentPolicy policy) {
        return policy.age;
    }

    /**
     * Each static setter returns the value it stores, so a call can be used inline.
     */
    public static RelativeLayout setContainer(AgeConsentPolicy policy, RelativeLayout container) {
        policy.container = container;
        return container;
    }

    public static RelativeLayout setContentLayout(AgeConsentPolicy policy, RelativeLayout contentLayout) {
        policy.contentLayout = contentLayout;
        return contentLayout;
    }

    public static TextView setTitle(AgeConsentPolicy policy, TextView textView) {
        policy.textView = textView;
        return textView;
    }

    public static NumberPicker setPicker(AgeConsentPolicy policy, NumberPicker picker) {
        policy.picker = picker;
        return picker;
    }

    public static Button setButton(AgeConsentPolicy policy, Button button) {
        policy.button = button;
        return button;
    }

    public static int setAge(AgeConsentPolicy policy, int age) {
        policy.age = age;
        return age;
    }

    public static boolean setRemoved(AgeConsentPolicy policy, boolean removed) {
        policy.removed = removed;
        return removed;
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public boolean isRequired() {
        return true;
    }

    public int getUserAge() {
        int age = 0;
        try {
            // Concatenating with "" turns a null stored value into "null", which fails to parse
            // and leaves age at 0; "25" gives 25, while "abc" prints the stack trace and gives 0.
            String ageStr = "" + Utility.getStoredValue("userAge", "0");
            age = Integer.parseInt(ageStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return age;
    }


    public void setFinished() {
        finished = true;
    }

}
