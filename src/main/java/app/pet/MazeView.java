/*
 * Builds one square maze per level and profile slot, draws it, and moves the pet through it with
 * swipes. The constructor carves several seeded candidate mazes by randomized depth-first search.
 * It measures each one by breadth-first search from the top-left to the bottom-right cell and
 * keeps the candidate whose shortest path is longest in openSides. onTouchEvent turns a swipe into
 * a direction, and move checks openSides before updating row and column. onDraw paints the walls,
 * the exit dot and the pet from those same fields. Reaching the bottom-right cell sets solved and
 * posts LevelCompleteRunnable, after which moves are ignored.
 */
package app.pet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.fenviria.monpetitleopard.ActivitiesActivity;

import java.util.Random;

public final class MazeView extends View {
  public final Paint dotPaint;
  // Per cell and direction (up, right, down, left): true where the side is open
  public final boolean[][][] openSides;
  public final int size;
  public final Paint wallPaint;
  public final Bitmap pet;
  public int column;
  public final ActivitiesActivity activity;
  /**
   * Touch-down position, compared with the lift position in onTouchEvent to measure the swipe.
   */
  public float downY;
  /**
   * Once true, move ignores every further input.
   */
  public boolean solved;
  /**
   * Pet's current cell. Together with column it starts at the top-left corner (0, 0).
   */
  public int row;
  public float downX;

  public MazeView(ActivitiesActivity activity, ActivitiesActivity context, int level) {
    super(context);
    this.row = 0;
    this.column = 0;
    this.solved = false;
    this.wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.activity = activity;
    // Must equal mazeSize below, because move and onDraw index openSides by size. Tier 3 gives
    // 7x7, and the grid is capped at 18x18.
    this.size = Math.min(18, GameData.levelTier(level) + 4);
    int slot = activity.profileSlot;
    int mazeSize = Math.min(18, GameData.levelTier(level) + 4);
    // More tiers give more candidates to choose from: tier 3 gives 4 attempts. If this count is
    // zero or below, the loop never runs and openSides is left null.
    int mazeAttempts = GameData.levelTier(level) + 1;
    boolean[][][] best = null;
    // Starts at -1 so the first maze that reaches the exit always replaces the null best.
    int solutionLength = -1;

    // Generate several seeded mazes and keep the one whose shortest path to the exit is longest
    attempts:
    for (int i = 0; i < mazeAttempts; i++) {
      // The seed depends only on the attempt index, the profile slot and the level, so the same
      // slot and level rebuild the same candidates. Long overflow simply wraps.
      Random random = new Random(-7046029254386353131L * i + (slot * 8191L + level * 104729L + 1296128581L));
      boolean[][][] mazePassages = new boolean[mazeSize][mazeSize][4];
      boolean[][] visited = new boolean[mazeSize][mazeSize];
      // Each cell is pushed at most once because it is marked visited when pushed, so mazeSize
      // squared entries are enough.
      int[] stackRow = new int[mazeSize * mazeSize];
      int[] stackCol = new int[mazeSize * mazeSize];
      // Direction order is up, right, down, left. This order must match the openSides indices used
      // by move and onDraw.
      int[] moveRows = new int[]{-1, 0, 1, 0};
      int[] moveCols = new int[]{0, 1, 0, -1};
      visited[0][0] = true;
      // The start cell (0, 0) is already on the stack because new int arrays are zero-filled.
      int top = 0;

      // Randomized depth-first carving starting at the top-left cell
      while (top >= 0) {
        int currentRow = stackRow[top];
        int currentCol = stackCol[top];
        int[] candidates = new int[4];
        int candidateCount = 0;

        for (int dir = 0; dir < 4; ++dir) {
          int nextRow = currentRow + moveRows[dir];
          int nextCol = currentCol + moveCols[dir];
          if (nextRow >= 0 && nextRow < mazeSize && nextCol >= 0 && nextCol < mazeSize && !visited[nextRow][nextCol]) {
            candidates[candidateCount++] = dir;
          }
        }

        // A cell with no unvisited neighbour is popped. The loop ends when top drops to -1.
        if (candidateCount == 0) {
          --top;
        } else {
          int dir = candidates[random.nextInt(candidateCount)];
          int nextRow = currentRow + moveRows[dir];
          int nextCol = currentCol + moveCols[dir];
          mazePassages[currentRow][currentCol][dir] = true;
          // The matching side of the neighbour is opened too: (dir + 2) % 4 is the opposite side,
          // for example right 1 becomes left 3. Without it, move and onDraw would disagree
          // depending on which cell they read.
          mazePassages[nextRow][nextCol][(dir + 2) % 4] = true;
          visited[nextRow][nextCol] = true;
          ++top;
          stackRow[top] = nextRow;
          stackCol[top] = nextCol;
        }
      }

      // Breadth-first search for the distance from the start to the bottom-right exit
      int length = mazePassages.length;
      // -1 marks cells the search has not reached yet.
      int[][] distance = new int[length][length];
      for (int r = 0; r < length; r++) {
        for (int c = 0; c < length; c++) {
          distance[r][c] = -1;
        }
      }

      int[] queue = new int[length * length];
      int[] stepRows = new int[]{-1, 0, 1, 0};
      int[] stepCols = new int[]{0, 1, 0, -1};
      distance[0][0] = 0;
      // A cell is stored as row * length + col. With length 7, cell (2, 3) becomes 17, and 17 / 7
      // = 2 and 17 % 7 = 3 recover it.
      queue[0] = 0;
      int queueHead = 0;
      int queueTail = 1;

      while (queueHead < queueTail) {
        int currentEncoded = queue[queueHead++];
        int currentRow = currentEncoded / length;
        int currentCol = currentEncoded % length;
        // Breadth-first order reaches the exit at its shortest distance first. The strict
        // greater-than keeps the earlier attempt when two attempts tie.
        if (currentRow == length - 1 && currentCol == length - 1) {
          if (distance[currentRow][currentCol] > solutionLength) {
            solutionLength = distance[currentRow][currentCol];
            best = mazePassages;
          }
          // Jumps to the next attempt, so the throw below is skipped whenever the exit was found.
          continue attempts;
        }

        for (int dir = 0; dir < 4; ++dir) {
          if (mazePassages[currentRow][currentCol][dir]) {
            int nextRow = currentRow + stepRows[dir];
            int nextCol = currentCol + stepCols[dir];
            if (nextRow >= 0 && nextRow < length && nextCol >= 0 && nextCol < length && distance[nextRow][nextCol] < 0) {
              distance[nextRow][nextCol] = distance[currentRow][currentCol] + 1;
              queue[queueTail++] = nextRow * length + nextCol;
            }
          }
        }
      }

      // Carving visits every cell of the connected grid, so the exit is reachable. This throw only
      // guards that invariant.
      throw new IllegalStateException("No exit");
    }

    this.openSides = best;
    this.wallPaint.setColor(Color.rgb(69, 61, 47));
    this.wallPaint.setStrokeWidth((float) activity.dp(2));
    this.wallPaint.setStyle(Paint.Style.STROKE);
    this.dotPaint.setColor(Color.rgb(226, 179, 74));
    this.dotPaint.setStyle(Paint.Style.FILL);
    long ageMs = SeedCalculator.getAgeMs(activity.prefs, System.currentTimeMillis());
    // decodeResource can return null. onDraw then draws a plain circle instead of the bitmap.
    this.pet = BitmapFactory.decodeResource(this.getResources(), PetUtils.getWalkPortraitRes(ageMs, activity.petSpecies, activity.petSex));
    this.setBackgroundColor(Color.rgb(250, 246, 235));
    this.setContentDescription("Labyrinthe tactile niveau " + level);
  }

  public final void move(int direction) {
    // Border sides are never opened by the carving, so this openSides check also keeps row and
    // column inside the grid.
    if (!this.solved && direction >= 0 && direction <= 3 && this.activity.canContinue() && this.openSides[this.row][this.column][direction]) {
      if (direction == 0) {
        --this.row;
      } else if (direction == 1) {
        ++this.column;
      } else if (direction == 2) {
        ++this.row;
      } else {
        --this.column;
      }

      this.invalidate();
      // The target is the bottom-right cell, the same cell the breadth-first search measured
      // against.
      if (this.row == this.size - 1 && this.column == this.size - 1) {
        this.solved = true;
        this.activity.mainHandler.postDelayed(new LevelCompleteRunnable(this.activity, 1), 350L);
      }

    }
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The cell side is the smaller of width / size and height / size, so the whole grid fits. ox
    // and oy centre it. For example, a 700x900 view with size 7 gives cell 100, ox 0 and oy 100.
    float cell = Math.min((float) this.getWidth() / (float) this.size, (float) this.getHeight() / (float) this.size);
    float ox = (this.getWidth() - cell * (float) this.size) / 2.0F;
    float oy = (this.getHeight() - cell * (float) this.size) / 2.0F;

    for (int row = 0; row < this.size; ++row) {
      for (int col = 0; col < this.size; ++col) {
        float x = (float) col * cell + ox;
        float y = (float) row * cell + oy;
        float right = x + cell;
        float bottom = y + cell;
        // Each cell draws its own closed sides, so a wall shared by two cells is drawn twice on
        // the same line.
        if (!this.openSides[row][col][0]) {
          canvas.drawLine(x, y, right, y, this.wallPaint);
        }

        if (!this.openSides[row][col][1]) {
          canvas.drawLine(right, y, right, bottom, this.wallPaint);
        }

        if (!this.openSides[row][col][2]) {
          canvas.drawLine(x, bottom, right, bottom, this.wallPaint);
        }

        if (!this.openSides[row][col][3]) {
          canvas.drawLine(x, y, x, bottom, this.wallPaint);
        }
      }
    }

    // The exit dot sits in the bottom-right cell, with a radius of 16% of the cell but never below
    // 4 dp.
    canvas.drawCircle(((float) this.size - 0.5F) * cell + ox, ((float) this.size - 0.5F) * cell + oy, Math.max((float) this.activity.dp(4), 0.16F * cell), this.dotPaint);
    if (this.pet != null) {
      // The bitmap is inset by 12% of the cell on every side.
      float pad = 0.12F * cell;
      canvas.drawBitmap(this.pet, null, new RectF((float) this.column * cell + ox + pad, (float) this.row * cell + oy + pad, (float) (this.column + 1) * cell + ox - pad, (float) (this.row + 1) * cell + oy - pad), null);
    } else {
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
      p.setColor(Color.rgb(70, 110, 70));
      canvas.drawCircle(((float) this.column + 0.5F) * cell + ox, ((float) this.row + 0.5F) * cell + oy, cell * 0.28F, p);
    }

  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    // Returning true on ACTION_DOWN is what makes the view receive the matching ACTION_UP.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      this.downX = event.getX();
      this.downY = event.getY();
      return true;
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      float dx = event.getX() - this.downX;
      float dy = event.getY() - this.downY;
      // A gesture shorter than 18 dp on both axes counts as a tap and does not move the pet.
      if (Math.max(Math.abs(dx), Math.abs(dy)) < (float) this.activity.dp(18)) {
        return true;
      } else {
        // The dominant axis picks the direction. When |dx| equals |dy|, the vertical branch is
        // taken.
        if (Math.abs(dx) > Math.abs(dy)) {
          this.move(dx > 0.0F ? 1 : 3);
        } else {
          this.move(dy > 0.0F ? 2 : 0);
        }

        return true;
      }
    } else {
      return true;
    }
  }
}
