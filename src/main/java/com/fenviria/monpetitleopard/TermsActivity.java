package com.fenviria.monpetitleopard;

import android.app.Activity;
import android.os.Bundle;

import app.pet.ActivityClickListener2;

/**
 * Static terms-of-use screen with a title, a fixed body text and a close button.
 */
public final class TermsActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any code outside 0..3 closes a TermsActivity in ActivityClickListener2.
        LegalActivity.showText(this, "Conditions d’utilisation",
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
                        "Contact : contact@studio.example.",
                new ActivityClickListener2(4, this));
    }
}
