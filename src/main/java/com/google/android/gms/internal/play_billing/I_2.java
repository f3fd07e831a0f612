package com.google.android.gms.internal.play_billing;

import com.fenviria.monpetitleopard.MainActivity;

import app.pet.AgeStage;

/**
 * The project's own small text helpers, kept under this package name. d builds an error text, e
 * shows a message on the main screen.
 */
public final class I_2 {
    public static String d(String prefix, AgeStage stage) {
        return prefix + stage;
    }

    public static void e(StringBuilder builder, String name, String suffix, MainActivity activity) {
        activity.showMessage(builder.append(name).append(suffix).toString());
    }
}
