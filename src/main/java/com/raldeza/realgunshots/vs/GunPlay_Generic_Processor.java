/*
 * Draws each frame of the generic gun screen and drives its shot animation, using a
 * GunPlay_Generic_State made in DoInitState along with the listener returned by
 * GetOnTouchListener. DoLoadCache must run before frames show anything but the loading screen.
 * Each DoOnDraw advances the state and computes the gun rectangle without drawing it. It then
 * paints the casing, the M1 Garand clip, the gun, the ammo, the target icon and the flash in that
 * order, so later items cover earlier ones. The state's cookie counts frames down from
 * ShootTotalFrame, and ShootTotalFrame - cookie is the current frame of a shot. The ammo row and
 * the target icon share the sizing from GetSingleBulletRect.
 */
package com.raldeza.realgunshots.vs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

import java.util.Random;

public class GunPlay_Generic_Processor implements IProcessor {

    private GunPlay_Generic_State state;
    private GunPlay_Generic_TouchListener listener;
    private GunPlayView view;
    /**
     * Shared by flash jitter, casing picks and landing points. DrawM1GarandClip reseeds it with
     * the shot time, so values drawn after it in the same frame follow from that seed.
     */
    private Random rd = new Random();
    /**
     * Time of the previous DoOnDraw, updated every frame.
     */
    private long last = 0;

    /**
     * Blink period in ms for an empty ammo display; disappear is the hidden part of each period.
     */
    private long cycle = 1500;

    private long disappear = 700;

    @Override
    public int GetRefreshRate() {
        // The result depends only on the gun's series: 0 for allSerials[5], 50 for allSerials[0],
        // 30 for every other series.
        if (state.normalInfo.gunSeries.equalsIgnoreCase(ResourceManager.allSerials[5])) {
            return 0;
        }

        if (state.normalInfo.gunSeries.equalsIgnoreCase(ResourceManager.allSerials[0])) {
            return 50;
        }
        return 30;
    }

    @Override
    public boolean CanProcess(GunInfo palyInfo) {
        return true;
    }

    @Override
    public void DoInitState(GunPlayView view, GunInfo palyInfo) {
        this.view = view;
        state = new GunPlay_Generic_State();
        listener = new GunPlay_Generic_TouchListener(this);
        state.SetGunInfo(palyInfo);
    }

    @Override
    public void DoLoadCache() {
        state.setCache(new CacheManager());
        state.ASyncLoadCache();
    }

    public GunPlay_Generic_State GetState() {
        return state;
    }

    private void DrawFlash(Canvas canvas, Rect rectGun) {
        // Drawn only during the first FireTotalFrame frames of a shot. For example, with
        // ShootTotalFrame 10 and FireTotalFrame 3, cookie values 10, 9 and 8 draw a flash.
        if (state.cookie > 0 && state.ShootTotalFrame - state.cookie < state.FireTotalFrame) {

            Paint p = new Paint();
            Rect rt = new Rect();

            Bitmap fire = GlobalResourceManager.GetBitmap(R.drawable.fire);
            // Flame height is a fraction of the gun height, and the width keeps the bitmap's
            // aspect. Gun height 400 and fireHeight 0.25 give 100 px, and a 200x100 flame bitmap
            // then gives a width of 200.
            int fire_height = (int) (rectGun.height() * state.normalInfo.fireHeight);
            int fire_width = fire_height * fire.getWidth() / fire.getHeight();

            float fireStart = state.normalInfo.fireStart;
            // 由于M134加特林有一下6管子的抖动，所以需要变动一点点Y轴渲染的位置
            if (state.normalInfo != null && state.normalInfo.gunName.equalsIgnoreCase("M134 Gatling Gun")) {
                // rd.nextFloat() * 2 - 1 lies in [-1, 1), so each frame the flame's top shifts by
                // up to 0.15 * fireHeight of the gun height either way.
                fireStart = fireStart + (float) 0.15 * (1 * rd.nextFloat() * 2 - 1) * state.normalInfo.fireHeight;
            }

            // The flame's right edge sits fireSpace gun-widths left of the gun rectangle, and the
            // flame extends further left.
            rt.right = (int) (rectGun.left - rectGun.width() * state.normalInfo.fireSpace);
            rt.left = rt.right - fire_width;
            rt.top = (int) (rectGun.top + rectGun.height() * fireStart);
            rt.bottom = rt.top + fire_height;
            canvas.drawBitmap(fire, null, rt, p);

            // 开火的时候，整个屏幕再叠加一层闪光
            rt.top = 0;
            rt.left = 0;
            rt.right = DisplayManager.GetCanvasWidth();
            rt.bottom = DisplayManager.GetCanvasHeight();
            canvas.drawBitmap(GlobalResourceManager.GetBitmap(R.drawable.flash), null, rt, p);
        }
    }

    private Bitmap GetRandomCasing() {
        // idx runs from 0 to 4, so each of the five casing bitmaps is equally likely; series
        // allSerials[1] uses the shotgun set.
        int idx = rd.nextInt(5);
        if (state.normalInfo.gunSeries.equalsIgnoreCase(ResourceManager.allSerials[1])) {

            // 这是霰弹枪弹头
            return idx == 0 ? GlobalResourceManager.GetBitmap(R.drawable.shotgun_casing_0)
                    : idx == 1 ? GlobalResourceManager.GetBitmap(R.drawable.shotgun_casing_1) : idx == 2 ? GlobalResourceManager
                            .GetBitmap(R.drawable.shotgun_casing_2) : idx == 3 ? GlobalResourceManager
                            .GetBitmap(R.drawable.shotgun_casing_3) : idx == 4 ? GlobalResourceManager
                            .GetBitmap(R.drawable.shotgun_casing_4) : GlobalResourceManager
                            .GetBitmap(R.drawable.shotgun_casing_4);
        }

        // 这些是子弹弹头
        return idx == 0 ? GlobalResourceManager.GetBitmap(R.drawable.casing_0) : idx == 1 ? GlobalResourceManager
                .GetBitmap(R.drawable.casing_1) : idx == 2 ? GlobalResourceManager.GetBitmap(R.drawable.casing_2)
                : idx == 3 ? GlobalResourceManager.GetBitmap(R.drawable.casing_3) : idx == 4 ? GlobalResourceManager
                        .GetBitmap(R.drawable.casing_4) : GlobalResourceManager.GetBitmap(R.drawable.casing_4);
    }

    private void DrawCasing(Canvas canvas, Rect rectGun) {
        if (state.cookie > 0) {

            Bitmap b = this.GetRandomCasing();
            // A casing is a tenth of the gun height, or a fifth for series allSerials[1]; its
            // width keeps the bitmap's aspect.
            int casing_height = rectGun.height() / 10;
            if (state.normalInfo.gunSeries.equalsIgnoreCase(ResourceManager.allSerials[1])) {
                casing_height = rectGun.height() / 5;
            }
            int casing_width = casing_height * b.getWidth() / b.getHeight();

            int currentFrame = state.ShootTotalFrame - state.cookie;
            // 第一帧进入，先要瞬移一下，然后更新方向。
            if (currentFrame == 0 || state.bulletEndX < rectGun.left) {
                state.bulletEndX = rectGun.left + rectGun.width() * (0.7f + rd.nextFloat() * 0.7f);
            }
            int end_x = (int) state.bulletEndX;
            final int end_y = DisplayManager.GetCanvasHeight();// 最底下
            // Start point in tenths of the gun rectangle, changed per gun bitmap so the casing
            // appears at the right spot on each model.
            int start_x = 5;
            int start_y = 2;
            if (state.normalInfo != null) {
                switch (state.normalInfo.bmpID) {
                case R.drawable.assaultrifle_c7a2:
                    start_x = 6;
                    break;
                case R.drawable.assaultrifle_m16:
                    start_y = 6;
                    break;
                case R.drawable.assaultrifle_fs2000:
                    start_x = 3;
                    start_y = 2;
                    // This model ejects to the left. The landing x falls between 0 and 0.7 *
                    // rectGun.left, derived from the one picked above, so it too is kept for the shot.
                    end_x = (int) (rectGun.left - rectGun.left
                            * ((state.bulletEndX - rectGun.left) / rectGun.width() - 0.4f));
                    break;
                case R.drawable.assaultrifle_sg552:
                    start_y = 4;
                    break;
                case R.drawable.assaultrifle_famasf1:
                    start_x = 7;
                    break;
                case R.drawable.sniperrifle_m21:
                case R.drawable.sniperrifle_pgmhecate2:
                    start_x = 6;
                    break;
                case R.drawable.machinegun_m134d:
                    start_x = 7;
                    start_y = 2;
                    break;
                case R.drawable.submachinegun_steyr_tmp:
                    start_x = 7;
                    break;
                }
            }

            start_x = rectGun.left + rectGun.width() * start_x / 10;
            start_y = rectGun.top + rectGun.height() * start_y / 10;

            // Straight-line motion over ShootTotalFrame frames in integer steps. start_y 100,
            // end_y 1100 and 10 frames give 100 px per frame, so frame 3 sits at y 400. Truncation
            // can stop the last position short of the end point.
            int diff_x = (end_x - start_x) / state.ShootTotalFrame;
            int diff_y = (end_y - start_y) / state.ShootTotalFrame;

            int cur_x = start_x + currentFrame * diff_x;
            int cur_y = start_y + currentFrame * diff_y;

            Paint p = new Paint();
            Rect rt = new Rect();
            rt.left = cur_x;
            rt.top = cur_y;
            rt.right = rt.left + casing_width;
            rt.bottom = rt.top + casing_height;
            canvas.drawBitmap(b, null, rt, p);

            // cookie 1 is the shot's last frame, so the ground sound plays once per shot, as the
            // casing lands.
            if (state.cookie == 1) {
                GlobalResourceManager.playSound(R.raw.ground, 0);
            }
        }
    }

    private void DrawM1GarandClip(Canvas canvas, Rect rectGun) {
        if (state == null || state.cache == null) {
            return;
        }
        Bitmap b = state.cache.GetBitmap(R.drawable.assaultrifle_m1garand_clip);
        if (b == null) {
            return;
        }
        // 只有没有子弹的时候，才弹出弹夹
        if (state.availableBullets != 0) {
            return;
        }

        int currentFrame = state.ShootTotalFrame - state.cookie;
        // Frame 0 of the shot plays the clip sound once.
        if (currentFrame == 0) {
            state.fireInfo.playSound(R.raw.m1_garand_clip, 0);
        }

        int clip_height = rectGun.height() / 10;
        int clip_width = clip_height * b.getWidth() / b.getHeight();
        // 用开枪的时间作为随机种子来决定弹夹的抛物线
        long total = 500;// ms，弹跳出去的总时间
        long now = System.currentTimeMillis();
        long timeDiff = now - state.lastShootTime;// ms
        if (timeDiff > total) {
            return;
        }
        // p((t) - c)^2 + c2
        float b_x = rectGun.left + rectGun.width() * 0.6f;
        float b_y = rectGun.top;
        // Seeding with the shot time gives the same s_x and s_y on every frame of that shot, so
        // the arc stays fixed while the clip moves along it.
        rd.setSeed(state.lastShootTime);
        float s_x = rectGun.left + rectGun.width() * (0.7f + 0.3f * rd.nextFloat());
        float s_y = rectGun.top - rectGun.height() * (0.5f + 0.3f * rd.nextFloat());
        // 求f(x) = p(x-q)^2 + k 的p值
        float p = (b_y - s_y) / ((b_x - s_x) * (b_x - s_x));;

        // 求x轴目前应该到达的点
        float e_x = rectGun.left + rectGun.width() * 1.0f;
        // x moves linearly from 60% to 100% of the gun width over 500 ms, so at 250 ms cur_x is at
        // 80%. y follows the parabola, climbing to s_y above the gun at the vertex and dropping
        // after it.
        float cur_x = b_x + (e_x - b_x) * timeDiff / total;
        // 求出y
        float cur_y = p * (cur_x - s_x) * (cur_x - s_x) + s_y;
        Paint p1 = new Paint();
        Rect rt = new Rect();
        rt.left = (int) cur_x;
        rt.top = (int) cur_y;
        rt.right = rt.left + clip_width;
        rt.bottom = rt.top + clip_height;
        canvas.drawBitmap(b, null, rt, p1);
    }

    private Rect DrawGun(Canvas canvas) {
        GunInfo gi = null;
        // While firing, the fire image is drawn; otherwise the normal image is used.
        if (state.IsFiring()) {
            gi = state.fireInfo;
        } else {
            gi = state.normalInfo;
        }

        Rect rectGun = new Rect();
        // The gun area spans the full canvas height and runs from a tenth of the width to the
        // right edge. The returned rectangle is where the bitmap lands, which DoOnDraw also
        // fetches with a null canvas.
        rectGun.left = DisplayManager.GetCanvasWidth() / 10;
        rectGun.top = 0;
        rectGun.right = DisplayManager.GetCanvasWidth();
        rectGun.bottom = DisplayManager.GetCanvasHeight();
        return GUtils.DrawBitmapInRect(rectGun, gi.bmp, canvas, 1);
    }

    private Rect GetSingleBulletRect() {
        Bitmap b = state.cache.GetBitmap(R.drawable.bullet_100);
        int src_height = b.getHeight();
        // bullet_100 holds 100 bullets side by side, so one bullet's source width is a hundredth
        // of the bitmap.
        int src_width = b.getWidth() / 100;// 每个子弹的宽度

        // Base height is a tenth of the canvas height. Example on a 1000x600 canvas with a 20x60
        // source bullet: the width is 20. For chamberSize 8 the row is 160, under 250, so the
        // width becomes 250 / 8 = 31 and the height 31 * 60 / 20 = 93.
        int bullet_size = DisplayManager.GetCanvasHeight() / 10;
        // 子弹缩放的宽度
        int bullet_width = bullet_size * src_width / src_height;
        int minBulletWidth = DisplayManager.GetCanvasWidth() / 4;
        // chamberSize > 0 keeps the division below from dividing by zero.
        if (state.chamberSize * bullet_width < minBulletWidth && state.chamberSize > 0) {
            bullet_width = minBulletWidth / state.chamberSize;
            bullet_size = bullet_width * src_height / src_width;
        }
        int maxBulletWidth = DisplayManager.GetCanvasWidth();
        // This cap shrinks only the width, so the height is unchanged: 100 bullets of width 20 on
        // a 1000-wide canvas become 10 wide.
        if (state.chamberSize * bullet_width > maxBulletWidth) {
            bullet_width = maxBulletWidth / state.chamberSize;
        }

        // Sniper的弹夹高度就不要再高了。不然的话，子弹显示的更大超过了target
        if (state.normalInfo.bmpID == R.drawable.sniperrifle_wa2000) {
            int maxHeight = DisplayManager.GetCanvasHeight() / 5;
            if (bullet_size > maxHeight) {
                bullet_size = maxHeight;
                bullet_width = bullet_size * src_width / src_height;
            }
        }

        Rect rt = new Rect();
        rt.left = 0;
        rt.right = bullet_width;
        rt.top = 0;
        rt.bottom = bullet_size;
        return rt;
    }

    public Rect GetBulletsRect() {
        Rect rt = this.GetSingleBulletRect();

        Rect rtDst = new Rect();
        rtDst.bottom = DisplayManager.GetCanvasHeight();
        rtDst.left = 0;
        // The row starts at the bottom-left corner and is chamberSize bullets wide.
        rtDst.right = state.chamberSize * rt.width();
        rtDst.top = rtDst.bottom - rt.height();
        return rtDst;
    }

    public Rect GetTargetIconRect() {
        Rect rt = null;
        if (state.normalInfo.gunSeries.equals(ResourceManager.allSerials[6])) {
            // 这个系列不需要target
            rt = new Rect(0, 0, 0, 0);
        } else {
            // 先取得bullet的区域
            rt = this.GetBulletsRect();

            // target在bullet的上面，除非bullet太大了。
            int targetIconSize = rt.height();

            // target能小，不能比canvas的15%小
            int minSize = (int) (DisplayManager.GetCanvasHeight() * 0.15f);
            // The icon is a square of at least 15% of the canvas height: on a 600-high canvas, a
            // 60 px row gives a 90 px icon.
            targetIconSize = Math.max(targetIconSize, minSize);

            if (rt.right >= DisplayManager.GetCanvasWidth() / 2) {
                // bullet过长，已经到了canvas的一半，所以需要画在bullet上面
                rt.bottom = rt.top;
                rt.top = rt.top - targetIconSize;
                rt.right = rt.left + targetIconSize;
            } else {
                // Left of the icon there is a gap one bullet wide, and the icon shares the row's
                // bottom edge.
                int singleWidth = GetSingleBulletRect().width();
                // Bullets太短，在Bullet的右边画
                rt.left = rt.right + singleWidth;
                rt.right = rt.left + targetIconSize;
                rt.top = rt.bottom - targetIconSize;
            }
        }
        return rt;
    }

    private void DrawShootingTargetIcon(Canvas canvas) {
        Rect rt = GetTargetIconRect();
        Bitmap b = state.getCache().GetBitmap(R.drawable.target_icon);
        GUtils.DrawBitmapInRect(rt, b, canvas, 0);
    }

    private void DrawBullet_ShotGun(Canvas canvas) {
        Bitmap b_full = GlobalResourceManager.GetBitmap(R.drawable.shotgun_bullet);
        Bitmap b_empty = GlobalResourceManager.GetBitmap(R.drawable.shotgun_bullet_empty);
        Rect rt = this.GetSingleBulletRect();
        Paint p = new Paint();
        // One slot per chamber position along the bottom edge. The first availableBullets slots
        // show a loaded shell and the rest show an empty one.
        for (int i = 0; i < state.chamberSize; i++) {
            Rect rtDst = new Rect();
            rtDst.left = rt.width() * i;
            rtDst.right = rtDst.left + rt.width();
            rtDst.bottom = DisplayManager.GetCanvasHeight();
            rtDst.top = rtDst.bottom - rt.height();
            canvas.drawBitmap(i < state.availableBullets ? b_full : b_empty, null, rtDst, p);
        }
    }

    private void DrawBullet_100ForM1919(Canvas canvas) {
        Rect src_dst = null;
        Rect dst_gun = null;
        // 这个坐标是根据包括slot在内的整个m1919的bitmap中，整理出来的位置。
        float m1919_slotStart_ratio_x = (float) 0.46;
        float m1919_slotStart_ratio_width = (float) 0.06;
        float m1919_slotStart_ratio_y = (float) 0.186;
        // Ratios are fractions of the rectangle the normal gun bitmap occupies; while firing, the
        // slot is raised by 0.02 of its height.
        float m1919_slotStart_firetime_y = (float) 0.02;

        // 开火的时候，slot的位置往上移一点
        if (state.IsFiring()) {
            m1919_slotStart_ratio_y = m1919_slotStart_ratio_y - m1919_slotStart_firetime_y;
        }

        // 按剩余子弹数（最多100颗）截取子弹带的高度
        Bitmap b = state.getCache().GetBitmap(R.drawable.m1919_bullets100);
        int src_width = b.getWidth();
        // Example: 40 bullets left keep the top 40% of the belt bitmap, and 0 gives a zero-height
        // source.
        int src_height = b.getHeight() * state.availableBullets / 100;

        // 得到gun的实际位置，这个就是要slot要显示到的位置
        Rect rt = new Rect();
        rt.left = DisplayManager.GetCanvasWidth() / 10;
        rt.top = 0;
        rt.right = DisplayManager.GetCanvasWidth();
        rt.bottom = DisplayManager.GetCanvasHeight();
        // Computed from the normal bitmap even while the fire bitmap is shown, so the slot uses
        // the same base rectangle in both states.
        dst_gun = GUtils.DrawBitmapInRect(rt, state.normalInfo.bmp, null, 1);

        Paint p = new Paint();
        src_dst = new Rect();

        Rect rtDst = new Rect();

        src_dst.left = 0;
        src_dst.top = 0;
        src_dst.right = src_width;
        src_dst.bottom = src_height;

        // 根据比例算出slot在枪上的位置
        rtDst.left = (int) (dst_gun.left + dst_gun.width() * m1919_slotStart_ratio_x);
        rtDst.right = (int) (rtDst.left + dst_gun.width() * m1919_slotStart_ratio_width);
        rtDst.top = (int) (dst_gun.top + dst_gun.height() * m1919_slotStart_ratio_y);
        // The destination height keeps the cropped source's aspect at the slot width, so fewer
        // bullets give a shorter belt.
        rtDst.bottom = rtDst.top + src_dst.height() * rtDst.width() / src_dst.width();

        canvas.drawBitmap(b, src_dst, rtDst, p);
    }

    private void DrawBullet_100ForNegev(Canvas canvas) {
        Rect src_dst = null;
        Rect dst_gun = null;
        // 这个坐标是根据包括slot在内的整个negev的bitmap中，整理出来的位置。
        float neg_slotStart_ratio_x = (float) 0.48;
        float neg_slotStart_ratio_width = (float) 0.075;
        float neg_slotStart_ratio_y = (float) 0.26;
        float neg_slotStart_firetime_y = (float) 0.02;

        // 开火的时候，slot的位置往上移一点
        if (state.IsFiring()) {
            neg_slotStart_ratio_y = neg_slotStart_ratio_y - neg_slotStart_firetime_y;
        }

        // 按剩余子弹数（最多显示6颗）截取子弹带的高度
        Bitmap b = state.getCache().GetBitmap(R.drawable.machinegun_negev_bullets);
        int src_width = b.getWidth();
        // Example: 6 or more bullets show the whole strip, 3 show its top half, and 0 show
        // nothing.
        int src_height = b.getHeight() * Math.min(6, state.availableBullets) / 6;

        // 得到gun的实际位置，这个就是要slot要显示到的位置
        Rect rt = new Rect();
        rt.left = DisplayManager.GetCanvasWidth() / 10;
        rt.top = 0;
        rt.right = DisplayManager.GetCanvasWidth();
        rt.bottom = DisplayManager.GetCanvasHeight();
        dst_gun = GUtils.DrawBitmapInRect(rt, state.normalInfo.bmp, null, 1);

        Paint p = new Paint();
        src_dst = new Rect();

        Rect rtDst = new Rect();

        src_dst.left = 0;
        src_dst.top = 0;
        src_dst.right = src_width;
        src_dst.bottom = src_height;

        // 根据比例算出slot在枪上的位置
        rtDst.left = (int) (dst_gun.left + dst_gun.width() * neg_slotStart_ratio_x);
        rtDst.right = (int) (rtDst.left + dst_gun.width() * neg_slotStart_ratio_width);
        rtDst.top = (int) (dst_gun.top + dst_gun.height() * neg_slotStart_ratio_y);
        rtDst.bottom = rtDst.top + src_dst.height() * rtDst.width() / src_dst.width();

        canvas.drawBitmap(b, src_dst, rtDst, p);
    }

    private void DrawBullet_100(Canvas canvas) {
        // The belt overlays for these two guns are drawn on top of the bottom row, not in its
        // place.
        if (state.normalInfo.bmpID == R.drawable.machinegun_m1919) {
            DrawBullet_100ForM1919(canvas);
        }

        if (state.normalInfo.bmpID == R.drawable.machinegun_negev) {
            DrawBullet_100ForNegev(canvas);
        }

        if (state.normalInfo.gunSeries.equalsIgnoreCase(ResourceManager.allSerials[1])) {
            DrawBullet_ShotGun(canvas);
        } else {

            CacheManager cache = state.getCache();
            Bitmap b_full = cache.GetBitmap(R.drawable.bullet_100);
            Bitmap b_empty = cache.GetBitmap(R.drawable.bullet_empty_100);
            // Both strips hold 100 bullets. The loaded part takes the leftmost
            // availableBullets/100 of the full strip, and the empty part takes the rightmost
            // (chamberSize - availableBullets)/100 of the empty strip. Example: with chamberSize
            // 30 and 12 loaded, the first 12% is drawn over slots 0 to 12, then the last 18% over
            // slots 12 to 30.
            int src_width_full = b_full.getWidth() * state.availableBullets / 100;
            int src_height_full = b_full.getHeight();

            int src_width_empty = b_empty.getWidth() * (state.chamberSize - state.availableBullets) / 100;
            int src_height_empty = b_empty.getHeight();

            Rect rt = this.GetSingleBulletRect();

            Paint p = new Paint();
            Rect src_dst = new Rect();
            Rect rtDst = new Rect();

            // 先画存在的子弹
            src_dst.left = 0;
            src_dst.top = 0;
            src_dst.right = src_width_full;
            src_dst.bottom = src_height_full;

            rtDst.left = 0;
            rtDst.right = state.availableBullets * rt.width();
            rtDst.bottom = DisplayManager.GetCanvasHeight();
            rtDst.top = rtDst.bottom - rt.height();

            canvas.drawBitmap(b_full, src_dst, rtDst, p);

            // 再画空的子弹
            src_dst.left = b_empty.getWidth() - src_width_empty;
            src_dst.right = b_empty.getWidth();
            src_dst.bottom = src_height_empty;

            // Empty bullets start where the loaded ones end.
            rtDst.left = rtDst.right;
            rtDst.right = state.chamberSize * rt.width();

            canvas.drawBitmap(b_empty, src_dst, rtDst, p);
        }
    }

    @Override
    public void DoOnDraw(Canvas canvas) {
        // 该刷新下画面了
        state.Next();
        long now = System.currentTimeMillis();
        String msg = "Inverval == " + (now - last);
        last = now;

        // 如果缓存还没有加载完成，画loading
        if (state.getCache() == null || state.getCache().GetCacheStatus() != CacheManager.Loaded) {
            // Returning here skips the countdown below, so cookie does not change while the
            // loading screen is shown.
            GUtils.DrawLoading(canvas, state);
            return;
        }

        // Runs once per state: on the first loaded frame, it paints black and frees the loading
        // bitmap.
        if (!state.alreadyLoadedBG) {
            // 如果还没有加载背景，就立即把黑的背景画出来
            canvas.drawColor(Color.BLACK);
            state.alreadyLoadedBG = true;

            // loading的图片已经不需要了，回收掉
            if (state.loadingBmp != null && !state.loadingBmp.isRecycled())
                state.loadingBmp.recycle();
        }

        // 清除了以前的画布，换成黑色的
        canvas.drawColor(Color.BLACK);

        // 先计算枪的区域
        Rect rectGun = this.DrawGun(null);

        // 画弹壳
        this.DrawCasing(canvas, rectGun);

        // 画M1Garand弹夹
        if (this.state.normalInfo.bmpID == R.drawable.assaultrifle_m1garand) {
            this.DrawM1GarandClip(canvas, rectGun);
        }

        // 画枪
        this.DrawGun(canvas);

        // 没有子弹的时候，弹药会闪烁
        if (state.availableBullets != 0 || (now % cycle) >= disappear) {
            // 画弹药
            this.DrawBullet_100(canvas);
        }

        // 画射击区域
        this.DrawShootingTargetIcon(canvas);

        // 画枪口火光和全屏闪光
        this.DrawFlash(canvas, rectGun);

        // 播放声音
        if (state.ShootTotalFrame - state.cookie == 0) {
            state.fireInfo.playFireSound();
            GUtils.vibrate(200);
        }

        // 播放完第一次射击，都要检查再一次连射的标记
        state.cookie--;
        if (state.cookie == 0) {
            // A pending repeat restarts the countdown at ShootTotalFrame. The next frame is frame
            // 0 again, so sound, flash and a new casing start over.
            if (state.fireAgain) {
                state.fireAgain = false;
                state.cookie = state.ShootTotalFrame;
            }
        }
    }

    @Override
    public View.OnTouchListener GetOnTouchListener() {
        return listener;
    }
}
