/*
 * Handles a click in one of MainActivity's dialogs. The code given at construction chooses which
 * dialog's action runs, and the clicked item index decides the result within it. Each branch works
 * directly on the activity's public fields and methods: it changes room, punishes, cleans up after
 * or calls the pet, wipes all saved data, or leaves for the pet chooser. Only the punishing branch
 * changes stats, and it then saves and refreshes the activity. The two leaving branches commit
 * their preference writes before they start the chooser and finish.
 */
package app.pet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.fenviria.monpetitleopard.MainActivity;
import com.fenviria.monpetitleopard.PetChooserActivity;

public final class ActionClickListener implements DialogInterface.OnClickListener {
   /**
    * Selects the branch in onClick. Codes 0 to 7 have their own cases, 5 and 7 do the same thing,
    * and any other value falls to the default.
    */
   public final int code;
   public final MainActivity activity;

   public ActionClickListener(MainActivity activity, int code) {
      this.code = code;
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      // This is the default room, and it is kept only when which is 4, because every other value
      // below overwrites it. For example, which 0 gives salon and which 2 gives bain.
      String room = "soins";
      MainActivity mainActivity = this.activity;
      switch (code) {
         case 0:
            if (which == 1) {
               room = "cuisine";
            } else if (which == 2) {
               room = "bain";
            } else if (which == 3) {
               room = "jardin";
            } else if (which != 4) {
               room = "salon";
            }

            mainActivity.setRoom(room);
            break;
         case 1:
            // which 0 punishes, 1 starts cleaning, and any other value calls the pet. Punishing
            // and calling do nothing at life stage 5.
            if (which == 0) {
               if (mainActivity.getLifeStage() != 5) {
                  // Any running play is stopped before the punishment animation starts.
                  mainActivity.stopPlay();
                  // A punishment counts as fair only while a mischief is pending. With none,
                  // happiness, comfort and affection all drop. With one, affection and energy rise
                  // and the other two drop by less. For example, happiness 50 becomes 30 when the
                  // punishment is unjust and 46 when it is fair, each result passed through
                  // clampStat.
                  if (mainActivity.mischief.isEmpty()) {
                     mainActivity.happiness = PetUtils.clampStat(mainActivity.happiness - 20.0f);
                     mainActivity.comfort = PetUtils.clampStat(mainActivity.comfort - 14.0f);
                     mainActivity.affection = PetUtils.clampStat(mainActivity.affection - 1.0f);
                     mainActivity.startMotion(3, 2600);
                     mainActivity.showMessage("😢 Punition injuste : son bonheur et ses câlins baissent.");
                     mainActivity.addLog("Punition injuste.");
                  } else {
                     mainActivity.affection = PetUtils.clampStat(mainActivity.affection + 4.0f);
                     mainActivity.energy = PetUtils.clampStat(mainActivity.energy + 1.0f);
                     mainActivity.happiness = PetUtils.clampStat(mainActivity.happiness - 4.0f);
                     mainActivity.comfort = PetUtils.clampStat(mainActivity.comfort - 2.0f);
                     mainActivity.startMotion(3, 1800);
                     mainActivity.showMessage("⚠ La punition est justifiée. La bêtise doit encore être nettoyée.");
                     mainActivity.addLog("Punition justifiée après une bêtise.");
                  }

                  // Both outcomes are saved and the screen is redrawn. The mischief field is not
                  // touched here, so cleaning is still needed afterwards.
                  mainActivity.saveState();
                  mainActivity.refreshUi();
               }
            } else if (which == 1) {
               if (mainActivity.mischief.isEmpty()) {
                  mainActivity.showMessage("Il n’y a aucune bêtise à nettoyer.");
               } else if (!mainActivity.mischiefRoom.isEmpty() && !mainActivity.room.equals(mainActivity.mischiefRoom)) {
                  mainActivity.showMessage("Retourne dans la pièce où la bêtise a été faite.");
               } else {
                  // The scrub state is reset so progress starts from zero, with the mark shown
                  // fully opaque and at scale 1.
                  mainActivity.scrubbing = true;
                  mainActivity.scrubDistance = 0.0f;
                  mainActivity.scrubView.setVisibility(View.VISIBLE);
                  mainActivity.scrubSprite.setAlpha(1.0f);
                  mainActivity.scrubSprite.setScaleX(1.0f);
                  mainActivity.scrubSprite.setScaleY(1.0f);
                  mainActivity.showMessage("Frotte avec ton doigt directement sur la bêtise.");
               }
            } else if (mainActivity.getLifeStage() != 5) {
               StringBuilder builder;
               String name;
               String suffix;
               // A pet that is already walking is not given a new target; only a note is shown.
               if (mainActivity.isWalking()) {
                  builder = new StringBuilder("🌿 ");
                  name = mainActivity.petName;
                  suffix = " est encore en promenade.";
               } else {
                  // Before the new walk, play, dragging, pending events, timers and the current
                  // motion are all cleared, with pendingA and pendingB set to -1, so nothing left
                  // over interrupts the call.
                  mainActivity.stopPlay();
                  if (mainActivity.dragger != null) {
                     mainActivity.dragger.reset();
                  }

                  mainActivity.pendingA = -1;
                  mainActivity.pendingB = -1;
                  mainActivity.lastEventAt = 0L;
                  mainActivity.hasWaiting = false;
                  mainActivity.shown = false;
                  mainActivity.elapsedMs = 0L;
                  mainActivity.endMotion();
                  mainActivity.motionState = 1;
                  // The destination is the spot picked by pickWaypoint. It is stored both as an
                  // index in targetSpot and as coordinates in targetX and targetY.
                  int waypoint = mainActivity.pickWaypoint();
                  float[][] points = mainActivity.getSpots();
                  mainActivity.targetSpot = waypoint;
                  float[] point = points[waypoint];
                  mainActivity.targetX = point[0];
                  mainActivity.targetY = point[1];
                  // The pet turns towards the spot before it walks there.
                  mainActivity.faceTowards(mainActivity.targetX - mainActivity.petX, mainActivity.targetY - mainActivity.petY);
                  // called and moving mark a summoned walk that starts now, and both animation
                  // frame counters restart at 0.
                  mainActivity.called = true;
                  mainActivity.moving = true;
                  mainActivity.walkStart = System.currentTimeMillis();
                  mainActivity.idleFrame = 0;
                  mainActivity.walkFrame = 0;
                  builder = new StringBuilder("📣 ");
                  name = mainActivity.petName;
                  suffix = " arrive !";
               }
               // The prefix, pet name and suffix are handed to showJoined, together with the
               // activity, to display the message.
               com.google.android.gms.internal.play_billing.Texts.showJoined(builder, name, suffix, mainActivity);
            }
            break;
         case 2:
             // All pending handler work is dropped first, so that no posted task runs during or
             // after the wipe.
             mainActivity.handler.removeCallbacksAndMessages(null);
             // Six per-pet stores, one for each slot index from 0 to 5, are cleared, followed by
             // the shared stores. commit writes each change synchronously, so all of them are
             // empty before the chooser starts.
             for (int index = 0; index < 6; ++index) {
                 mainActivity.getSharedPreferences(PetUtils.petPrefsName(index), Context.MODE_PRIVATE).edit().clear().commit();
             }
             mainActivity.getSharedPreferences("pet_profiles_v079", Context.MODE_PRIVATE).edit().clear().commit();
             mainActivity.getSharedPreferences("player_progress_v0815", Context.MODE_PRIVATE).edit().clear().commit();
             mainActivity.getSharedPreferences("conservation_v0815", Context.MODE_PRIVATE).edit().clear().commit();
             mainActivity.getSharedPreferences("pet", Context.MODE_PRIVATE).edit().clear().commit();
             Intent restartIntent = new Intent(mainActivity, PetChooserActivity.class);
             // The flags start the chooser as a fresh task with no back stack.
             restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
             mainActivity.startActivity(restartIntent);
             mainActivity.finish();
             break;
         case 3:
            mainActivity.setRoom("soins");
            break;
         case 4:
            mainActivity.showPreservation();
            break;
         case 5:
            mainActivity.confirmChangePet();
            break;
         case 6:
            // The current pet is saved only when one is loaded.
            if (mainActivity.currentPet != null) {
               mainActivity.saveState();
            }

            if (mainActivity.dragger != null) {
               mainActivity.dragger.reset();
            }

            if (mainActivity.gameController != null) {
               mainActivity.gameController.stop();
            }

            // returning is set before the activity leaves for the chooser, and replace_slot
            // carries the current profileSlot along with the intent.
            mainActivity.returning = true;
            Intent intent = new Intent(mainActivity, PetChooserActivity.class);
            intent.putExtra("replace_slot", mainActivity.profileSlot);
            // A 24-byte random token becomes 48 lowercase hex characters. Masking with 255 keeps
            // negative bytes to two digits, so -1 becomes ff. The same string is committed under
            // pending_token and also sent as an intent extra.
            byte[] bytes = new byte[24];
            RandomHolder.random.nextBytes(bytes);
            StringBuilder tokenBuilder = new StringBuilder(48);
            for (int i = 0; i < 24; ++i) {
               tokenBuilder.append(String.format("%02x", bytes[i] & 255));
            }
            String token = tokenBuilder.toString();
            mainActivity.getSharedPreferences("internal_navigation_v1", Context.MODE_PRIVATE).edit().putString("pending_token", token).commit();
            intent.putExtra("com.fenviria.monpetitleopard.extra.INTERNAL_TOKEN", token);
            mainActivity.startActivity(intent);
            mainActivity.finish();
            break;
         case 7:
            mainActivity.confirmChangePet();
            break;
         default:
            // For any unlisted code, busy is cleared and the zoo or nature choice shows again.
            mainActivity.busy = false;
            mainActivity.showReleaseChoice();
      }
   }
}
