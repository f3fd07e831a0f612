package com.fenviria.monpetitleopard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.pet.ActivityClickListener2;

/**
 * Static terms-of-use screen with a title, a fixed body text and a close button.
 */
public final class TermsActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as LegalActivity: a scrolling column with title, body and close button.
        ScrollView scrollView = new ScrollView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(20), dp(24), dp(20), dp(24));
        root.setBackgroundColor(Color.rgb(247, 240, 223));
        scrollView.addView(root, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));

        TextView title = new TextView(this);
        title.setText("Conditions d’utilisation");
        title.setTextSize(24);
        title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        title.setTextColor(Color.rgb(61, 49, 36));
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView body = new TextView(this);
        body.setText(
                "MON PETIT LÉOPARD — CONDITIONS D’UTILISATION\n\n" +
                        "OBJET\n" +
                        "Mon Petit Léopard est un jeu d’animaux virtuels destiné au divertissement.\n\n" +
                        "MONNAIE FICTIVE\n" +
                        "Le budget du jeu et les récompenses sont entièrement fictifs et n’ont aucune valeur réelle.\n\n" +
                        "DONNÉES\n" +
                        "La partie est enregistrée uniquement sur cet appareil. L’application ne demande aucun compte, " +
                        "n’utilise pas le réseau, n’affiche aucune publicité et n’envoie aucune donnée. Désinstaller " +
                        "l’application ou choisir « Recommencer la partie à zéro » efface la partie.\n\n" +
                        "CONTACT\n" +
                        "Contact : contact@studio.example."
        );
        body.setTextSize(15);
        body.setTextColor(Color.rgb(74, 63, 48));
        body.setLineSpacing(0, 1.2f);
        body.setPadding(0, dp(18), 0, dp(20));
        root.addView(body);

        Button close = new Button(this);
        close.setAllCaps(false);
        close.setText("Fermer");
        // Any code outside 0..3 closes a TermsActivity in ActivityClickListener2.
        close.setOnClickListener(new ActivityClickListener2(4, this));
        root.addView(close, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dp(52)
        ));

        setContentView(scrollView);
    }

    public final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
