/*
 * Builds the age prompt for a policy and puts it on screen. It inflates the layout, stores the
 * title, picker and button in the policy, fills the picker from policy.options, and wires key,
 * focus and click handling. A click turns the selected label into an age, passes it to
 * GDPR.setUserAge, removes the prompt from the host's layout and marks the policy removed. Any
 * failure while building is caught and printed, and the prompt is then not shown.
 */
package com.taltavik.riextensions;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DisplayPolicyTask implements Runnable{

        public final boolean flag;
        public final AgeConsentPolicy policy;

        public DisplayPolicyTask(AgeConsentPolicy policy, boolean flag) {
            this.policy = policy;
            this.flag = flag;
        }

        @Override
        public void run() {
            // The task adds views to the host's attached layout, so it has to run on the UI
            // thread.
            try {

                LayoutInflater layoutInflater = LayoutInflater.from((Context) ExtensionManager.context);
                AgeConsentPolicy.setContainer(policy, (RelativeLayout) layoutInflater.inflate(R.layout.age_consent, null));
                // The content layout, title, picker and button are all looked up inside the
                // inflated container, so the container must be stored first.
                AgeConsentPolicy.setContentLayout(policy, (RelativeLayout) AgeConsentPolicy.getContainer(policy).findViewById(R.id.age_consent_container));

                AgeConsentPolicy.setTitle(policy, (TextView) AgeConsentPolicy.getContainer(policy).findViewById(R.id.age_consent_title));
                AgeConsentPolicy.setPicker(policy,(NumberPicker) AgeConsentPolicy.getContainer(policy).findViewById(R.id.age_consent_picker));
                AgeConsentPolicy.setButton(policy, (Button) AgeConsentPolicy.getContainer(policy).findViewById(R.id.age_consent_button));

                (AgeConsentPolicy.getPicker(policy)).setDisplayedValues(policy.options);
                (AgeConsentPolicy.getPicker(policy)).setMinValue(0);
                (AgeConsentPolicy.getPicker(policy)).setMaxValue((policy.options.length) - 1);
                (AgeConsentPolicy.getPicker(policy)).setWrapSelectorWheel(true);
                (AgeConsentPolicy.getPicker(policy)).setOnValueChangedListener(AgeConsentPolicy.getInstance());
                // Value changes go to the shared instance from getInstance, whose onValueChange
                // toggles its own button, so policy must be that instance for this button to
                // become enabled. The button starts disabled so nothing can be confirmed before a
                // pick.
                AgeConsentPolicy.getButton(policy).setEnabled(false);
                AgeConsentPolicy.getButton(policy).setClickable(false);

                // The typeface applies to the title only; with none set, the layout's font stays.
                if(AgeConsentPolicy.getTypeface(policy) != null)
                    AgeConsentPolicy.getTitle(policy).setTypeface(AgeConsentPolicy.getTypeface(policy));

                AgeConsentPolicy.getPicker(policy).setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // The D-pad centre key on the picker hands focus to the button; returning
                        // false lets the picker still handle the key.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                    AgeConsentPolicy.getPicker(policy).clearFocus();
                                    AgeConsentPolicy.getButton(policy).requestFocus();
                                    AgeConsentPolicy.getButton(policy).setFocusableInTouchMode(true);
                                    AgeConsentPolicy.getButton(policy).setFocusable(true);
                            }
                        }
                        return false;
                    }
                });

                AgeConsentPolicy.getPicker(policy).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Swaps the picker's background between the focused and unfocused
                        // drawables so D-pad users can see where focus is.
                        if (hasFocus)
                        v.setBackgroundResource(R.drawable.picker_focus);
                        else
                        v.setBackgroundResource(R.drawable.age_consent_picker);
                    }
                });

                AgeConsentPolicy.getButton(policy).setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // D-pad up on the button returns focus to the picker, the reverse of the
                        // centre key on the picker.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_UP:
                                    AgeConsentPolicy.getButton(policy).clearFocus();
                                    AgeConsentPolicy.getPicker(policy).requestFocus();
                                    AgeConsentPolicy.getPicker(policy).setFocusable(true);
                                    AgeConsentPolicy.getPicker(policy).setFocusableInTouchMode(true);
                            }
                        }
                        return false;
                    }
                });

                AgeConsentPolicy.getButton(policy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // An empty or "--" label leaves age at its previous value, 0 on a new
                            // instance, and the flow still reports it and closes the prompt.
                            if (!(AgeConsentPolicy.getSelectedValue(policy).equalsIgnoreCase("")) && !(AgeConsentPolicy.getSelectedValue(policy).equalsIgnoreCase("--"))) {
                                if (AgeConsentPolicy.getSelectedValue(policy).equalsIgnoreCase("18+")) {
                                    AgeConsentPolicy.setAge(policy,18);
                                } else {
                                    // Takes the text after the first '-', so "13-17" gives 17. A
                                    // label without '-' has indexOf -1, so the whole trimmed label
                                    // is parsed and "12" gives 12. A label that fails to parse
                                    // throws, the catch prints it, and the prompt stays on screen.
                                    AgeConsentPolicy.setAge(policy, Integer.parseInt(AgeConsentPolicy.getSelectedValue(policy).substring(AgeConsentPolicy.getSelectedValue(policy).indexOf("-") + 1).trim()));
                                }
                            }
                            // The prompt is removed only after the age is reported, so if
                            // reporting throws, the prompt stays.
                            GDPR.setUserAge(AgeConsentPolicy.getAge(policy), true);
                            ((RelativeLayout) ExtensionManager.layout).removeView(AgeConsentPolicy.getContainer(policy));
                            AgeConsentPolicy.setRemoved(policy, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // onDisplay attaches the container to ExtensionManager.layout; the picker then takes the
                // focus from the game's view, so D-pad keys reach it.
                AgeConsentPolicy.displayPolicy(policy);
                AgeConsentPolicy.getPicker(policy).requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
