package com.google.android.gms.internal.play_billing;

import com.fenviria.monpetitleopard.MainActivity;

import app.pet.AgeStage;

/**
 * The project's own small text helpers, kept under this package name. withStage builds an error
 * text, showJoined shows a message on the main screen.
 */
public final class Texts {
    public static String withStage(String prefix, AgeStage stage) {
        return prefix + stage;
    }

    public static void showJoined(StringBuilder builder, String name, String suffix, MainActivity activity) {
        activity.showMessage(builder.append(name).append(suffix).toString());
    }
}
