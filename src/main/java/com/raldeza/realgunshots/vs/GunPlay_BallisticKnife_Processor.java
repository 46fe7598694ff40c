/*
 * Extends the knife screen with a fired-blade mode. Until BallisticModeStartTime is positive,
 * drawing falls back to the plain knife; after that, each frame shows the blade flying away and
 * the handle drawn as two sliced pieces. DoInitState points the parent's state and listener fields
 * at the same objects as this class's own, so inherited and new code share one state.
 */
package com.raldeza.realgunshots.vs;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshotslib.GunPlayView;

public class GunPlay_BallisticKnife_Processor extends GunPlay_Knife_Processor
		implements IProcessor {
	protected GunPlay_BallisticKnife_State state;
	protected GunPlay_BallisticKnife_TouchListener listener;

	private void DoDrawFront(Canvas canvas) {
		Rect frontRect = state.GetInitKnifeFrontRect();
		if (state.isDragging) {
			frontRect.left += (state.draggedPos.x - state.firstDownPos.x);
			frontRect.right += (state.draggedPos.x - state.firstDownPos.x);
			frontRect.top += (state.draggedPos.y - state.firstDownPos.y);
			frontRect.bottom += (state.draggedPos.y - state.firstDownPos.y);
		}
		canvas.drawBitmap(state.knifeFront, null, frontRect, new Paint());
	}

	public void DoOnDraw(Canvas canvas) {
		// `> 0 == false` reads as (BallisticModeStartTime > 0) == false, so a zero or negative
		// start time means normal knife mode.
		if (state.BallisticModeStartTime > 0 == false)
			super.DoOnDraw(canvas);
		else {

			state.Next();
			long now = System.currentTimeMillis();
			long elapse = now - state.BallisticModeStartTime;
			Paint p = new Paint();
			canvas.drawColor(Color.BLACK);
			// After 2000 ms a new front blade is drawn at its start position, following the drag
			// offset while a drag is in progress.
			if (elapse > 2000)
				DoDrawFront(canvas);
			Rect src = new Rect();
			Rect dst = state.GetKnifeInitRect();
			// Velocity is 1% of the knife rect's width per millisecond. At width 600 the blade
			// moves 6 pixels per ms, so after 100 ms it is 600 pixels left of where it started.
			// Its size uses the same scale that fits KnifeBase to the rect.
			float velocity = (float) dst.width() * 0.01f;
			float scale = (1.0f * dst.width() / state.KnifeBase
					.getWidth());
			// the fired blade flies off to the left
			dst.top = (int) (dst.top + 0.545f * dst.height());
			dst.bottom = (int) (dst.top + state.knifeFront.getHeight() * scale);
			dst.left = (int) (dst.left - elapse * velocity);
			dst.right = (int) (dst.left + state.knifeFront.getWidth() * scale);
			canvas.drawBitmap(state.knifeFront, null, dst, p);

			// top
			src.top = 0;
			src.bottom = (int) (state.upCutLine * state.KnifeBase.getHeight());
			src.left = 0;
			src.right = state.KnifeBase.getWidth();
			dst = state.GetKnifeInitRect();
			// The top slice keeps the bitmap rows above upCutLine and is pushed down by the gap
			// between upEndLine and upCutLine.
			int offset = (int) (dst.height() * (state.upEndLine - state.upCutLine));
			dst.top += offset;
			dst.bottom = (int) (dst.top + state.upEndLine * dst.height() + 1);
			canvas.drawBitmap(state.KnifeBase, src, dst, p);

			// down part
			dst = state.GetKnifeInitRect();
			// The lower slice keeps the part right of leftCutLine and below upEndLine, drawn at
			// the matching spot in the knife rect.
			dst.left += state.leftCutLine * dst.width();
			dst.top += dst.height() * state.upEndLine;
			src.left = (int) (state.leftCutLine * state.KnifeBase.getWidth());
			src.right = state.KnifeBase.getWidth();
			src.top = (int) (state.KnifeBase.getHeight() * state.upEndLine);
			src.bottom = state.KnifeBase.getHeight();
			canvas.drawBitmap(state.KnifeBase, src, dst, p);
		}
	}

	public void DoInitState(GunPlayView view, GunInfo info) {
		this.view = view;
		state = new GunPlay_BallisticKnife_State();
		listener = new GunPlay_BallisticKnife_TouchListener(this);
		state.SetGunInfo(info);
		// Assigning the parent's fields means inherited code that reads state or listener gets
		// these same objects.
		super.state = this.state;
		super. listener=this.listener;
	}

	public boolean CanProcess(GunInfo info) {
		if (info.bmpID == R.drawable.misc_ballistic_knife)
			return true;
		else
			return false;
	}
}
