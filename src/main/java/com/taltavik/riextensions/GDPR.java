package com.taltavik.riextensions;

import com.taltavik.riextensions.utilities.Utility;

/** Age consent answers, kept in stored values ("userAge"). */
public class GDPR {
    public static void setUserAge(int age, boolean confirmedByUser) {
        Utility.storeValue("userAge", "" + age);
        Utility.storeValue("userAgeConfirmed", "" + confirmedByUser);
    }
}
