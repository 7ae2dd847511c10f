package com.taltavik.riextensions;

import android.content.Context;

import com.taltavik.riextensions.utilities.Utility;

/** Age consent answers, kept in stored values ("userAge"). */
public class GDPR {
    /**
     * The age-consent step an Android host calls: until the player has confirmed an age, the picker
     * (the age groups of the project's resources) is shown over ExtensionManager.layout.
     */
    public static void askUserAge() {
        if (Boolean.parseBoolean(Utility.getStoredValue("userAgeConfirmed", "false"))) {
            return;
        }
        AgeConsentPolicy policy = AgeConsentPolicy.getOrCreateInstance();
        policy.options = ((Context) ExtensionManager.context).getResources().getStringArray(R.array.age_consent_options);
        Utility.runOnUiThread(new DisplayPolicyTask(policy, true));
    }

    public static void setUserAge(int age, boolean confirmedByUser) {
        Utility.storeValue("userAge", "" + age);
        Utility.storeValue("userAgeConfirmed", "" + confirmedByUser);
    }
}
