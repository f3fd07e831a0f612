/*
 * Shows a fixed legal notice screen: onCreate passes a heading, one long French text and a close
 * listener to the static showText helper. showText builds the whole screen in code as a scroll
 * view around a vertical column holding a bold centred title, the body text and a full-width close
 * button, then installs it with setContentView. The helper takes any activity and any click
 * listener, so it holds no state of its own and needs nothing from the calling activity beyond its
 * resources and context.
 */
package com.fenviria.monpetitleopard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.pet.ActivityClickListener2;

/**
 * Has no fields; its whole screen comes from the one showText call made in onCreate.
 */
public final class LegalActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The body is one literal string, so any change to the notice means rebuilding the app.
        // Listener code 1 selects the close action inside ActivityClickListener2.
        showText(this, "Mentions légales",
                "MON PETIT LÉOPARD — MENTIONS LÉGALES\n" +
                        "Dernière mise à jour : 11 octobre 2026\n\n" +
                        "ÉDITEUR\n" +
                        "Studio Exemple — entreprise individuelle.\n" +
                        "Éditeur et responsable de publication : Camille Martin.\n" +
                        "Adresse professionnelle : 1 rue de l’Exemple, 00000 Ville-Exemple, France.\n" +
                        "SIREN : 000 000 000 — SIRET : 000 000 000 00000.\n" +
                        "Courriel : contact@studio.example.\n" +
                        "Téléphone professionnel : +33 0 00 00 00 00.\n\n" +
                        "APPLICATION ET MODÈLE ÉCONOMIQUE\n" +
                        "Mon Petit Léopard est un jeu Android de gestion d’animaux virtuels. Le léopard constitue " +
                        "le contenu gratuit de référence. Selon la version diffusée, un achat intégré unique, sans " +
                        "abonnement, peut débloquer le loup, le tigre, le lion/la lionne, le renard et l’ours. Le prix " +
                        "de référence prévu est de 4,99 € ; le tarif, la devise et les taxes effectivement applicables " +
                        "sont ceux affichés par Google Play au moment de l’achat. Le verrou premium peut être désactivé " +
                        "dans certaines versions.\n\n" +
                        "PAIEMENTS ET DROITS LÉGAUX\n" +
                        "Les achats numériques proposés par la version Google Play sont traités par Google Play, qui " +
                        "assure la facturation et les mécanismes de restauration. Les droits impératifs des " +
                        "consommateurs, notamment les garanties légales et les possibilités de remboursement ou " +
                        "rétractation lorsqu’elles sont applicables, restent préservés. Aucun paiement externe n’est " +
                        "exigé pour le déblocage numérique.\n\n" +
                        "MONNAIE FICTIVE ET INFORMATION\n" +
                        "Le budget du jeu, les étoiles et les récompenses sont entièrement fictifs et ne constituent " +
                        "pas des moyens de paiement. Les informations de préservation animale ont une finalité ludique " +
                        "et pédagogique.\n\n" +
                        "PROPRIÉTÉ INTELLECTUELLE\n" +
                        "Les éléments originaux de l’application sont protégés par les droits de leurs titulaires, " +
                        "dans les limites des exceptions et licences applicables.\n" +
                        "© 2026 Studio Exemple — Tous droits réservés.\n\n" +
                        "DOCUMENTS ET ASSISTANCE\n" +
                        "Mentions légales publiques : https://studio.example/mentions-legales/mon-petit-leopard.html\n" +
                        "Conditions générales d’utilisation : https://studio.example/conditions-utilisation/mon-petit-leopard.html\n" +
                        "Politique de confidentialité : https://studio.example/confidentialite/mon-petit-leopard.html\n" +
                        "Mentions générales de l’éditeur : https://studio.example/mentions-legales.html\n" +
                        "Contact : contact@studio.example.",
                new ActivityClickListener2(1, this));
    }

    /**
     * Builds a static text screen: a title, a body and a "Fermer" button. The privacy and terms
     * screens use it too.
     */
    public static void showText(Activity activity, String heading, String text, View.OnClickListener closeAction) {
        // Every pixel size below is this density times a dp value, rounded.
        float density = activity.getResources().getDisplayMetrics().density;
        // The scroll view lets a notice longer than the screen be read in full.
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // At density 2, the side padding is 40 px and the top and bottom padding is 48 px.
        int side = Math.round(20 * density), edge = Math.round(24 * density);
        root.setPadding(side, edge, side, edge);
        root.setBackgroundColor(Color.rgb(247, 240, 223));
        // WRAP_CONTENT height lets the column grow past the viewport, which is what gives the
        // scroll view something to scroll.
        scrollView.addView(root, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));

        TextView title = new TextView(activity);
        title.setText(heading);
        title.setTextSize(24);
        title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        title.setTextColor(Color.rgb(61, 49, 36));
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView body = new TextView(activity);
        body.setText(text);
        body.setTextSize(15);
        body.setTextColor(Color.rgb(74, 63, 48));
        // Adds no extra spacing and multiplies line height by 1.2 to open up the dense notice
        // text.
        body.setLineSpacing(0, 1.2f);
        body.setPadding(0, Math.round(18 * density), 0, Math.round(20 * density));
        root.addView(body);

        Button close = new Button(activity);
        close.setAllCaps(false);
        close.setText("Fermer");
        // The caller decides what closing does; this helper only attaches the listener.
        close.setOnClickListener(closeAction);
        root.addView(close, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Math.round(52 * density)
        ));

        // Replaces whatever layout the given activity had with this scroll view.
        activity.setContentView(scrollView);
    }
}
