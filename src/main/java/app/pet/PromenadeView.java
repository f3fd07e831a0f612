/*
 * Draws a walk: a fixed map image scaled to fit the view, and the pet's bitmap moved along a fixed
 * path of map points. Its position follows progress, from 0 at the first point to 1 at the last.
 * The constructor measures the path once into cumulative lengths, and onDraw uses them to place
 * the pet at the matching distance. Nothing but the background is drawn until petBitmap is set.
 */
package app.pet;

import com.fenviria.monpetitleopard.PromenadeActivity;
import com.fenviria.monpetitleopard.R;

public final class PromenadeView extends android.view.View {
    public final PromenadeActivity activity; public final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG | android.graphics.Paint.FILTER_BITMAP_FLAG);
    public final android.graphics.Bitmap mapBitmap = android.graphics.BitmapFactory.decodeResource(getResources(), R.drawable.promenade_map);
    public android.graphics.Bitmap petBitmap;
    public int pathStep = 0; public float progress = 0f;
    /**
     * Coordinates are in the map's own 1448 × 1086 pixel space. The path starts and ends at (160,
     * 905) and goes back over some of its own stretches.
     */
    public final float[][] pathPoints = {{160f,905f},{200f,905f},{250f,860f},{330f,815f},{385f,775f},{405f,835f},{455f,900f},{590f,940f},{735f,900f},{935f,805f},{1040f,770f},{1100f,720f},{1108f,620f},{1120f,520f},{1150f,460f},{1230f,455f},{1280f,420f},{1310f,360f},{1230f,320f},{1305f,270f},{1360f,210f},{1390f,145f},{1360f,210f},{1305f,270f},{1230f,320f},{1170f,350f},{1120f,405f},{1040f,430f},{950f,420f},{890f,375f},{898f,310f},{850f,260f},{780f,250f},{710f,305f},{620f,330f},{535f,330f},{490f,270f},{405f,220f},{310f,270f},{260f,330f},{220f,370f},{250f,405f},{330f,430f},{395f,500f},{430f,575f},{400f,625f},{315f,650f},{245f,715f},{260f,760f},{330f,775f},{385f,775f},{320f,815f},{245f,860f},{200f,905f},{160f,905f}};
    public final float totalLength;
    // Longueur cumulée du chemin jusqu'à chaque point.
    public final float[] segmentLengths = new float[pathPoints.length];

    /**
     * segmentLengths[i] is the distance along the path from the first point to point i, so it only
     * rises and its last entry equals totalLength.
     */
    public PromenadeView(PromenadeActivity a) { super(a); this.activity=a; segmentLengths[0]=0f; float d=0f; for(int i=1;i<pathPoints.length;i++){float dx=pathPoints[i][0]-pathPoints[i-1][0]; float dy=pathPoints[i][1]-pathPoints[i-1][1]; d+=(float)Math.sqrt(dx*dx+dy*dy); segmentLengths[i]=d;} totalLength=d; setBackgroundColor(android.graphics.Color.rgb(37,49,30)); }
    @Override public final void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        if (mapBitmap == null || petBitmap == null) return;
        // Fits the map without distortion: a 1080 × 1920 view gives scale min(0.746, 1.768) =
        // 0.746. That yields a 1080 × 810 map with about 555 px of margin above and below.
        float scale = Math.min(getWidth() / 1448f, getHeight() / 1086f);
        float w = 1448f * scale; float h = 1086f * scale; float left = (getWidth()-w)/2f; float top = (getHeight()-h)/2f;
        android.graphics.RectF dest = new android.graphics.RectF(left, top, left+w, top+h); canvas.drawBitmap(mapBitmap, null, dest, paint);
        // Position interpolée le long du chemin selon la progression (0..1).
        float[] position; if (progress <= 0f) position = new float[]{pathPoints[0][0], pathPoints[0][1]}; else if (progress >= 1f) position = new float[]{pathPoints[pathPoints.length-1][0], pathPoints[pathPoints.length-1][1]};
        else {
            // Finds the first point whose cumulative length reaches target, then interpolates
            // between it and the previous point.
            float target = progress * totalLength; int segment=1; while (segment < segmentLengths.length && segmentLengths[segment] < target) segment++;
            segment = Math.min(segment, pathPoints.length-1);
            // The 0.001 floor keeps the division finite if two consecutive points coincide.
            float from = segmentLengths[segment-1]; float span = Math.max(0.001f, segmentLengths[segment]-from); float local = (target-from)/span;
            position = new float[]{pathPoints[segment-1][0] + (pathPoints[segment][0]-pathPoints[segment-1][0])*local, pathPoints[segment-1][1] + (pathPoints[segment][1]-pathPoints[segment-1][1])*local};
        }
        float sx = left + position[0] / 1448f * w; float sy = top + position[1] / 1086f * h;
        // The pet is drawn as a square centered on its path position, about 4 % of the drawn map
        // width and never below 24 px.
        float size = Math.max(24f, w * 0.04005525f); canvas.drawBitmap(petBitmap, null, new android.graphics.RectF(sx-size/2f, sy-size/2f, sx+size/2f, sy+size/2f), paint);
    }
}
