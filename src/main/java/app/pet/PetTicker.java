/*
 * Runs the pet's two periodic jobs on the activity's handler: a kind of 0 updates needs, sleep and
 * random mischief once per second, and any other kind moves and animates the sprite every 220 ms.
 * Neither job keeps state of its own beyond its kind and activity; both read and write the public
 * fields of MainActivity directly, so the activity's fields hold everything shared between them.
 * Each tick reposts the same runnable at its end, so one post keeps a job running. The motion tick
 * handles its cases in a fixed order: toy and rope play, the claw game, sleep, timed motions, the
 * litter, busy time, walking and arrival, then idle wandering.
 */
package app.pet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.fenviria.monpetitleopard.MainActivity;


import mischief.MischiefPicker;

/**
 * One instance is one self-rescheduling job. Its kind picks the tick method in run, and every
 * field it changes belongs to the activity.
 */
public final class PetTicker implements Runnable {
    /**
     * Selects the job: 0 runs tickNeeds, and every other value runs tickMotion.
     */
    public final int kind;
    public final MainActivity activity;

    /**
     * Starts nothing by itself. The caller must post the instance to the activity's handler once,
     * after which it reposts itself.
     */
    public PetTicker(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Corps du ticker des besoins qui fait vivre ton animal.
     */
    private void tickNeeds() {
        // Every read and write below goes through this one activity, so the needs tick and the
        // motion tick see each other's changes on the next run.
        MainActivity activity = this.activity;
        // Passes both the current time and the last update time, so updateNeeds can work from the
        // elapsed interval.
        activity.updateNeeds(System.currentTimeMillis(), activity.lastUpdate);
        activity.refreshStats();

        // The sleep rules below are skipped entirely while the life stage is 5.
        if (activity.getLifeStage() != 5) {// Sommeil
            long now = System.currentTimeMillis();

            if (activity.sleeping) {
                // Réveil naturel
                if (now >= activity.wakeTime) {
                    // Wakes the pet through the activity as soon as the stored wake time has
                    // passed. The pet does not also try to fall asleep on this same tick.
                    activity.wakeUp("Réveil naturel", false);
                }

            } else {
                // The pet may only fall asleep while it is idle: no open mischief, not busy, not
                // walking, motion state 1, and no litter visit in progress.
                if (activity.mischief.isEmpty()
                        && now >= activity.busyUntil
                        && !activity.moving
                        && activity.motionState == 1
                        && activity.litterSpot < 0
                        && !activity.goingToLitter
                        && !activity.leavingLitter) {
                    // Endormissement
                    if (activity.energy <= 35f) {
                        // At 35 energy or below, sleep starts at once, with no wait for the next
                        // scheduled check.
                        activity.fallAsleep();
                    } else if (now >= activity.nextSleepCheck) {
                        if (activity.energy < 82f) {
                            // Between 35 and 82 energy, the pet sleeps at a scheduled check. At 82
                            // or above, the check is simply pushed back.
                            activity.fallAsleep();
                        } else {
                            // The next check falls 90 to 180 seconds later, because nextInt(90000)
                            // adds between 0 and 89999 ms to 90000 ms.
                            activity.nextSleepCheck = now + (90000L + activity.random.nextInt(90000));
                        }
                    }
                }
            }
        }

        // Mischief is rolled only when nothing else is going on: not at the life stage 5, not in
        // the "soins" room, no pending event, no open mischief, not asleep, and not using the
        // litter.
        if (activity.getLifeStage() != 5
                && !"soins".equals(activity.room)
                && activity.pendingEvent == null
                && activity.mischief.isEmpty()
                && !activity.sleeping
                && activity.litterSpot < 0
                && !activity.goingToLitter
                && !activity.leavingLitter) {
            long now = System.currentTimeMillis();
            // A value of 0 means no check is scheduled. The first check is placed 40 to 90 whole
            // seconds ahead and saved, and no roll happens on this tick.
            if (activity.nextMischiefCheck == 0) {
                activity.nextMischiefCheck = now + (40000L + activity.random.nextInt(51) * 1000L);
                activity.saveState();
            } else if (now >= activity.nextMischiefCheck) {
                // The next check is scheduled before the roll, at 55 to 120 whole seconds ahead,
                // so it is set whether or not mischief happens.
                activity.nextMischiefCheck = now + (55000L + activity.random.nextInt(66) * 1000L);
                // The base chance falls with life stage: 0.42 for stage 1, 0.29 for stage 2, 0.15
                // for stage 3, and 0.07 for any other stage.
                float chance = activity.getLifeStage() == 1 ? 0.42f : activity.getLifeStage() == 2 ? 0.29f : activity.getLifeStage() == 3 ? 0.15f : 0.07f;

                // Averages the three training stats into a factor. With all three at 100 the
                // factor is 1, which cuts the base chance by 70%.
                float training = (activity.education + activity.obedience + activity.calmness) / 300f;
                // Worked example: stage 2 with education 60, obedience 60 and calmness 30 gives
                // training 0.5 and a chance of 0.29 × 0.65 = 0.1885.
                chance = chance * (1f - training * 0.70f);

                // Low happiness, affection or hygiene each add a flat amount after training is
                // applied. In the example above, happiness 30 raises the chance to 0.2685.
                if (activity.happiness < 35f) chance += 0.08f;
                if (activity.affection < 30f) chance += 0.06f;
                if (activity.hygiene < 30f) chance += 0.05f;

                if (activity.random.nextFloat() < chance) {
                    // Choix d'une bêtise selon la pièce courante.
                    MischiefPicker picker = activity.mischiefPicker;
                    // The room is read through the picker's own activity, and the phrase is drawn
                    // with the picker's random. The spot below is drawn with the activity's
                    // random.
                    MainActivity owner = (MainActivity) picker.activity;
                    String[] choices;
                    // Each room has its own list of phrases, and any room not named here uses the
                    // living-room list of six. Each phrase is appended after the pet's name in the
                    // messages below.
                    if (owner.room.equals("cuisine")) {
                        choices = new String[]{"a renversé sa gamelle", "a répandu les croquettes",
                                "a renversé une bouteille", "a fouillé les friandises"};
                    } else if (owner.room.equals("bain")) {
                        choices = new String[]{"a fait pipi par terre", "a fait une crotte",
                                "a déroulé le papier toilette", "a renversé les serviettes"};
                    } else if (owner.room.equals("jardin")) {
                        choices = new String[]{"a déterré une plante", "a cassé un pot",
                                "a renversé l’arrosoir", "a mis de la terre partout"};
                    } else {
                        choices = new String[]{"a griffé le canapé", "a déchiré un coussin",
                                "a mâchouillé une chaussure",
                                "a déroulé la pelote de laine", "a abîmé un livre",
                                "a éventré un jouet"};
                    }
                    // The chosen phrase is stored as the open mischief. While it is set, both the
                    // sleep check and further mischief rolls are blocked.
                    activity.mischief = choices[picker.random.nextInt(choices.length)];
                    float[][] spots = activity.getSpots();
                    // A room without spots puts the mischief at a fixed point, horizontally
                    // centred and low in the scene.
                    if (spots.length == 0) {
                        activity.mischiefX = 0.5f;
                        activity.mischiefY = 0.85f;
                        activity.mischiefRoom = activity.room;
                    } else {
                        int index = activity.random.nextInt(spots.length);
                        // Rerolls to a different spot when the draw matches the pet's current
                        // spot. With 4 spots and index 2, nextInt(3) gives 0 to 2, so (x + 3) % 4
                        // yields 3, 0 or 1 and never 2.
                        if (spots.length > 1 && index == activity.currentSpot) {
                            // Évite le point où se trouve déjà l'animal.
                            index = (activity.random.nextInt(spots.length - 1) + (index + 1)) % spots.length;
                        }
                        // The bounds start inverted at 1 and 0 and are then widened over every
                        // spot, which gives the bounding box of the room's spots.
                        float minX = 1f;
                        float minY = 1f;
                        float maxY = 0f;
                        float maxX = 0f;
                        for (float[] spot : spots) {
                            minX = Math.min(minX, spot[0]);
                            maxX = Math.max(maxX, spot[0]);
                            minY = Math.min(minY, spot[1]);
                            maxY = Math.max(maxY, spot[1]);
                        }
                        // The jitter spans ±0.05 horizontally and ±0.025 vertically. It stops
                        // repeated mischief from landing exactly on a spot.
                        float jitterX = (activity.random.nextFloat() - 0.5f) * 0.1f;
                        float jitterY = (activity.random.nextFloat() - 0.5f) * 0.05f;
                        // The jittered point is clamped into the spots' bounding box. For example,
                        // a spot at x 0.9 with jitter +0.04 stays at 0.9 when 0.9 is the largest
                        // spot x.
                        activity.mischiefX = Math.max(minX, Math.min(maxX, spots[index][0] + jitterX));
                        activity.mischiefY = Math.max(minY, Math.min(maxY, spots[index][1] + jitterY));
                        activity.mischiefRoom = activity.room;
                    }
                    // Every mischief costs hygiene, scaled by the activity, and a flat 2
                    // happiness. Both results are kept in range by clampStat.
                    activity.hygiene = PetUtils.clampStat(activity.hygiene - activity.scaledLoss(8f));
                    activity.happiness = PetUtils.clampStat(activity.happiness - 2f);
                    // Starts motion state 3 for 1200 ms. The motion tick plays it until motionEnd
                    // and then returns to state 1.
                    activity.startMotion(3, 1200L);
                    activity.showMessage("\u26a0 " + activity.petName + " " + activity.mischief + " !");
                    activity.addLog(activity.petName + " " + activity.mischief + ".");
                    activity.showMischief();
                } else {
                    // A check that produces no mischief slowly raises education and obedience.
                    // This lowers the chance on later checks through training.
                    activity.education = PetUtils.clampStat(activity.education + 0.15f);
                    // Obedience grows more slowly than education. Both stats feed the training
                    // factor, so each quiet check makes later mischief a little less likely.
                    activity.obedience = PetUtils.clampStat(activity.obedience + 0.10f);
                }

                // Saves after every roll, so the rescheduled check time survives a restart
                // whichever way the roll went.
                activity.saveState();
            }
        }


        activity.updateStatus();
        // The needs tick has no early exit, so it always reaches this repost and runs again one
        // second later.
        activity.handler.postDelayed(this, 1000L);
    }

    /**
     * Tick de déplacement et d'animation de l'animal.
     */
    private void tickMotion() {
        // The labelled block lets any case end the tick with break motion. Every such break still
        // reaches the 220 ms repost at the end.
        MainActivity from = this.activity;
        motion:
        {
            // While either view is missing, nothing is laid out or moved, and the tick only
            // reposts itself.
            if (from.sceneView != null && from.petView != null) {
                from.updateLayout();
                // While the activity is locked, the sprite is only placed, and no motion logic
                // runs.
                if (from.isLocked()) {
                    from.placeSprite();
                } else {
                    long moveNow = System.currentTimeMillis();
                    // Special motions handled by the activity take precedence. The rest of the
                    // tick runs only when handleSpecialMotion returns false.
                    if (!from.handleSpecialMotion(moveNow)) {
                        // Pendant un jeu interactif, la vraie position de l'animal passe avant l'IA.
                        PetDragController drag = from.dragger;
                        if (drag != null) {
                            int dragState = drag.state;
                            // Only drag states 1, 2, 4, 7 and 8 are handled here. States 0, 3, 5
                            // and 6 fall through to the normal logic, which walks the pet toward
                            // the toy or back.
                            if (dragState != 0 && dragState != 3 && dragState != 5 && dragState != 6) {
                                MainActivity owner = drag.activity;
                                if (dragState == 4) {
                                    Toy toy = drag.toy;
                                    // Rope play in state 4 is driven only by updateRope. When
                                    // phaseEnd passes, the drag switches to state 7, the toy and
                                    // rope are shown again, and the pet goes idle.
                                    if (toy != null && "rope".equals(toy.type)) {
                                        drag.updateRope();
                                        if (moveNow >= drag.phaseEnd) {
                                            owner.moving = false;
                                            owner.petView.setRotation(0f);
                                            drag.state = 7;
                                            owner.idleFrame = 0;
                                            drag.toyView.setVisibility(View.VISIBLE);
                                            drag.showRope();
                                            owner.showIdle();
                                            owner.refreshPet();
                                            owner.saveState();
                                            owner.updateStatus();
                                        }
                                        break motion;
                                    }
                                    // Other toys advance their play animation each tick until
                                    // phaseEnd. This branch does not save state.
                                    drag.updatePlay();
                                    if (moveNow < drag.phaseEnd) {
                                        break motion;
                                    }
                                    // After play, a drag with no toy is cancelled. Otherwise the
                                    // drag enters state 5, and the walking code below carries the
                                    // pet to the return spot.
                                    if (drag.toy == null) {
                                        drag.cancel();
                                    } else {
                                        // Fin du jeu : l'animal rapporte l'objet.
                                        owner.endMotion();
                                        owner.motionState = 1;
                                        drag.toyView.setVisibility(View.GONE);
                                        drag.state = 5;
                                        drag.walkTo(drag.pickReturnSpot());
                                    }
                                } else {
                                    // In state 8 the toy view stays hidden, and only the rope is
                                    // updated.
                                    if (dragState == 8) {
                                        drag.toyView.setVisibility(View.GONE);
                                        drag.updateRope();
                                        break motion;
                                    }
                                    // States 1, 2 and 7 hold the pet idle and skip all AI
                                    // movement, so a walk in progress stops here.
                                    if (dragState == 1 || dragState == 2 || dragState == 7) {
                                        owner.moving = false;
                                        owner.idleFrame = 0;
                                        owner.showIdle();
                                        owner.refreshPet();
                                        break motion;
                                    }
                                }
                            }
                        }
                        GameController game = from.gameController;
                        // A claw game in state 2 animates until its endTime and is then finished
                        // with true. This branch replaces the sleep and walking logic for the
                        // tick.
                        if (game != null && game.state == 2) {
                            game.animate(moveNow);
                            if (moveNow >= game.endTime) {
                                game.finish(true);
                            }
                        } else if (from.sleeping) {
                            // Motion 4 is started only once, with a 90 s length, so an ongoing
                            // sleep animation is not restarted on every tick.
                            if (from.motionState != 4) from.startMotion(4, 90000L);
                            from.animateMotion(moveNow);
                            from.moving = false;
                            from.refreshPet();
                        } else {
                            // A motion 4 left over after waking is ended before any other motion
                            // logic runs.
                            if (from.motionState == 4) {
                                from.endMotion();
                                from.motionState = 1;
                            }

                            // A timed motion, such as the 1200 ms mischief motion, plays until
                            // motionEnd. It is then ended, and the pet returns to state 1.
                            if (from.motionState != 1) {
                                if (moveNow < from.motionEnd) {
                                    from.animateMotion(moveNow);
                                    from.refreshPet();
                                    break motion;
                                }
                                from.endMotion();
                                from.motionState = 1;
                                from.idleFrame = 0;
                            }

                            // While litterSpot is set, the pet stays idle until litterEnd, which
                            // is set 4 s after it reaches the litter.
                            if (from.litterSpot >= 0) {
                                if (moveNow < from.litterEnd) {
                                    from.showIdle();
                                    break motion;
                                }
                                // Fin du passage à la litière : l'animal repart vers un autre point.
                                // Aucun besoin n'est modifié ici.
                                from.litterSpot = -1;
                                from.litterEnd = 0;
                                from.leavingLitter = true;
                                // The next litter visit is scheduled 60 to 120 s ahead, because
                                // nextInt(60001) adds 0 to 60000 ms.
                                from.nextLitterTime = System.currentTimeMillis() + 60000L + from.random.nextInt(60001);

                                float[][] spots = from.getSpots();
                                int bestIndex = -1;
                                float bestScore = Float.MAX_VALUE;
                                for (int i = 0; i < spots.length; i++) {
                                    // Lift is how far the spot lies above the pet in y. Spots less
                                    // than 0.06 higher are skipped.
                                    float lift = from.petY - spots[i][1];
                                    // On privilégie les points situés plus haut.
                                    if (lift <= 0.060f) continue;
                                    // A lower score is better: horizontal distance minus 0.35 ×
                                    // lift. With the pet at (0.5, 0.8), a spot at (0.4, 0.6)
                                    // scores 0.1 − 0.07 = 0.03, and one at (0.9, 0.5) scores 0.4 −
                                    // 0.105 = 0.295, so the first wins.
                                    float score = Math.abs(spots[i][0] - from.petX) - lift * 0.35f;
                                    if (score < bestScore) {
                                        bestScore = score;
                                        bestIndex = i;
                                    }
                                }
                                // With no spot high enough, the spot with the smallest y is taken
                                // instead.
                                if (bestIndex < 0) {
                                    for (int i = 0; i < spots.length; i++) {
                                        if (bestIndex < 0 || spots[i][1] < spots[bestIndex][1]) bestIndex = i;
                                    }
                                    bestIndex = Math.max(0, bestIndex);
                                }
                                float[][] targets = from.getSpots();
                                from.targetSpot = bestIndex;
                                float[] picked = targets[bestIndex];
                                from.targetX = picked[0];
                                from.targetY = picked[1];
                                // The walk away from the litter uses arrival pose 3 and walk
                                // variant 3. With pose 3, the plain-arrival branch below adds a
                                // 700 ms pause.
                                from.arrivalPose = 3;
                                from.walkVariant = 3;
                                from.moving = true;
                                from.walkStart = System.currentTimeMillis();
                                from.idleFrame = 0;
                            }



                            // While busy, a special pose is refreshed only if keepsSpecialPose
                            // allows it. Otherwise the pose is cleared, and the resting view is
                            // shown.
                            if (moveNow < from.busyUntil) {
                                if (from.specialPose != 0) {
                                    if (from.keepsSpecialPose()) {
                                        from.refreshPet();
                                    } else {
                                        from.clearSpecialPose();
                                        from.showResting();
                                    }
                                } else {
                                    from.showResting();
                                }
                            } else {
                                if (from.specialPose != 0) from.clearSpecialPose();
                                // At life stage 5 the pet only shows idle, and no walking or
                                // wandering happens.
                                if (from.getLifeStage() == 5) {
                                    from.showIdle();
                                } else if (from.moving) {
                                    float dx = from.targetX - from.petX;
                                    float dy = from.targetY - from.petY;
                                    float distance = (float) Math.sqrt(dx * dx + dy * dy);

                                    // Within 0.012 of the target, the pet snaps exactly onto it
                                    // and counts as arrived. The spot index is copied only when
                                    // the walk targeted a spot.
                                    if (distance < 0.012f) {
                                        from.petX = from.targetX;
                                        from.petY = from.targetY;
                                        if (from.targetSpot >= 0) from.currentSpot = from.targetSpot;
                                        PetDragController arrivedDrag = from.dragger;
                                        if (arrivedDrag != null) {
                                            int arrivedState = arrivedDrag.state;
                                            MainActivity owner = arrivedDrag.activity;
                                            // Objet atteint : l'animal s'arrête pour jouer.
                                            if (arrivedState == 3) {
                                                owner.moving = false;
                                                arrivedDrag.state = 4;
                                                arrivedDrag.phaseEnd = moveNow + 1350L;
                                                arrivedDrag.toyView.setVisibility(View.GONE);
                                                arrivedDrag.updatePlay();
                                                break motion;
                                            }
                                            // State 5 ends the fetch. The drag resets to 0 and
                                            // drops the toy, and the message names the toy, or
                                            // "Objet" when there is none. The next wander is
                                            // delayed by 3.5 s.
                                            if (arrivedState == 5) {
                                                owner.moving = false;
                                                arrivedDrag.state = 0;
                                                arrivedDrag.toyView.setVisibility(View.GONE);
                                                arrivedDrag.setToyScale(1f);
                                                Toy carried = arrivedDrag.toy;
                                                String objectName = carried != null ? carried.name : "Objet";
                                                arrivedDrag.toy = null;
                                                owner.pose = 4;
                                                owner.arrivalPose = 4;
                                                owner.walkVariant = 2;
                                                owner.idleFrame = 0;
                                                owner.showIdle();
                                                owner.refreshPet();
                                                owner.nextWander = System.currentTimeMillis() + 3500L;
                                                owner.saveState();
                                                owner.updateStatus();
                                                owner.showMessage(PetUtils.speciesEmoji(owner.species) + " " + objectName + " rapporté !");
                                                break motion;
                                            }
                                            // State 6 ends the walk toward the rope. The drag
                                            // switches to state 7 and shows the rope, and the
                                            // player is asked to hold a finger on it.
                                            if (arrivedState == 6) {
                                                owner.moving = false;
                                                owner.pose = 4;
                                                owner.arrivalPose = 4;
                                                owner.walkVariant = 2;
                                                owner.idleFrame = 0;
                                                arrivedDrag.state = 7;
                                                owner.showIdle();
                                                arrivedDrag.showRope();
                                                owner.showMessage("Maintiens ton doigt sur la corde pour jouer.");
                                                break motion;
                                            }
                                        }
                                        GameController clawGame = from.gameController;
                                        // A claw game in state 1 was waiting for the pet to
                                        // arrive. It moves to state 2 and loads its frame strip.
                                        // Any failure below falls through to finish(false).
                                        if (clawGame != null && clawGame.state == 1) {
                                            MainActivity owner = clawGame.activity;
                                            owner.moving = false;
                                            clawGame.state = 2;
                                            clawGame.view.setVisibility(View.VISIBLE);
                                            clawGame.start();

                                            // The range holds the drawable id in min and the frame
                                            // count in max.
                                            Range range = SeedCalculator.scratchAnimation(owner.species, owner.sex, owner.getAgeStage());
                                            int res = range.min;
                                            boolean broken = owner.brokenResources.contains(res);
                                            if (broken) {
                                                owner.showFallback();

                                            } else {
                                                Bitmap scratch = null;
                                                try {
                                                    scratch = BitmapFactory.decodeResource(owner.getResources(), res);
                                                } catch (Throwable ignoredStrip) {
                                                }
                                                int frames = range.max;
                                                // The strip must be exactly frames × 256 wide and
                                                // 256 high. Eight frames, for example, need a
                                                // 2048×256 image.
                                                boolean validStrip = scratch != null
                                                        && scratch.getWidth() == frames * 256
                                                        && scratch.getHeight() == 256;
                                                if (!validStrip) {
                                                    owner.reportSprite(res, "griffoir", "strip " + 256 * frames + "x256 attendu");
                                                    owner.showFallback();
                                                } else {
                                                    boolean ok = true;
                                                    clawGame.frames = new Bitmap[frames];
                                                    // Each frame is a 256×256 cut at x = i × 256. A
                                                    // failed cut stops the loop and discards every
                                                    // frame.
                                                    for (int i = 0; i < frames; i++) {
                                                        try {
                                                            clawGame.frames[i] = Bitmap.createBitmap(scratch, i * 256, 0, 256, 256);
                                                        } catch (Throwable ignoredFrame) {
                                                            ok = false;
                                                            break;
                                                        }
                                                    }
                                                    if (ok) {
                                                        // On success the game runs for 4.2 s, and the
                                                        // state-2 branch above finishes it with true once
                                                        // endTime passes.
                                                        clawGame.endTime = moveNow + 4200L;
                                                        clawGame.lastFrameTime = 0L;
                                                        clawGame.frame = 0;
                                                        clawGame.animate(moveNow);
                                                        com.google.android.gms.internal.play_billing.Texts.showJoined(new StringBuilder("\ud83d\udc3e "),
                                                                owner.petName, " fait ses griffes.", owner);
                                                        break motion;
                                                    } else {
                                                        clawGame.frames = null;
                                                        clawGame.frame = 0;
                                                        clawGame.lastFrameTime = 0L;
                                                        clawGame.endTime = 0L;
                                                        owner.reportSprite(res, "griffoir", "découpage impossible");
                                                    }
                                                }
                                            }

                                            // Reached only when the resource is marked broken, the
                                            // strip fails to decode, or the strip has the wrong
                                            // size or cannot be cut.
                                            clawGame.finish(false);

                                        } else if (from.called) {
                                            // The call is consumed on arrival, so the reward below
                                            // is paid once per call.
                                            from.called = false;
                                            from.moving = false;
                                            from.arrivalPose = 4;
                                            from.pose = 4;
                                            from.walkVariant = 2;
                                            from.arrivalTime = 0L;
                                            from.idleFrame = 0;
                                            from.walkStart = 0L;
                                            from.showIdle();
                                            from.refreshPet();
                                            // L'animal a répondu à l'appel : bonus d'affection et d'humeur.
                                            float efficiency = from.bonus("affection:call");
                                            // Affection rises by 7 and happiness by 2, each
                                            // multiplied by the efficiency returned by
                                            // bonus("affection:call"). An efficiency of 1 gives +7
                                            // and +2 before clamping.
                                            from.affection = PetUtils.clampStat(7f * efficiency + from.affection);
                                            from.happiness = PetUtils.clampStat(efficiency * 2f + from.happiness);
                                            from.applyBonus(efficiency);
                                            from.saveState();
                                            from.updateStatus();
                                            com.google.android.gms.internal.play_billing.Texts.showJoined(new StringBuilder()
                                                    .append(PetUtils.speciesEmoji(from.species)).append(" "), from.petName, " est là !",
                                                    from);

                                        } else if (from.goingToLitter) {
                                            from.goingToLitter = false;
                                            from.moving = false;
                                            from.walkVariant = 2;
                                            from.arrivalPose = 4;
                                            from.pose = 4;
                                            from.arrivalTime = 0L;
                                            from.clearWalkFrames();
                                            // A requested litter spot wins over a freshly picked
                                            // one, and the request is cleared so the next visit
                                            // picks again.
                                            from.litterSpot = from.requestedLitterSpot >= 0 ? from.requestedLitterSpot : from.pickLitterSpot();
                                            from.requestedLitterSpot = -1;
                                            from.litterEnd = System.currentTimeMillis() + 4000L;
                                            // restUntil is only ever extended here, so a longer
                                            // rest already scheduled is kept.
                                            from.restUntil = Math.max(from.restUntil, from.litterEnd);
                                            from.idleFrame = 0;
                                            from.showIdle();
                                            from.refreshPet();

                                        } else {
                                            boolean leavingLitter = from.leavingLitter;
                                            from.leavingLitter = false;
                                            from.moving = false;
                                            from.pose = from.arrivalPose;
                                            // The travel time is counted from walkStart and has a
                                            // floor of 500 ms. A walk of 200 ms still counts as
                                            // 500.
                                            long originalTravelTime = Math.max(500L, moveNow - from.walkStart);
                                            // Pose 4 starts at once. Any other arrival pose waits
                                            // 700 ms before its animation.
                                            long pauseBeforeAnimation = from.arrivalPose == 4
                                                    ? 0L
                                                    : 700L;
                                            from.arrivalTime = moveNow + pauseBeforeAnimation;
                                            long returnTravelTime = originalTravelTime + pauseBeforeAnimation;
                                            // The rest lasts about three sevenths of travel time
                                            // plus pause, rounded up. A 1400 ms return time gives
                                            // roughly 600 ms of rest after arrivalTime.
                                            from.restUntil = from.arrivalTime + (long) Math.ceil(returnTravelTime * 0.42857146f);
                                            // After leaving the litter, wandering waits at least
                                            // 3.5 s. Otherwise it resumes as soon as the rest
                                            // ends.
                                            from.nextWander = Math.max(from.restUntil, leavingLitter ? moveNow + 3500L : from.restUntil);
                                            from.idleFrame = 0;
                                            from.walkStart = 0L;
                                            from.showIdle();
                                        }
                                    } else {
                                        // The speed is in scene units per 220 ms tick: 0.0048 at
                                        // stage 4, 0.0066 at stage 1, and 0.0075 otherwise.
                                        float speed = from.getLifeStage() == 4 ? 0.0048f : from.getLifeStage() == 1 ? 0.0066f : 0.0075f;
                                        // Pendant un jeu d'objet, l'animal marche plus vite.
                                        PetDragController walkDrag = from.dragger;
                                        if (walkDrag != null && (walkDrag.state == 3 || walkDrag.state == 5)) {
                                            // During the walk to or back from a toy, 0.0075
                                            // becomes about 0.0139 per tick.
                                            speed *= 1.85f;
                                        }
                                        // The step is capped at the remaining distance along the
                                        // unit direction, so the pet never overshoots. Distance is
                                        // at least 0.012 here, so the division is by a non-zero
                                        // value.
                                        float stepX = Math.min(speed, distance) * (dx / distance);
                                        float stepY = Math.min(speed, distance) * (dy / distance);

                                        // The facing is left as it is while walking to or from the
                                        // litter.
                                        if (!from.goingToLitter && !from.leavingLitter) from.faceTowards(dx, dy);
                                        from.petX += stepX;
                                        from.petY += stepY;
                                        int strideVariant = from.walkVariant;
                                        AgeStage walkStage = from.getAgeStage();
                                        int strideResource = from.walkResource(walkStage, strideVariant);
                                        // Asks for the age stage and walk resource a second time.
                                        // If either differs from the first answer, the walk stops
                                        // on the fallback instead of loading frames.
                                        if (walkStage != from.getAgeStage() || strideResource != from.walkResource(walkStage, strideVariant)) {
                                            from.addLog("ERREUR mélange d'âge bloqué avant chargement de marche.");
                                            from.showFallback();
                                            from.moving = false;
                                            from.idleFrame = 0;
                                            from.showIdle();
                                            from.refreshPet();
                                        } else if (from.brokenResources.contains(strideResource)) {
                                            from.showFallback();
                                            from.moving = false;
                                            from.idleFrame = 0;
                                            from.showIdle();
                                            from.refreshPet();
                                        } else {
                                            // The cached frames are reused only when resource,
                                            // stage and variant all match and six frames are
                                            // loaded. Any change reloads the strip.
                                            boolean strideReady = from.loadedWalkResource == strideResource
                                                    && from.loadedWalkStage == walkStage
                                                    && from.loadedWalkVariant == strideVariant
                                                    && from.walkFrames != null
                                                    && from.walkFrames.length == 6;
                                            boolean strideOk = true;
                                            if (!strideReady) {
                                                from.clearWalkFrames();
                                                Bitmap walk = null;
                                                // Une erreur de décodage ne doit pas interrompre le ticker.
                                                try {
                                                    walk = BitmapFactory.decodeResource(from.getResources(), strideResource);
                                                } catch (Throwable ignoredWalk) {
                                                }
                                                if (walk == null) {
                                                    from.reportSprite(strideResource, "walk", "ressource illisible");
                                                    from.showFallback();
                                                    strideOk = false;
                                                } else if (walk.getWidth() != 1536 || walk.getHeight() != 256) {
                                                    from.reportSprite(strideResource, "walk", walk.getWidth() + "x" + walk.getHeight() + " : attendu 1536x256");
                                                    from.showFallback();
                                                    strideOk = false;
                                                } else {
                                                    from.walkStrip = walk;
                                                    from.walkFrames = new Bitmap[6];
                                                    for (int i = 0; i < 6; i++) {
                                                        try {
                                                            from.walkFrames[i] = Bitmap.createBitmap(from.walkStrip, i * 256, 0, 256, 256);
                                                        } catch (Throwable ignoredStrideFrame) {
                                                            strideOk = false;
                                                            from.clearWalkFrames();
                                                            from.reportSprite(strideResource, "walk", "découpage impossible");
                                                            from.showFallback();
                                                            break;
                                                        }
                                                    }
                                                    // The cache keys are written only after all six cuts
                                                    // succeed. A partial load never counts as ready.
                                                    if (strideOk) {
                                                        from.loadedWalkResource = strideResource;
                                                        from.loadedWalkStage = walkStage;
                                                        from.loadedWalkVariant = strideVariant;
                                                        from.walkFrame = 0;
                                                    }
                                                }
                                            }
                                            // Les frames de marche sont des découpes d'une bande 1536x256.
                                            // L'âge correspondant est vérifié avant chaque frame d'animation.
                                            if (!strideOk) {
                                                from.moving = false;
                                                from.idleFrame = 0;
                                                from.showIdle();
                                            } else if (walkStage != from.getAgeStage() || from.loadedWalkStage != walkStage || from.loadedWalkVariant != strideVariant || from.loadedWalkResource != strideResource) {
                                                from.moving = false;
                                                from.clearWalkFrames();
                                                from.idleFrame = 0;
                                                from.showIdle();
                                            } else {
                                                from.petView.setImageBitmap(from.walkFrames[from.walkFrame]);
                                                from.shownStage = walkStage;
                                                from.placeSprite();
                                                // Pendant un jeu d'objet, l'animation avance deux fois plus vite.
                                                PetDragController stepDrag = from.dragger;
                                                int drawStep = stepDrag != null && (stepDrag.state == 3 || stepDrag.state == 5) ? 2 : 1;
                                                // The frame advances by 2 during toy walks. With 6
                                                // frames, frame 5 goes to 1.
                                                from.walkFrame = (from.walkFrame + drawStep) % from.walkFrames.length;
                                                from.idleFrame = 0;
                                            }
                                            from.refreshPet();
                                        }
                                    }
                                } else {
                                    HealthState health = from.healthState;
                                    if (health == null || health.isHealthy()) {
                                        // Litter visits are scheduled only while healthy, or with
                                        // no health state, and only for a play pack whose
                                        // litterType is not 0, with the pet idle and not busy.
                                        if (GameData.getPlayPack(from.species, from.sex, from.getAgeStage()).litterType != 0 && !from.sleeping && !from.moving && from.motionState == 1 && !from.goingToLitter && !from.leavingLitter && moveNow >= from.busyUntil) {
                                            // A nextLitterTime of 0 means no visit is scheduled.
                                            // The first one is set 60 to 120 s ahead.
                                            if (from.nextLitterTime == 0) {
                                                from.nextLitterTime = moveNow + 60000L + from.random.nextInt(60001);
                                            } else if (moveNow >= from.nextLitterTime) {
                                                from.goToLitter(from.pickLitterSpot());
                                            }
                                        }
                                    }
                                    from.idleFrame = 0;
                                    from.showIdle();

                                    // Promenade aléatoire vers un point voisin de la pièce.
                                    if (from.nextWander == 0) from.nextWander = moveNow + 5000L;
                                    // Wandering needs the wander and rest times both passed, more
                                    // than 22 energy, good health in the "soins" room, state 1,
                                    // and no litter visit. Walking does not reset nextWander;
                                    // arrival sets it.
                                    if (moveNow >= from.nextWander && moveNow >= from.restUntil && from.energy > 22f && (!"soins".equals(from.room) || from.healthState == null || from.healthState.isHealthy()) && from.motionState == 1 && from.litterSpot < 0 && !from.goingToLitter) {
                                        // Stage 4 wanders on 35% of attempts, and every other
                                        // stage on 75%.
                                        int walkChance = from.getLifeStage() == 4 ? 35 : 75;
                                        if (from.random.nextInt(100) < walkChance) {
                                            float[][] spots = from.getSpots();
                                            // Each row lists the spots reachable from that spot
                                            // index, so walks only follow these links. The rooms
                                            // have 4, 9, 6, 9 and 6 rows, in order.
                                            int[][] links;
                                            if (from.room.equals("soins")) {
                                                links = new int[][]{{1}, {0, 2, 3}, {1}, {1}};
                                            } else if (from.room.equals("cuisine")) {
                                                links = new int[][]{{1, 5}, {0, 2, 5, 6}, {1, 3, 6}, {2, 4, 6, 7}, {3, 7}, {0, 1, 6}, {1, 2, 3, 5, 7, 8}, {3, 4, 6, 8}, {6, 7}};
                                            } else if (from.room.equals("bain")) {
                                                links = new int[][]{{1, 4}, {0, 2}, {1, 3}, {2, 5}, {0}, {3}};
                                            } else if (from.room.equals("jardin")) {
                                                links = new int[][]{{1, 3}, {0, 2, 4}, {1, 5}, {0, 4, 6}, {1, 3, 5, 7}, {2, 4, 8}, {3, 7}, {4, 6, 8}, {5, 7}};
                                            } else {
                                                links = new int[][]{{1, 3}, {0, 2, 4}, {1, 5}, {0, 4}, {1, 3, 5}, {2, 4}};
                                            }
                                            // An out-of-range current spot is replaced by the
                                            // nearest spot before its links are used.
                                            if (from.currentSpot < 0 || from.currentSpot >= spots.length) from.currentSpot = from.nearestSpot();
                                            // The index is capped at the last row, so a room with
                                            // more spots than link rows uses that last row.
                                            int[] outgoing = links[Math.min(from.currentSpot, links.length - 1)];
                                            if (outgoing.length != 0) {
                                                int next = outgoing[from.random.nextInt(outgoing.length)];
                                                float[] target = spots[next];
                                                from.targetSpot = next;
                                                from.targetX = target[0];
                                                from.targetY = target[1];
                                                from.faceTowards(from.targetX - from.petX, from.targetY - from.petY);
                                                from.litterEnd = 0;
                                                from.litterSpot = -1;
                                                from.moving = true;
                                                from.walkStart = System.currentTimeMillis();
                                                from.walkFrame = 0;
                                            }
                                        } else {
                                            // Sinon, nouvel essai un peu plus tard.
                                            from.nextWander = moveNow + 3500L + from.random.nextInt(2501);
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }

        // Every path through the motion block, including each break motion, ends here, so motion
        // keeps running at about 4.5 ticks per second.
        from.handler.postDelayed(this, 220L);
    }

    @Override
    public void run() {
        // Any kind other than 0 selects the motion tick, so two instances with different kinds run
        // both jobs side by side.
        switch (this.kind) {
            case 0 -> this.tickNeeds();
            default -> this.tickMotion();
        }
    }
}
