/*
 * Runs an M24 grenade toy on a canvas, moving a shared GunPlay_M24Grenade_State through
 * NormalMode, ThreadMode and ExplodeMode. Once the cache is loaded, each DoOnDraw first advances
 * the state. It then draws the thread, the grenade body, the flying pin and the ring, and finally
 * the countdown and white flash. The geometry methods also run with a null canvas to compute
 * rectangles only, and the touch listener hit-tests the ring through GetRingRect. DoInitState must
 * run before DoLoadCache or any drawing, because both use the state it creates.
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
import com.raldeza.realgunshotslib.DisplayManager;
import com.raldeza.realgunshotslib.GUtils;
import com.raldeza.realgunshotslib.GunPlayView;

public class GunPlay_M24Grenade_Processor implements IProcessor
{
	public GunPlay_M24Grenade_State GetState() {
		return state;
	}

	private long last = 0;
	private GunPlayView view;
	private GunPlay_M24Grenade_TouchListener listener;
	/**
	 * These rectangles are reused on every frame, so drawing allocates none of them. The getters
	 * hand back these same objects, so a caller's reference changes on the next draw or query.
	 */
	private Rect mRingThread = new Rect();
	private Paint m_Paint = new Paint();
	private Rect m_grenadeRect = new Rect();
	private Rect m_grenadeLeftSrcRect = new Rect();
	private Rect m_grenadeLeftDstRect = new Rect();
	private Rect m_pinDropSrc = new Rect();
	private Rect m_pinDropDst = new Rect();
	private Rect m_ringRect = new Rect();
	private GunPlay_M24Grenade_State state;

	public GunPlay_M24Grenade_Processor()
	{
	}

	@Override
	public boolean CanProcess(GunInfo p_gun) 
	{
		if (p_gun.bmpID == R.drawable.misc_m24_grenade)
			return true;
		else
			return false;
	}

	@Override
	public void DoInitState(GunPlayView p_view, GunInfo p_gun) 
	{
		this.view = p_view;
		this.state = new GunPlay_M24Grenade_State();
		this.listener = new GunPlay_M24Grenade_TouchListener(this);
		state.SetGunInfo(p_gun);
	}

	@Override
	public void DoLoadCache() {
		state.setCache(new CacheManager());
		state.ASyncLoadCache();
	}

	public Rect  GetGrenadeRect()
	{
		// A null canvas runs only the layout, giving the grenade's fitted bounds without painting.
		return DrawGrenade(null);
	}
	
	public Rect  GetRingRect()
	{
		return DrawRing(null);
	}

	@Override
	public void DoOnDraw(Canvas canvas) {
		state.Next();
		long now = System.currentTimeMillis();
		last = now;

		if (state.getCache() != null && state.getCache().GetCacheStatus() == CacheManager.Loaded) {	
			// The loading bitmap is recycled once, on the first frame after the cache reports
			// Loaded.
			if (!state.alreadyLoadedBG) {
				state.alreadyLoadedBG = true;
				if (state.loadingBmp != null && !state.loadingBmp.isRecycled())
					state.loadingBmp.recycle();
			}

			canvas.drawColor(Color.BLACK);
			// Animation finished yet ?
			if (!state.IsExploding())
			{
				// IsExploding is true from 5 s to 10 s after the explode start, and during that
				// window this block is skipped. The 8-second reset check therefore first passes at
				// 10 s, when the state returns to NormalMode.
				if (state.Mode == GunPlay_M24Grenade_State.ExplodeMode)
				{
					long start = state.ExplodeModeStartTime;
					long timeElapse = now - start;
					if (start > 0 && timeElapse > state.GetTimeElapseFromBeginToExplodeFinishSec() * 1000)
					{
						state.InitializeStatus();
					}
				}
				// The call order sets the paint layers: thread at the back, then body, then flying
				// pin, with the ring on top.
				DrawRingThread(canvas);
				Rect fullGrenadeRect = DrawGrenade(canvas);
				DrawPinDrop(canvas, fullGrenadeRect);
				DrawRing(canvas);
			}
			// This runs outside the IsExploding check so the countdown and flash still draw while
			// the grenade is hidden.
			DrawTimerExplode(canvas);
		} else {
			GUtils.DrawLoading(canvas, state);
		}
	}

	@Override
	public View.OnTouchListener GetOnTouchListener() {
		return this.listener;
	}

	@Override
	public int GetRefreshRate() {
		return 30;
	}

	/**
	 * Plays the per-second beeps and the explode sound, flashes the screen white and blinks the
	 * countdown. All timing is measured from ExplodeModeStartTime and runs only once that is
	 * positive.
	 */
	private void DrawTimerExplode(Canvas p_canvas) {
		if (state.ExplodeModeStartTime > 0) {
			long explodeStartTime = state.ExplodeModeStartTime;
			long currentSystemTime = System.currentTimeMillis();
			long CurrentSecond = (currentSystemTime - explodeStartTime) / 1000;
			// LastTimerTime holds the previous frame's time, so each sound plays once as a whole
			// second is crossed. When it is -1 after a reset, LastSecond is hugely negative, so
			// the first frame beeps for second 0.
			long LastSecond = (state.LastTimerTime - explodeStartTime) / 1000;
			boolean isDraw = CurrentSecond < state.GetTimeElapseFromBeginToExplodeBeginSec() ? true
					: false;
			if (CurrentSecond > LastSecond) {
				// Seconds 0 to 4 beep; at second 5 the explode sound and a 500 ms vibration fire
				// instead.
				if (CurrentSecond == state.GetTimeElapseFromBeginToExplodeBeginSec()) {
					state.info.playSound(this.state.explodeSoundId, 0);
					GUtils.vibrate(500);
				} else if (isDraw) {
					state.info.playSound(this.state.beepSoundId, 0);
				}
			}

			// The flash covers seconds 5 to 7, the explodeSec window after the countdown.
			if (CurrentSecond >= state.GetTimeElapseFromBeginToExplodeBeginSec() &&
					CurrentSecond < state.GetTimeElapseFromBeginToExplodeFinishSec()) {
				int explodeDuration = state.explodeSec * 1000; // To MS

				int maxAlpha = 1000;
				long halfExplode = explodeDuration / 2;
				long diff = Math.abs(currentSystemTime - state.ExplodeModeStartTime - state.GetTimeElapseFromBeginToExplodeBeginSec() * 1000 - halfExplode);
				// Alpha rises and falls around the window's midpoint. For example, 300 ms into the
				// flash gives diff = |300 − 1500| = 1200, so alpha = 1000 − 1000 × 1200 / 1500 =
				// 200.
				long alpha = (maxAlpha - (maxAlpha * diff / halfExplode));

				// Fade OUT and IN screen
				Paint mPaint = new Paint();
				mPaint.setAntiAlias(true);
				mPaint.setColor(Color.WHITE);
				// Alpha exceeds 255 whenever diff is under about 1117 ms, so the screen is fully
				// white for roughly 2.2 s in the middle and fades at each edge.
				int alphaAvaiable = (int) (alpha > 255 ? 255 : alpha);
				mPaint.setAlpha(alphaAvaiable);
				p_canvas.drawPaint(mPaint);
			}

			if (isDraw) {
				// The digit shows only in the first 500 ms of each second, which makes it blink.
				if ((currentSystemTime - state.ExplodeModeStartTime) % 1000 < 500) {
					int width = DisplayManager.GetCanvasWidth();
					int height = DisplayManager.GetCanvasHeight();
					int size = height * 3 / 10;
					// This counts 5, 4, 3, 2, 1 over seconds 0 to 4. The digit is green while
					// above explodeSec (5 and 4) and red for 3, 2 and 1.
					long timer = (state.timerSec - CurrentSecond);
					Paint mPaint = new Paint();
					mPaint.setAntiAlias(true);
					mPaint.setColor(timer > state.explodeSec ? Color.GREEN : Color.RED);
					mPaint.setTextSize(size);
					mPaint.setTextAlign(Paint.Align.CENTER);
					String text = String.valueOf(timer);
					Rect bounds = new Rect();
					mPaint.getTextBounds(text, 0, text.length(), bounds);

					// Adding half the text bounds' height to the baseline centres the digit
					// vertically.
					p_canvas.drawText(text, width / 2,
							height / 2 + bounds.height() / 2, mPaint);
				}
			}
			state.LastTimerTime = currentSystemTime;
		}
	}

	private static void MoveRect(Rect p_rect, float x, float y) {
		p_rect.left += x;
		p_rect.right += x;
		p_rect.top += y;
		p_rect.bottom += y;
	}

	/**
	 * Draws the thread bitmap stretched from the grenade body to the ring and returns its
	 * rectangle. It returns null in NormalMode, when either end rectangle is null, or when both
	 * ends coincide.
	 */
	private Rect DrawRingThread(Canvas p_canvas) {
		Rect RetRect = null;
		if (state.Mode == GunPlay_M24Grenade_State.NormalMode)					
			return RetRect;

		{
			Rect ringRect = DrawRing(null);
			Rect grenadeRect = DrawGrenade(null);
			if (ringRect != null && grenadeRect != null) {
				// The thread starts at offSetXForThread (0.97 after a reset) of the grenade width,
				// at its vertical centre. It ends at the ring's horizontal centre, 35% down from
				// the ring's top.
				int startX = (int) (grenadeRect.left + state.offSetXForThread
						* grenadeRect.width());
				int startY = grenadeRect.centerY();
				int endX = ringRect.centerX();
				int endY = (int) (ringRect.top + ringRect.height() * 0.35F);

				int xDiff = endX - startX;
				int yDiff = endY - startY;
				if (xDiff == 0 && yDiff == 0)
					return RetRect;
				// y/x = tan (in Radian)
				float angleInDegree = 0;
				// A vertical thread gets ±90 degrees directly, avoiding a division by zero;
				// otherwise atan of the slope is converted from radians to degrees.
				if (xDiff == 0) {
					angleInDegree = Math.signum(yDiff) * 90.0F;
				} else {
					angleInDegree = (float) (Math.atan((1.0 * yDiff) / xDiff) * 57.29577951308232);
				}

				double length = Math.sqrt(xDiff * xDiff + yDiff * yDiff);
				float height = grenadeRect.height() * 0.1F;
				// The bitmap is laid out horizontally from the start point, with the thread's
				// length and a thickness of 10% of the grenade height. The canvas is then rotated
				// about the start point so the thread aims at the ring.
				mRingThread.left = startX;
				mRingThread.top = (int) (startY - height / 2.0f);
				mRingThread.right = (int) (mRingThread.left + length);
				mRingThread.bottom = (int) (mRingThread.top + height);
				p_canvas.save();
				p_canvas.rotate(angleInDegree, startX, startY);
				mRingThread = GUtils
						.DrawBitmapInRect(mRingThread, state.ringThread,
								p_canvas, 3);
				p_canvas.restore();

				// Pulling the ring at least 20% of the canvas width away (200 px on a 1000 px
				// canvas) switches to ExplodeMode and stamps the start time. The mode check keeps
				// this from restarting the timer.
				if (state.Mode != GunPlay_M24Grenade_State.ExplodeMode &&
						length >= DisplayManager.GetCanvasWidth() * 0.2F) {
					state.Mode = GunPlay_M24Grenade_State.ExplodeMode;
					state.ExplodeModeStartTime = System.currentTimeMillis();
				}
				RetRect = mRingThread;
			}
		}
		return RetRect;
	}

	/**
	 * Fits the grenade bitmap into the left 70% of the canvas at full height, taking the rectangle
	 * DrawBitmapInRect returns as the bounds. The bitmap is painted only when p_canvas is
	 * non-null.
	 */
	private Rect DrawGrenade(Canvas p_canvas) {
		m_grenadeRect.left = 0;
		m_grenadeRect.top = 0;
		m_grenadeRect.right = (int) (DisplayManager.GetCanvasWidth() * 0.7F);
		m_grenadeRect.bottom = DisplayManager.GetCanvasHeight();
		m_grenadeRect = GUtils.DrawBitmapInRect(m_grenadeRect, state.grenadeBase,
				null, 1);
		m_grenadeLeftSrcRect.set(0, 0, state.grenadeBase.getWidth(),
				state.grenadeBase.getHeight());
		m_grenadeLeftDstRect.set(m_grenadeRect);

		if (state.Mode != GunPlay_M24Grenade_State.NormalMode)
		{
			// Outside NormalMode both source and destination are cut at offSetXForBase (0.985) of
			// their widths, so the rightmost 1.5% of the body is not painted.
			m_grenadeLeftSrcRect.right = (int) (m_grenadeLeftSrcRect.left
					+ state.offSetXForBase
					* m_grenadeLeftSrcRect.width());
			m_grenadeLeftDstRect.right = (int) (m_grenadeLeftDstRect.left
					+ state.offSetXForBase
					* m_grenadeLeftDstRect.width());
		}
		
		if (p_canvas != null) 
			p_canvas.drawBitmap(state.grenadeBase, m_grenadeLeftSrcRect,
					m_grenadeLeftDstRect, m_Paint);
		// The returned object is the shared field, which every later call overwrites.
		return m_grenadeRect;
	}

	/**
	 * Animates the right-hand slice of the grenade bitmap flying away during the first pinDropSec
	 * of ThreadMode, returning p_fullGrenade. It returns null once that second has passed or
	 * outside ThreadMode.
	 */
	private Rect DrawPinDrop(Canvas p_canvas, Rect p_fullGrenade)
	{
		long now = System.currentTimeMillis();
		long diff = now - state.ThreadModeStartTime;
		// ThreadModeStartTime is -1 after a reset, so in NormalMode diff is huge and the method
		// returns at once.
		if (diff > state.pinDropSec * 1000) {
			return null;
		}
		// The pin-drop sound plays once, after 800 ms. Only InitializeStatus clears m_alreadyBeep
		// again.
		if (diff > 0.8F * (state.pinDropSec * 1000) && !state.m_alreadyBeep)  {
			state.m_alreadyBeep = true;
			state.info.playSound(state.pinDropSoundId, 0);
		}

		if (state.Mode != GunPlay_M24Grenade_State.ThreadMode)
			return null;

		// The slice starts at offSetXForPin (0.94) of the bitmap width, and its destination starts
		// at the same fraction of the grenade rectangle.
		m_pinDropSrc.set((int)(state.offSetXForPin * state.grenadeBase.getWidth()), 0,
				state.grenadeBase.getWidth(), state.grenadeBase.getHeight());
		m_pinDropDst.set(p_fullGrenade);
		m_pinDropDst.left += state.offSetXForPin * m_pinDropDst.width();
		float right_increaseUntil = 2 * DisplayManager.GetCanvasWidth();
		// Left and top move linearly with diff toward twice the canvas width and toward m_pinDesY.
		// For example, with left 600 on a 1000 px canvas at 500 ms, left moves by 500 × (2000 −
		// 600) / 1000 = 700, to 1300.
		float increase = (((float)diff) * (right_increaseUntil - m_pinDropDst.left) / (state.pinDropSec * 1000));
		float newLeft = m_pinDropDst.left + increase;
		float newTop = m_pinDropDst.top + ((state.m_pinDesY - m_pinDropDst.top) * diff / (state.pinDropSec * 1000));
		m_pinDropDst.right = (int) newLeft + m_pinDropDst.width();
		m_pinDropDst.left = (int) newLeft;
		m_pinDropDst.bottom = (int) newTop + m_pinDropDst.height();
		m_pinDropDst.top = (int) newTop;
		// The spin grows linearly to m_pinRotationDegree over the same second, turning about the
		// slice's centre.
		float currentRotationDegree = (state.m_pinRotationDegree * diff) / (state.pinDropSec * 1000);
		Paint p = new Paint();
		p_canvas.save();
		p_canvas.rotate(currentRotationDegree, m_pinDropDst.centerX(), m_pinDropDst.centerY());
		p_canvas.drawBitmap(
				state.grenadeBase, m_pinDropSrc, m_pinDropDst, p);
		p_canvas.restore();
		return p_fullGrenade;
	}

	/**
	 * Places the ring relative to the grenade bounds and returns its rectangle, or null in
	 * NormalMode. The ring is 10% of the bounds' width wide, with its height kept to the bitmap's
	 * aspect ratio. Its left sits at offSetXForBase of the width and its top 30% down, each
	 * shifted by the committed and current drag offsets.
	 */
	private Rect DrawRing(Canvas p_canvas) {
		Rect RetRect = null;

		if (state.Mode == GunPlay_M24Grenade_State.NormalMode)					
			return RetRect;
		
		{
			Bitmap ringBitmap = state.ring;
			// The grenade bounds are copied into m_ringRect so the shared grenade rectangle is
			// left unchanged.
			m_ringRect.set(DrawGrenade(null));
			int ringWidth = (int) (m_ringRect.width() * 0.1F);
			m_ringRect.left += state.offSetXForBase * m_ringRect.width()
					+ state.ringPositionBeforeDraggingX + state.ringDragPositionX;

			m_ringRect.right = m_ringRect.left + ringWidth;
			float scale = 1.0F * ringWidth / ringBitmap.getWidth();
			m_ringRect.top += 0.3F * m_ringRect.height()
					+ state.ringPositionBeforeDraggingY + state.ringDragPositionY;
			m_ringRect.bottom = (int) (m_ringRect.top + ringBitmap.getHeight()
					* scale);
			RetRect = GUtils.DrawBitmapInRect(m_ringRect, ringBitmap,
					p_canvas, 0);
		}
		return RetRect;
	}
}
