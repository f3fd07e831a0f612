/*
 * Hosts the pet's two mini-games, Memory and a maze, for the profile slot given in the launching
 * intent. onCreate checks the slot, opens that pet's preferences and builds a fixed frame: title,
 * status line, a content area and a back button. showActivityMenu, startMemoryLevel and
 * startMazeLevel each clear the content area through resetState and fill it again, with
 * currentGame recording which screen is showing. Card, arrow and navigation clicks go through
 * small listener objects that get this activity plus an integer code. onResume and onPause open
 * and close a timing session on the same preferences, and onPause also applies elapsed need decay.
 */
package com.fenviria.monpetitleopard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;

import app.pet.NavDialogListener;
import app.pet.ActivityClickListener;
import app.pet.MemoryCardListener;
import app.pet.DismissListener;
import app.pet.ActivityTask;
import app.pet.MazeView;
import app.pet.PetUtils;
import app.pet.MemoryCard;
import app.pet.GameData;
import app.pet.Placement;
import app.pet.SeedCalculator;

public final class ActivitiesActivity extends Activity {

    /**
     * Value of currentGame while the menu is showing; startMemoryLevel sets 1 and startMazeLevel
     * sets 2.
     */
    private static final int DEFAULT_LEVEL = 0;

    /**
     * Bound to the main looper, so every task posted here runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stays null when onCreate finishes early, which is why onResume and onPause test it before
     * use.
     */
    public SharedPreferences prefs;
    public LinearLayout rootLayout;
    public LinearLayout contentLayout;
    public TextView statusView;

    /**
     * Stays -1 until onCreate reads the intent extra; an invalid slot makes onCreate close the
     * activity.
     */
    public int profileSlot = -1;
    public String petName = "";
    public String petSpecies = "leopard";
    public String petSex = "";
    public int currentGame = DEFAULT_LEVEL;
    /**
     * Set before the need dialog is shown, so further calls to showNeedDialog do nothing while it
     * is true.
     */
    public boolean dialogShown = false;

    /**
     * Cards in grid order, so a card's list index equals the index given to its
     * MemoryCardListener.
     */
    public final ArrayList<MemoryCard> memoryCards = new ArrayList<>();
    /**
     * The value -1 means no card is selected in that position.
     */
    public int firstCardIndex = -1;
    public int secondCardIndex = -1;
    public int matchCount = 0;
    public int lives = 5;
    public int maxLives = 5;
    public boolean flipLocked = false;
    public MazeView mazeView;

    /**
     * Posted once from onResume and removed in onPause and onDestroy.
     */
    public final ActivityTask refreshRunnable = new ActivityTask(this, 0);

    /**
     * Removed in resetState so a pending run cannot fire after the screen has been rebuilt.
     */
    public final ActivityTask resetRunnable = new ActivityTask(this, 1);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PetUtils.migrateLegacyPrefs(this);
        profileSlot = getIntent().getIntExtra("profile_slot", -1);
        // Closes at once when the slot is out of range or holds no pet; the return keeps the rest
        // of the method from running with prefs still null.
        if (!PetUtils.isValidSlot(profileSlot) || !PetUtils.hasPet(this, profileSlot)) {
            finish();
            return;
        }

        prefs = getSharedPreferences(PetUtils.petPrefsName(profileSlot), MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // Starts the session timer on entry; onPause ends it with SeedCalculator.endSession.
        SeedCalculator.startSession(prefs, now);
        // Entering the activities screen wakes the pet: it clears the sleep flag and its end time.
        prefs.edit().putBoolean("sleeping", false).putLong("sleepEndAt", 0L).apply();
        petName = PetUtils.getPetName(this, profileSlot);
        petSpecies = PetUtils.getSpecies(this, profileSlot);
        petSex = PetUtils.getSex(this, profileSlot);

        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setPadding(dp(12), dp(14), dp(12), dp(12));
        rootLayout.setBackgroundColor(Color.rgb(244, 237, 220));

        TextView title = createTextView(24, "🎮 Activités de " + petName, true);
        title.setGravity(Gravity.CENTER);
        rootLayout.addView(title, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        statusView = createTextView(13, "", false);
        statusView.setGravity(Gravity.CENTER);
        statusView.setPadding(0, dp(5), 0, dp(8));
        rootLayout.addView(statusView);

        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the content area take all the height left between the status
        // line and the back button.
        rootLayout.addView(contentLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1f
        ));

        Button back = createStyledButton("← Retour au jardin");
        back.setOnClickListener(new ActivityClickListener(this, 1));
        rootLayout.addView(back, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dp(48)
        ));

        setContentView(rootLayout);
        showActivityMenu();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (prefs != null) SeedCalculator.startSession(prefs, System.currentTimeMillis());
        // Removing first means at most one refresh posted from here is pending, however often
        // onResume runs.
        mainHandler.removeCallbacks(refreshRunnable);
        mainHandler.post(refreshRunnable);
    }

    @Override
    public final void onPause() {
        mainHandler.removeCallbacks(refreshRunnable);
        if (prefs != null) {
            long now = System.currentTimeMillis();
            // Decay and session end use the same timestamp, so both measure up to the same moment.
            PetUtils.applyElapsedDecay(this, profileSlot, now);
            SeedCalculator.endSession(prefs, now);
        }
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // A null token removes every pending callback and message, including both ActivityTask
        // runnables.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        // Inside a game, Back returns to the menu; only on the menu does it take the default
        // action and leave.
        if (currentGame != DEFAULT_LEVEL) showActivityMenu();
        else super.onBackPressed();
    }

    public final void showActivityMenu() {
        currentGame = DEFAULT_LEVEL;
        // Empties contentLayout first, so the menu never appears on top of a game screen.
        resetState();

        TextView intro = createTextView(
                15,
                "Chaque activité possède 100 niveaux.\n" +
                        "La difficulté augmente tous les cinq niveaux.\n" +
                        "Tous les 10 niveaux : +2 dans la compétence associée.\n" +
                        "La progression appartient uniquement à " + petName + ".",
                false
        );
        intro.setGravity(Gravity.CENTER);
        intro.setPadding(dp(8), dp(16), dp(8), dp(20));
        contentLayout.addView(intro);

        final int memoryLevel = PetUtils.getActivityMemoryLevel(this, profileSlot);
        Button memory = createStyledButton(memoryLevel >= 100
                ? "🧠 Memory • 100/100 terminé"
                : "🧠 Memory • " + memoryLevel + "/100");
        // At 100 the button is disabled, so a finished activity cannot be started again from here.
        memory.setEnabled(memoryLevel < 100);
        memory.setOnClickListener(new ActivityClickListener(this, 2));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dp(62)
        );
        lp.setMargins(0, dp(8), 0, dp(8));
        contentLayout.addView(memory, lp);

        // The maze level is read from the raw key activity_maze_level, the same key used by
        // startMazeLevel and refreshStatus.
        final int mazeLevel = PetUtils.getPetPrefs(this, profileSlot).getInt("activity_maze_level", 0);
        Button maze = createStyledButton(mazeLevel >= 100
                ? "🧩 Labyrinthe • 100/100 terminé"
                : "🧩 Labyrinthe • " + mazeLevel + "/100");
        maze.setEnabled(mazeLevel < 100);
        maze.setOnClickListener(new ActivityClickListener(this, 3));
        lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dp(62)
        );
        lp.setMargins(0, dp(8), 0, dp(8));
        contentLayout.addView(maze, lp);

        TextView alert = createTextView(
                13,
                "Si un besoin descend sous 25 %, le niveau s’arrête : " + petName +
                        " se plaint et il faut d’abord s’occuper de lui.",
                false
        );
        alert.setGravity(Gravity.CENTER);
        alert.setPadding(dp(8), dp(16), dp(8), 0);
        contentLayout.addView(alert);
    }

    public final boolean canContinue() {
        // A need whose special flag is set blocks play; the dialog then explains why and false is
        // returned.
        Placement need = PetUtils.getLowestNeed(this, profileSlot, System.currentTimeMillis());
        if (!need.special) return true;
        showNeedDialog(need);
        return false;
    }

    public final void showNeedDialog(Placement need) {
        // Also skipped while the activity is finishing, when a dialog could not be shown.
        if (dialogShown || isFinishing()) return;
        dialogShown = true;
        String name = petName;
        // The fallback name is used only in the message; the title still uses petName as it is.
        if (name == null || name.isEmpty()) {
            name = "Ton animal";
        }
        new AlertDialog.Builder(this)
                .setTitle("🐾 " + petName + " se plaint")
                .setMessage(
                        (
                                "faim".equals(need.label) ? name + " a faim et refuse de continuer." :
                                        "soif".equals(need.label) ? name + " a soif et refuse de continuer." :
                                                "propreté".equals(need.label) ? name + " se sent sale et veut d’abord être nettoyé." :
                                                        "câlins".equals(need.label) ? name + " réclame de l’attention avant de continuer." :
                                                                "bonheur".equals(need.label) ? name + " n’a pas le moral pour continuer." :
                                                                        "sommeil".equals(need.label) ? name + " est trop fatigué pour continuer." :
                                                                                name + " a besoin qu’on s’occupe de lui avant de continuer."
                        ) +
                                "\n\n" + need.label + " : " + need.level + " %\n" +
                                "Il est impossible de continuer ce niveau tant que ce besoin est trop bas."
                )
                .setPositiveButton("Retour au jardin", new NavDialogListener(this, 4))
                .setNegativeButton("Activités", new NavDialogListener(this, 5))
                .setOnDismissListener(new DismissListener(this, 0))
                .show();
    }

    public final void startMemoryLevel() {
        resetState();
        currentGame = 1;
        // The stored level counts completed levels, so the level played is one higher; with 100
        // done it returns to the menu.
        int completed = PetUtils.getActivityMemoryLevel(this, profileSlot);
        if (completed >= 100) {
            showActivityMenu();
            return;
        }
        int level = completed + 1;
        // Two more pairs than the level's tier, capped at 14; a tier of 3 gives 5 pairs, or 10
        // cards.
        int levelPairs = Math.min(14, GameData.levelTier(level) + 2);
        int effectiveLevel = Math.max(1, Math.min(100, level));
        // The level is first clamped to 1–100; levels 70 and up get 3 lives, 35 to 69 get 4, lower
        // levels get 5.
        maxLives = effectiveLevel >= 70 ? 3 : effectiveLevel >= 35 ? 4 : 5;
        lives = maxLives;
        matchCount = 0;
        firstCardIndex = -1;
        secondCardIndex = -1;
        flipLocked = false;

        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        Button back = createStyledButton("←");
        back.setOnClickListener(new ActivityClickListener(this, 4));
        row.addView(back, new LinearLayout.LayoutParams(dp(50), dp(44)));

        TextView title = createTextView(18, "🧠 Memory • niveau " + level + "/100", true);
        title.setGravity(Gravity.CENTER);
        row.addView(title, new LinearLayout.LayoutParams(0, dp(44), 1));
        contentLayout.addView(row);

        StringBuilder hearts = new StringBuilder();
        // Since lives equals maxLives here, every heart starts filled; the hollow symbol covers
        // later redraws with fewer lives.
        for (int i = 0; i < maxLives; i++) {
            hearts.append(i < lives ? "♥" : "♡");
        }
        TextView livesView = createTextView(14, "Vies : " + hearts, true);
        // The tag lets this view be found again with findViewWithTag once the grid is built.
        livesView.setTag("memoryLives");
        livesView.setGravity(Gravity.CENTER);
        livesView.setPadding(0, dp(4), 0, dp(6));
        contentLayout.addView(livesView);

        int[] images = new int[]{
                2130968867, 2130969779, 2130969655, 2130969090, 2130968977, 2130968745, 2130968613,
                2130968921, 2130969835, 2130969711, 2130969146, 2130969033, 2130968801, 2130968669,
                2130968839, 2130969750, 2130969626, 2130969061, 2130968948, 2130968716, 2130968584
        };
        if (levelPairs < 1) {
            throw new IllegalArgumentException("Invalid Memory catalog");
        }
        // Picks images group by group of seven, rotated by slot and level
        HashSet<Integer> seen = new HashSet<>();
        ArrayList<Integer> candidates = new ArrayList<>();
        // floorMod keeps the offset in 0–6 even for a negative slot; slot 2 at level 10 gives 12
        // mod 7 = 5.
        int offset = Math.floorMod(profileSlot + level, 7);
        for (int start = 0; start < 21; start += 7) {
            int groupSize = Math.min(7, 21 - start);
            for (int i = 0; i < groupSize; i++) {
                // Each group has exactly seven entries, so with offset 5 the group is read at
                // positions 5, 6, 0, 1, 2, 3, 4.
                int image = images[(offset + i) % groupSize + start];
                if (seen.add(image)) {
                    candidates.add(image);
                }
            }
        }
        // At most 14 pairs are asked for against up to 21 candidates, so this check fails only
        // when duplicates shrank the list.
        if (levelPairs > candidates.size()) {
            throw new IllegalArgumentException("Not enough unique images");
        }
        int[] allowedImages = new int[levelPairs];
        // The first candidates come from the first group, so a level with 5 pairs draws all its
        // images from that group.
        for (int i = 0; i < levelPairs; i++) {
            allowedImages[i] = candidates.get(i);
        }

        // Each pair id twice, shuffled with a seed fixed by slot and level
        ArrayList<Integer> pairs = new ArrayList<>(levelPairs * 2);
        for (int i = 0; i < levelPairs; i++) {
            pairs.add(i);
            pairs.add(i);
        }
        // The seed depends only on slot and level, so replaying a level gives the same card
        // layout.
        Collections.shuffle(pairs, new Random(profileSlot * 997L + (level * 31L + 5351397L)));
        int[] pattern = new int[pairs.size()];
        for (int i = 0; i < pattern.length; i++) {
            pattern[i] = pairs.get(i);
        }

        GridLayout grid = new GridLayout(this);
        int cellCount = pattern.length;
        grid.setColumnCount(4);
        // Rounds up to full rows of four; 10 cards give (10 + 3) / 4 = 3 rows.
        grid.setRowCount((cellCount + 3) / 4);
        contentLayout.addView(grid, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        for (int i = 0; i < cellCount; i++) {
            int pairId = pattern[i];
            MemoryCard card = new MemoryCard(this, this, pairId, allowedImages[pairId]);
            card.setOnClickListener(new MemoryCardListener(this, i, 1));
            memoryCards.add(card);
            GridLayout.LayoutParams cp = new GridLayout.LayoutParams();
            // Zero size with weight 1 on both axes makes every cell share the grid's space
            // equally.
            cp.width = 0;
            cp.height = 0;
            cp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            cp.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            cp.setMargins(dp(3), dp(3), dp(3), dp(3));
            grid.addView(card, cp);
        }
    }

    public final void startMazeLevel() {
        // The need check runs before resetState, so a blocked start leaves the current screen in
        // place behind the dialog.
        if (!canContinue()) return;
        resetState();
        currentGame = 2;
        SharedPreferences pet = PetUtils.getPetPrefs(this, profileSlot);
        int completed = pet.getInt("activity_maze_level", 0);
        if (completed >= 100) {
            showActivityMenu();
            return;
        }
        int level = completed + 1;

        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        Button back = createStyledButton("←");
        back.setOnClickListener(new ActivityClickListener(this, 0));
        row.addView(back, new LinearLayout.LayoutParams(dp(50), dp(44)));
        TextView title = createTextView(18, "🧩 Labyrinthe • niveau " + level + "/100", true);
        title.setGravity(Gravity.CENTER);
        row.addView(title, new LinearLayout.LayoutParams(0, dp(44), 1));
        contentLayout.addView(row);

        TextView hint = createTextView(12, "Fais glisser ton doigt sur le labyrinthe ou utilise les flèches.", false);
        hint.setGravity(Gravity.CENTER);
        hint.setPadding(0, dp(3), 0, dp(4));
        contentLayout.addView(hint);

        mazeView = new MazeView(this, this, level);
        contentLayout.addView(mazeView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1
        ));

        // Three columns by two rows: the up arrow between two spacers above, then left, down and
        // right; the direction codes are 0 up, 1 right, 2 down, 3 left.
        GridLayout controls = new GridLayout(this);
        controls.setColumnCount(3);
        controls.setRowCount(2);
        addSpacer(controls);
        addGridButton(controls, "▲", 0);
        addSpacer(controls);
        addGridButton(controls, "◀", 3);
        addGridButton(controls, "▼", 2);
        addGridButton(controls, "▶", 1);
        contentLayout.addView(controls, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(94)
        ));
    }

    public final void addGridButton(GridLayout grid, String label, int direction) {
        Button button = createStyledButton(label);
        button.setTextSize(20);
        // The arrow's direction code goes to MemoryCardListener together with mode 0, where card
        // clicks use mode 1.
        button.setOnClickListener(new MemoryCardListener(this, direction, 0));
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        lp.width = 0;
        lp.height = 0;
        lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        lp.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        lp.setMargins(dp(3), dp(2), dp(3), dp(2));
        grid.addView(button, lp);
    }

    /**
     * An empty weighted cell, so the up arrow lands in the middle column.
     */
    public final void addSpacer(GridLayout grid) {
        Space space = new Space(this);
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        lp.width = 0;
        lp.height = 0;
        lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        lp.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        grid.addView(space, lp);
    }

    public final void resetState() {
        mainHandler.removeCallbacks(resetRunnable);
        // The old card views go away with removeAllViews below; clearing the list keeps indices in
        // line with the next grid.
        memoryCards.clear();
        firstCardIndex = -1;
        secondCardIndex = -1;
        matchCount = 0;
        flipLocked = false;
        mazeView = null;
        contentLayout.removeAllViews();
        // Re-reads all four progress values so the status line matches stored progress after each
        // screen change.
        refreshStatus();
    }

    public final void refreshStatus() {
        // Guards calls made before onCreate has built the status view.
        if (statusView == null) return;
        int memory = PetUtils.getActivityMemoryLevel(this, profileSlot);
        int maze = PetUtils.getPetPrefs(this, profileSlot).getInt("activity_maze_level", 0);
        int amical = PetUtils.getFriendlyPercent(this, profileSlot);
        int survie = PetUtils.getSurvivalPercent(this, profileSlot);
        statusView.setText(
                "Memory " + memory + "/100 • Amical " + amical + "/100\n" +
                        "Labyrinthe " + maze + "/100 • Survie " + survie + "/100"
        );
    }

    public final Button createStyledButton(String text) {
        Button button = new Button(this);
        // Without this the platform button style would turn labels such as "← Retour au jardin" to
        // upper case.
        button.setAllCaps(false);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(14);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.rgb(91, 103, 60));
        drawable.setCornerRadius(dp(14));
        button.setBackground(drawable);
        return button;
    }

    public final TextView createTextView(int sp, String text, boolean bold) {
        TextView view = new TextView(this);
        view.setText(text);
        // The single-argument setTextSize takes scaled pixels, so these sizes follow the user's
        // font scale.
        view.setTextSize(sp);
        view.setTextColor(Color.rgb(55, 47, 34));
        if (bold) view.setTypeface(null, Typeface.BOLD);
        return view;
    }

    public final int dp(int value) {
        // Converts density-independent pixels to whole pixels; at density 1.5, dp(14) = 21.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
