package com.fenviria.monpetitleopard;

import android.app.Activity;
import android.os.Bundle;

import app.pet.ActivityClickListener2;

/**
 * Static privacy screen: what the game stores and that nothing leaves the device.
 */
public final class PrivacyActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listener code 2 closes this screen in ActivityClickListener2.
        LegalActivity.showText(this, "Confidentialité",
                "MON PETIT LÉOPARD — CONFIDENTIALITÉ\n\n" +
                        "DONNÉES DU JEU\n" +
                        "Les données du jeu (animaux, budget, réputation, niveaux des activités, totaux de préservation) " +
                        "sont enregistrées uniquement sur cet appareil, dans l’espace de stockage privé de l’application.\n\n" +
                        "AUCUNE COLLECTE\n" +
                        "L’application ne demande aucun compte et n’utilise pas le réseau. Elle n’affiche aucune publicité, " +
                        "n’utilise aucun outil de mesure d’audience et n’envoie aucune donnée nulle part.\n\n" +
                        "EFFACEMENT\n" +
                        "Désinstaller l’application ou choisir « Recommencer la partie à zéro » efface toutes ces données.\n\n" +
                        "CONTACT\n" +
                        "Contact : contact@studio.example.",
                new ActivityClickListener2(2, this));
    }
}
