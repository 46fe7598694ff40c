/*
 * Draws a revolver game screen frame by frame and exposes the screen rectangles its drawing uses.
 * DoInitState must run first, because it creates the GunPlay_Revolver_State that every draw and
 * rect method reads. DoLoadCache then starts the bitmap load, and until the cache reports Loaded,
 * DoOnDraw shows only a loading screen. After that, each DoOnDraw advances the state and draws
 * either the play view or the reload view. It then steps the shot countdown held in state.cookie.
 * The public Get...Rect methods recompute the same geometry the draw methods paint into.
 */
package com.raldeza.realgunshots.vs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshots.ResourceManager;
import com.raldeza.realgunshotslib.DisplayManager;
import com.raldeza.realgunshotslib.GUtils;
import com.raldeza.realgunshotslib.GlobalResourceManager;
import com.raldeza.realgunshotslib.GunPlayView;

public class GunPlay_Revolver_Processor implements IProcessor {

    private GunPlayView view;
    private GunPlay_Revolver_TouchListener listener;
    /**
     * Created in DoInitState and never replaced afterwards, so every method below assumes
     * DoInitState has already run.
     */
    private GunPlay_Revolver_State state;
    private long last = 0;

    public GunPlay_Revolver_State GetState() {
        return state;
    }

    @Override
    public boolean CanProcess(GunInfo gunInfo) {
        return (gunInfo.bmpID == R.drawable.handgun_taurus_44) || (gunInfo.bmpID == R.drawable.handgun_taurus_66)
                || (gunInfo.bmpID == R.drawable.handgun_raging_bull);
    }

    @Override
    public void DoInitState(GunPlayView gunPlayView, GunInfo info) {
        view = gunPlayView;
        state = new GunPlay_Revolver_State();
        listener = new GunPlay_Revolver_TouchListener(this);
        state.SetGunInfo(info);
    }

    @Override
    public void DoLoadCache() {
        state.setCache(new CacheManager());
        state.ASyncLoadCache();
    }

    private void DrawFlash(Canvas canvas, Rect gunRect) {
        // The flash shows during the first FireTotalFrame frames of a shot, where elapsed =
        // ShootTotalFrame - cookie. With ShootTotalFrame 10 and FireTotalFrame 3, cookie values
        // 10, 9 and 8 give elapsed 0 to 2 and a flash, and from cookie 7 onward there is none.
        if (state.cookie > 0 && state.ShootTotalFrame - state.cookie < state.FireTotalFrame) {
            Paint paint = new Paint();
            Rect rect = new Rect();
            Bitmap fire = GlobalResourceManager.GetBitmap(R.drawable.fire);

            // Fire height is percentage of gun height
            int fireHeight = (int) (gunRect.height() * state.normalInfo.fireHeight);
            // Keep the fire bitmap's aspect ratio
            int fireWidth = fire.getWidth() * fireHeight / fire.getHeight();
            // The fire image is placed left of the gun rect, with a gap of fireSpace times the gun
            // width. Its top sits fireStart times the gun height below the gun top.
            rect.right = (int) (gunRect.left - gunRect.width() * state.normalInfo.fireSpace);
            rect.left = rect.right - fireWidth;
            rect.top = (int) (gunRect.top + gunRect.height() * state.normalInfo.fireStart);
            rect.bottom = rect.top + fireHeight;
            canvas.drawBitmap(fire, null, rect, paint);

            // Draw flash background
            rect.top = 0;
            rect.left = 0;
            // The flash bitmap is stretched over the whole canvas, so it lies over everything
            // drawn earlier in the frame.
            rect.right = DisplayManager.GetCanvasWidth();
            rect.bottom = DisplayManager.GetCanvasHeight();
            canvas.drawBitmap(GlobalResourceManager.GetBitmap(R.drawable.flash), null, rect, paint);
        }
    }

    /**
     * Chooses the firing-pose bitmap once a shot's flash phase has passed (cookie > 0 and elapsed
     * >= FireTotalFrame), and the normal bitmap otherwise. It fits that bitmap into the area from
     * 10% of the canvas width to the right edge, at full canvas height, and returns the rect it
     * lands in. Callers also invoke it with a null canvas to obtain that rect.
     */
    private Rect DrawGun(Canvas canvas) {
        GunInfo gunInfo;
        if ((state.cookie > 0) && (state.ShootTotalFrame - state.cookie) >= state.FireTotalFrame) {
            gunInfo = state.fireInfo;
        } else {
            gunInfo = state.normalInfo;
        }
        Rect rect = new Rect();
        rect.left = (int) (DisplayManager.GetCanvasWidth() * 0.10f);
        rect.top = 0;
        rect.right = DisplayManager.GetCanvasWidth();
        rect.bottom = DisplayManager.GetCanvasHeight();
        return GUtils.DrawBitmapInRect(rect, gunInfo.bmp, canvas, 1);
    }

    /**
     * Sizes one bullet of the bottom row. It starts at 10% of the canvas height with the bitmap's
     * aspect ratio, then widens the bullet when the whole row would span under a quarter of the
     * canvas width. Example: canvas 1000x500 with a 20x100 bitmap and six chambers gives height 50
     * and width 10. Since 60 < 250, the width becomes 41 and the height 205.
     */
    private Rect GetBulletRect() {
        Bitmap bullet = state.cache.GetBitmap(R.drawable.revolver_bullet);
        int height = (int) (DisplayManager.GetCanvasHeight() * 0.1f);
        int width = bullet.getWidth() * height / bullet.getHeight();
        float size = DisplayManager.GetCanvasWidth() * 0.25f;
        // The chamberSize > 0 test keeps the division below from running while chamberSize is
        // still 0, before InitResources sets it.
        if (state.chamberSize * width < size && state.chamberSize > 0) {
            width = (int) (size / state.chamberSize);
            height = bullet.getHeight() * width / bullet.getWidth();
        }

        size = DisplayManager.GetCanvasWidth();
        // This second clamp keeps the row inside the canvas width. Only the width shrinks here, so
        // the height is left as computed above.
        if (state.chamberSize * width > size) {
            width = (int) (size / state.chamberSize);
        }
        Rect rect = new Rect();
        rect.left = 0;
        rect.right = width;
        rect.top = 0;
        rect.bottom = height;
        return rect;
    }

    /**
     * In PLAY mode, returns the bottom-left strip that DrawBullet fills, chamberSize bullets wide.
     * In any other mode, it returns the vertical six-bullet column of the reload screen.
     */
    public Rect GetBulletsRect(int Mode) {
        Rect rect = GetBulletRect();
        Rect re = new Rect();
        if (Mode == GunPlay_Revolver_State.PLAY) {
            re.bottom = DisplayManager.GetCanvasHeight();
            re.left = 0;
            re.right = state.chamberSize * rect.width();
            re.top = re.bottom - rect.height();

        } else {
            // Repeats the sizing from DrawReloadingBullet step for step, so the returned column
            // matches what that method draws. Change both together.
            Bitmap bullet = GetRotatedBitmap(state.getCache().GetBitmap(R.drawable.revolver_bullet), 1.0f, 90.0f);
            int width = (int) (DisplayManager.GetCanvasWidth() * 0.3f);
            int height = width * bullet.getHeight() / bullet.getWidth();
            if (height * 6 > DisplayManager.GetCanvasHeight()) {
                height = DisplayManager.GetCanvasHeight() / 6;
                width = bullet.getWidth() * height / bullet.getHeight();
            }
            int startX = (int) (0.2f * width);
            int startY = (DisplayManager.GetCanvasHeight() - height * 6) / 2;
            re.left = startX;
            re.top = startY;
            re.right = startX + width;
            re.bottom = re.top + height * 6;
            // The 90-degree rotation makes GetRotatedBitmap return a new bitmap, so this recycles
            // only that copy and not the cached source.
            bullet.recycle();
        }
        return re;
    }

    /**
     * Builds a square icon next to the bullet strip. Its side is the larger of the strip height
     * and 15% of the canvas height.
     */
    public Rect GetTargetIconRect() {
        Rect rect = GetBulletsRect(GunPlay_Revolver_State.PLAY);
        int height = rect.height();
        int newHeight = (int) (DisplayManager.GetCanvasHeight() * 0.15f);
        height = Math.max(height, newHeight);
        // Example: six bullets 100 wide give a strip ending at 600. On a 1000-wide canvas that is
        // at least 500, so the icon goes above the strip, aligned to its left edge. A narrower
        // strip keeps the icon on the same baseline, one bullet width to its right.
        if (rect.right >= DisplayManager.GetCanvasWidth() / 2) {
            // Rect at top
            rect.bottom = rect.top;
            rect.top = rect.top - height;
            rect.right = rect.left + height;
        } else {
            // Rect at bottom
            int bulletWidth = GetBulletRect().width();
            rect.left = rect.right + bulletWidth;
            rect.right = rect.left + height;
            rect.top = rect.bottom - height;
        }
        return rect;
    }

    private void DrawShootingTargetIcon(Canvas canvas) {
        Rect rect = GetTargetIconRect();
        Bitmap icon = state.getCache().GetBitmap(R.drawable.target_icon);
        GUtils.DrawBitmapInRect(rect, icon, canvas, 0);
    }

    private void DrawBullet(Canvas canvas) {
        Bitmap bullet = state.cache.GetBitmap(R.drawable.revolver_bullet);
        Bitmap bulletEmpty = state.cache.GetBitmap(R.drawable.revolver_bullet_empty);
        // When the gun series equals allSerials[1], the shotgun bullet images from the global
        // resource manager replace the cached revolver ones.
        if (state.normalInfo.gunSeries.equalsIgnoreCase(ResourceManager.allSerials[1])) {
            bullet = GlobalResourceManager.GetBitmap(R.drawable.shotgun_bullet);
            bulletEmpty = GlobalResourceManager.GetBitmap(R.drawable.shotgun_bullet_empty);
        }
        Rect rect = GetBulletRect();

        Paint paint = new Paint();
        for (int i = 0; i < state.chamberSize; i++) {
            Rect re = new Rect();
            re.left = i * rect.width();
            re.right = re.left + rect.width();
            re.bottom = DisplayManager.GetCanvasHeight();
            re.top = re.bottom - rect.height();

            // Loaded slots are filled from the left by count only, so the row does not reflect
            // which chambers actually hold bullets.
            if (i < state.GetTotalBullets()) {
                canvas.drawBitmap(bullet, null, re, paint);
            } else {
                canvas.drawBitmap(bulletEmpty, null, re, paint);
            }
        }
    }

    /**
     * Places the chance area right of the target icon, with a gap of a tenth of the icon height
     * and a width of 10/6 of that height. Example: height 60 gives a gap of 6 and a width of 100.
     */
    public Rect GetBangChanceRect() {
        Rect re = GetTargetIconRect();
        int padding = re.height();
        re.left = re.right + padding / 10;
        re.right = (int) (re.left + 10.0f * padding / 6.0f);
        return re;
    }

    private void DrawPlayBangChance(Canvas canvas) {
        Rect rect = GetBangChanceRect();
        Paint paint = new Paint();
        if (!state.showChanceNumber) {
            canvas.drawBitmap(state.cache.GetBitmap(R.drawable.bang_chance), null, rect, paint);
        } else {
            // The colour runs from green at chance 0 to red at chance 1. For example, chance 0.25
            // gives rgb(63, 191, 0) and the text "25%". The text is 80% of the rect height, with
            // its baseline a tenth of the height above the bottom.
            float chance = state.chanceCalculator.GetChance();
            paint.setColor(Color.rgb((int) (chance * 255), (int) ((1.0f - chance) * 255), 0));
            paint.setTextSize(rect.height() * 0.8f);
            paint.setAntiAlias(true);
            int chanceNumber = (int) (100 * chance);
            String chanceString = String.valueOf(chanceNumber);

            canvas.drawText(chanceString + "%", rect.left, rect.bottom - rect.height() / 10, paint);
        }
    }


    @Override
    public void DoOnDraw(Canvas canvas) {
        // Next runs before any drawing, so an auto-reload it performs shows up in this same frame.
        state.Next();
        long now = System.currentTimeMillis();
        String s = "Inverval == " + String.valueOf(now - last);
        last = now;

        if (state.getCache() != null && state.getCache().GetCacheStatus() == CacheManager.Loaded) {
            // Recyle loading bitmap
            if (!state.alreadyLoadedBG) {
                state.alreadyLoadedBG = true;
                if (null != state.loadingBmp && !state.loadingBmp.isRecycled()) {
                    state.loadingBmp.recycle();
                }
            }
            // Clear the canvas first
            canvas.drawColor(Color.BLACK);

            if (state.Mode == GunPlay_Revolver_State.RELOAD) {
                DrawReloading(canvas);
            } else {
                // Get the gun rect without drawing, then draw
                Rect gunRect = DrawGun(null);
                DrawGun(canvas);

                // Spin cylinder
                if (state.frameNumber % 2 == 0 && now - state.lastSpinStartTime <= state.spinTime) {
                    DrawSpinCylinder(canvas);
                }

                DrawBullet(canvas);
                DrawShootingTargetIcon(canvas);
                DrawPlayBangChance(canvas);
                // The flash is drawn last in the play view, so it lies over the gun, the bullets
                // and the indicators.
                DrawFlash(canvas, gunRect);
            }

            //for shot animation
            if ((state.ShootTotalFrame - state.cookie) == 0) {
                state.fireInfo.playFireSound();
                GUtils.vibrate(200);
            }
            // Counts down once per loaded frame. When the count reaches 0 with fireAgain set, a
            // new shot starts at once, so its first frame triggers the sound check above on the
            // next draw.
            state.cookie--;
            if (state.cookie == 0) {
                if (state.fireAgain) {
                    state.fireAgain = false;
                    state.cookie = state.ShootTotalFrame;
                }
            }
        } else {
            GUtils.DrawLoading(canvas, state);
        }

    }

    private void DrawDebugRect(Canvas canvas, Rect rect) {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rect, paint);
    }

    /**
     * Maps src, given in screen coordinates inside gunRect, back to pixels of gunBmp by scaling
     * with bitmap size over rect size, then draws that region into dst. Example: gunRect left 100
     * and width 800, with a bitmap 400 wide. A src.left of 300 becomes (300 - 100) * 400 / 800 =
     * 100.
     */
    private void DrawFromOriginBmp(Canvas canvas, Paint paint, Bitmap gunBmp, Rect gunRect, Rect src, Rect dst) {
        Rect newSrc = new Rect();
        newSrc.left = (src.left - gunRect.left) * gunBmp.getWidth() / gunRect.width();
        newSrc.right = newSrc.left + src.width() * gunBmp.getWidth() / gunRect.width();
        newSrc.top = (src.top - gunRect.top) * gunBmp.getHeight() / gunRect.height();
        newSrc.bottom = newSrc.top + src.height() * gunBmp.getHeight() / gunRect.height();
        canvas.drawBitmap(gunBmp, newSrc, dst, paint);
    }

    /**
     * Redraws slices of the normal gun bitmap over the cylinder area. First, the slice at 20%–30%
     * of the cylinder height is stretched over the whole cylinder. Then the slice at 30%–65% is
     * repeated at offsets of 13% and 60%, shifting the cylinder's look.
     */
    private void DrawSpinCylinder(Canvas canvas) {
        Rect cylinder = GetPlayCylinderRect();

        Rect gunRect = DrawGun(null);
        Bitmap gunBmp = state.normalInfo.bmp;

        Paint paint = new Paint();
        Rect src = new Rect(cylinder);
        src.top = (int) (cylinder.top + 0.2f * cylinder.height());
        src.bottom = (int) (src.top + 0.1f * cylinder.height());
        Rect dst = new Rect(cylinder);
        DrawFromOriginBmp(canvas, paint, gunBmp, gunRect, src, dst);

        src.top = (int) (cylinder.top + 0.3f * cylinder.height());
        src.bottom = (int) (src.top + 0.35f * cylinder.height());
        dst.top = (int) (cylinder.top + 0.13f * cylinder.height());
        dst.bottom = (int) (dst.top + 0.35f * cylinder.height());
        DrawFromOriginBmp(canvas, paint, gunBmp, gunRect, src, dst);

        dst.top = (int) (cylinder.top + 0.6f * cylinder.height());
        dst.bottom = (int) (dst.top + 0.35f * cylinder.height());
        DrawFromOriginBmp(canvas, paint, gunBmp, gunRect, src, dst);
    }

    /**
     * Narrows the gun rect to the cylinder using fixed fractions per gun bitmap. Any other bitmap
     * gets the whole gun rect back. The compound += assignments truncate the float offsets to int.
     */
    public Rect GetPlayCylinderRect() {
        Rect gunRect = DrawGun(null);
        int height = gunRect.height();
        int width = gunRect.width();

        if (state.normalInfo.bmpID == R.drawable.handgun_taurus_66) {
            gunRect.left += 0.54f * width;
            gunRect.right = (int) (gunRect.left + 0.14f * width);
            gunRect.top += 0.19f * height;
            gunRect.bottom = (int) (gunRect.top + 0.23f * height);
        }

        if (state.normalInfo.bmpID == R.drawable.handgun_taurus_44) {
            gunRect.left += 0.43f * width;
            gunRect.right = (int) (gunRect.left + 0.16f * width);
            gunRect.top += height * 0.15f;
            gunRect.bottom = (int) (gunRect.top + 0.24f * height);
        }

        if (state.normalInfo.bmpID == R.drawable.handgun_raging_bull) {
            gunRect.left += 0.59f * width;
            gunRect.right = (int) (gunRect.left + 0.135f * width);
            gunRect.top += height * 0.15f;
            gunRect.bottom = (int) (gunRect.top + 0.275f * height);
        }
        return gunRect;
    }

    @Override
    public View.OnTouchListener GetOnTouchListener() {
        return listener;
    }

    @Override
    public int GetRefreshRate() {
        return 30;
    }

    /********************** Reload *******************************/
    private void DrawReloading(Canvas canvas) {
        // The bullet column must be drawn first, because it sets state.bulletEnd, which the
        // cylinder and back-button rects are derived from.
        DrawReloadingBullet(canvas);
        DrawReloadingCylinder(canvas);
        DrawReloadingBack(canvas);
    }

    /**
     * Scales first, then rotates. When the scale is within 0.01 of 1 and the angle within 0.001
     * degrees of 0, the input object itself is returned, so a caller that recycles the result
     * would recycle the input in that case.
     */
    private static Bitmap GetRotatedBitmap(Bitmap bitmap, float scale, float degrees) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (Math.abs(scale - 1) > 0.01f || Math.abs(degrees) > 0.001f) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
        return bitmap;
    }

    /**
     * Draws six rotated bullets in a column. Each is 30% of the canvas width, reduced when six of
     * them would be taller than the canvas. The column is inset by a fifth of a bullet width and
     * centred vertically. The count is fixed at six here, not chamberSize.
     */
    private void DrawReloadingBullet(Canvas canvas) {
        Bitmap origin_bullet = state.getCache().GetBitmap(R.drawable.revolver_bullet);
        Bitmap origin_bullet_empty = state.getCache().GetBitmap(R.drawable.revolver_bullet_empty);
        Bitmap bullet = GetRotatedBitmap(origin_bullet, 1.0f, 90.0f);
        Bitmap bulletEmpty = GetRotatedBitmap(origin_bullet_empty, 1.0f, 90.0f);

        Paint paint = new Paint();

        int width = (int) (DisplayManager.GetCanvasWidth() * 0.3f);
        int height = width * bullet.getHeight() / bullet.getWidth();
        if (height * 6 > DisplayManager.GetCanvasHeight()) {
            height = DisplayManager.GetCanvasHeight() / 6;
            width = bullet.getWidth() * height / bullet.getHeight();
        }
        int startX = (int) (0.2f * width);
        int startY = (DisplayManager.GetCanvasHeight() - height * 6) / 2;
        int total = state.GetTotalBullets();
        Rect re = new Rect();
        for (int i = 0; i < 6; i++) {
            re.left = startX;
            re.top = startY + i * height;
            re.right = re.left + width;
            re.bottom = re.top + height;
            // Records the column's right edge, which GetReloadingCylinderRect uses to centre the
            // cylinder in the space to its right.
            state.bulletEnd = re.right;
            // The top 6 - total rows show bullets still to be loaded, and the rest show empty
            // slots. For example, with four bullets loaded, rows 0 and 1 are full and rows 2 to 5
            // are empty.
            if (i < 6 - total) {
                canvas.drawBitmap(bullet, null, re, paint);
            } else {
                canvas.drawBitmap(bulletEmpty, null, re, paint);
            }
        }
        bullet.recycle();
        bulletEmpty.recycle();
    }

    /**
     * Returns the square for chamber i on a circle of radius 0.615 times half the cylinder width,
     * with a half-side of 0.43 times that radius. Example: a cylinder 400 wide gives radius 123
     * and half-side about 52.
     */
    public Rect GetReloadingBulletHole(int i) {
        Rect cylinder = GetReloadingCylinderRect();
        // 0 - 5
        float size = 0.615f * cylinder.width() / 2.0f;
        float holeWidth = 0.43f * size;
        // rotate
        float angle = 27.0f;
        // Chambers sit 60 degrees apart, starting at 27 degrees counterclockwise from the right.
        // For i = 0 this gives a centre about 110 px right of and 56 px above the cylinder centre
        // when the radius is 123.
        float real = i * 60 + angle;
        double rad = real * Math.PI / 180.0f;
        double x = cylinder.centerX() + size * Math.cos(rad);
        // reverse y axis
        double y = cylinder.centerY() - size * Math.sin(rad);
        Rect re = new Rect();
        re.left = (int) (x - holeWidth);
        re.right = (int) (x + holeWidth);
        re.top = (int) (y - holeWidth);
        re.bottom = (int) (y + holeWidth);
        return re;
    }

    public Rect GetReloadingCylinderRect() {
        // The centre lies midway between the bullet column's edge and the right edge of the
        // canvas. The half-size is 80% of the smaller distance from that centre to the right or
        // bottom edge. Example: canvas 1000x500 with bulletEnd 300 gives centre (650, 250) and
        // half-size 200, so the rect is 450–850 by 50–450.
        int center_x = (DisplayManager.GetCanvasWidth() + state.bulletEnd) / 2;
        int center_y = DisplayManager.GetCanvasHeight() / 2;
        int size = Math.min(DisplayManager.GetCanvasWidth() - center_x, DisplayManager.GetCanvasHeight() - center_y);
        // The compound assignment truncates 0.8 times size back to int.
        size *= 0.8f;
        Rect re = new Rect();
        re.left = center_x - size;
        re.right = center_x + size;
        re.top = center_y - size;
        re.bottom = center_y + size;
        return re;
    }

    private void DrawReloadingCylinder(Canvas canvas) {
        Bitmap bmp = state.getCache().GetBitmap(R.drawable.handgun_revolver_cylinder);
        Rect dst = GetReloadingCylinderRect();
        Paint paint = new Paint();
        canvas.drawBitmap(bmp, null, dst, paint);

        // A bullet tail is drawn in every chamber whose flag is set, so this view follows the
        // actual chamber contents, unlike the play-view row.
        for (int i = 0; i < state.bullets.length; i++) {
            if (state.bullets[i]) {
                Rect rect = GetReloadingBulletHole(i);
                Bitmap bullet = state.getCache().GetBitmap(R.drawable.handgun_revolver_bullet_tail);
                canvas.drawBitmap(bullet, null, rect, paint);
            }
        }
    }

    public Rect GetReloadingBackRect() {
        Rect re = GetReloadingCylinderRect();
        // The margin is half the gap right of the cylinder, so the square button has side 2 *
        // margin and fills that gap at the bottom-right corner. Example: a cylinder ending at 850
        // on a 1000-wide canvas gives a 150 px square.
        int margin = (DisplayManager.GetCanvasWidth() - re.right) / 2;
        re = new Rect();
        re.left = DisplayManager.GetCanvasWidth() - 2 * margin;
        re.right = DisplayManager.GetCanvasWidth();
        re.top = DisplayManager.GetCanvasHeight() - 2 * margin;
        re.bottom = DisplayManager.GetCanvasHeight();
        return re;
    }

    private void DrawReloadingBack(Canvas canvas) {
        Paint paint = new Paint();
        Rect re = GetReloadingBackRect();
        Bitmap bmp = GlobalResourceManager.GetBitmap(R.drawable.back);
        canvas.drawBitmap(bmp, null, re, paint);
    }

}
