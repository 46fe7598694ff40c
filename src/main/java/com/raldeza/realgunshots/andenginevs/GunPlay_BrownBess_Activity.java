/*
 * Runs an interactive gun-loading scene: the player turns a cover, drags a paper cartridge onto
 * two target areas of the gun, rams a stick, cocks the hammer and taps the scene to fire.
 * onLoadResources packs the images into one texture atlas and loads sounds. onLoadScene scales the
 * gun to the screen, builds the part sprites relative to it and calls ResetStatus. Progress is
 * held in three boolean flags plus the rotations of the cover and hammer sprites, and
 * onSceneTouchEvent fires only when all five show the gun is ready. Each step is a shape-modifier
 * chain that locks touch, moves the camera, animates a sprite and finally sets its flag and
 * unlocks touch; the help button starts the same chains for the next missing step.
 */
package com.raldeza.realgunshots.andenginevs;

import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshots.ResourceManager;
import com.raldeza.realgunshots.shootingrange.external.DrawableTextureSource;
import com.raldeza.realgunshotslib.GUtils;
import com.raldeza.realgunshotslib.GlobalObject;

import java.util.LinkedList;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier.IShapeModifierListener;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier.ILoopShapeModifierListener;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.RotationModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier.ISubSequenceShapeModifierListener;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.LoopModifier;

public class GunPlay_BrownBess_Activity extends GunPlay_Base_Activity implements IOnSceneTouchListener {
	// ===========================================================
	// Fields
	// ===========================================================
	private Texture mAllTexture;
	/**
	 * Gun data read from the launching intent; supplies the sound pool and the playSound call used
	 * for every effect.
	 */
	private GunInfo mGunInfo;
	
	/**
	 * Ratio of on-screen size to texture size, set in onLoadScene so the gun spans 90% of the
	 * camera width; every part sprite is sized by the same factor, so parts stay in proportion.
	 */
	private float scale;

	private TextureRegion mBrownBessTextureRegion;
	private TextureRegion mTriggerTextureRegion;
	private TextureRegion mHammerTextureRegion;
	private TextureRegion mCoverTextureRegion;
	private TextureRegion mPaperCartridgeTextureRegion;
	private TextureRegion mHelpTextureRegion;
	private TextureRegion mFireTextureRegion;
	private TextureRegion mFlashTextureRegion;
	private TextureRegion mStickTextureRegion;

	private Sprite mBrownBess;
	private Sprite mTrigger;
	private Sprite mHammer;
	private Sprite mCover;
	private Sprite mPaperCartridge;
	private Sprite mHelp;
	private Sprite mFire;
	private Sprite mFlash;
	private Sprite mStick;

	private Rectangle mDebugRectangle;
	/**
	 * Semi-transparent green box in the top layer, parked off-screen at creation; HighLightSprite
	 * copies a sprite's geometry onto it.
	 */
	private Rectangle mHighLightRectangle;
	/**
	 * Drop target around the cover on the upper middle of the gun; releasing the cartridge over it
	 * with the cover at rotation 0 starts back loading.
	 */
	private Rectangle mCoverRectangle;
	/**
	 * Drop target straddling the gun's left end; both the front-loading cartridge drop and the
	 * stick drop are tested against it.
	 */
	private Rectangle mFrontRectangle;

	/**
	 * Gate for real touch events; chains clear it while they run, but synthetic calls made with a
	 * null event still pass every handler's gate.
	 */
	private boolean mIsTouchEnabled;
	/**
	 * Loading progress; all three must be true before a tap fires. ResetStatus clears them.
	 */
	private boolean mIsSticked;
	private boolean mIsBackLoaded;
	private boolean mIsFrontLoaded;

	/**
	 * Sprites to register as touch areas; ResetStatus walks this list, so it must be filled before
	 * the first ResetStatus call.
	 */
	private LinkedList<Sprite> touchAbleSprites = new LinkedList<Sprite>();

	/**
	 * Sound pool ids returned by load in onLoadResources and passed to mGunInfo.playSound.
	 */
	private int mCockSoundId;
	private int mClickSoundId;
	private int mReloadSoundId;
	private int mStickSoundId;
	private int mFireSoundId;

	/**
	 * Returns the scene to its unloaded state: flags cleared, gun untilted, cartridge at its rest
	 * spot, stick hidden, parts placed back on the gun and touch enabled. Runs once from
	 * onLoadScene and again at the end of every firing chain, so each shot needs a full reload.
	 */
	private void ResetStatus() {
		mIsSticked = false;
		mIsBackLoaded = false;
		mIsFrontLoaded = false;

		mBrownBess.setRotation(0.0f);

		mPaperCartridge.setVisible(true);
		// Z index 100 plus the sort below draws the cartridge over the gun again after front
		// loading dropped it to -1.
		mPaperCartridge.setZIndex(100);
		mPaperCartridge.setRotation(0.0f);
		mPaperCartridge.setRotationCenter(mPaperCartridge.getWidth() / 2, mPaperCartridge.getHeight() / 2);
		// Rest spot: 5% in from the left edge with the bottom edge flush with the screen bottom;
		// the drag handler and GetLoadBackModifier return the cartridge to this same spot.
		mPaperCartridge.setPosition(CAMERA_WIDTH * 0.05f, CAMERA_HEIGHT - mPaperCartridge.getHeight());

		// Twice the camera height keeps the stick well below the visible area until
		// GetLoadFrontModifier brings it up.
		mStick.setPosition(CAMERA_WIDTH * 0.05f, CAMERA_HEIGHT * 2);
		mStick.setRotationCenter(mStick.getWidth() / 2, mStick.getHeight() / 2);
		mStick.setRotation(0.0f);
		mStick.setVisible(false);

		// setZIndex alone does not reorder the layer; sorting applies the new index now.
		mScene.getBottomLayer().sortEntities();

		{
			// Part offsets are fractions of the gun's current size and position, so they stay
			// aligned at any scale; e.g. a 720-wide gun at x 80 puts the cover at 80 + 0.585 × 720
			// = 501.2.
			final float xScale = 0.585f;
			final float yScale = 0.03f;
			mCover.setPosition(mBrownBess.getX() + mBrownBess.getWidth() * xScale, mBrownBess.getY() + mBrownBess.getHeight() * yScale);
			mCover.setRotation(0.0f);
		}

		{
			final float xScale = 0.623f;
			final float yScale = 0.02f;
			mHammer.setPosition(mBrownBess.getX() + mBrownBess.getWidth() * xScale, mBrownBess.getY() + mBrownBess.getHeight() * yScale);
			// Rotation 0 is the uncocked state; firing needs the hammer above zero.
			mHammer.setRotation(0.0f);
		}

		{
			final float xScale = 0.685f;
			final float yScale = 0.48f;
			mTrigger.setPosition(mBrownBess.getX() + mBrownBess.getWidth() * xScale, mBrownBess.getY() + mBrownBess.getHeight() * yScale);
			// Undoes the -30 degree pull applied by Fire.
			mTrigger.setRotation(0.0f);
		}
		
		mFire.setVisible(false);
		mFlash.setVisible(false);
		
		// Unregistering first keeps each sprite registered once, so repeated resets do not add the
		// same touch area twice.
		for (Sprite drawable : touchAbleSprites) {
			this.mScene.unregisterTouchArea(drawable);
			this.mScene.registerTouchArea(drawable);
		}
		
		EnableTouch();

	}

	private void DisableTouch() {
		mIsTouchEnabled = false;
	}

	private void EnableTouch() {
		mIsTouchEnabled = true;
	}

	/**
	 * Copies the target's size, position, rotation pivot and angle so the box overlays the sprite
	 * exactly.
	 */
	private void HighLightSprite(Sprite drawable) {
		mHighLightRectangle.setSize(drawable.getWidth(), drawable.getHeight());
		mHighLightRectangle.setPosition(drawable.getX(), drawable.getY());
		mHighLightRectangle.setRotationCenter(drawable.getRotationCenterX(), drawable.getRotationCenterY());
		mHighLightRectangle.setRotation(drawable.getRotation());
	}

	/**
	 * Builds a chain that toggles a part without a real touch: just after start it locks touch and
	 * pans and zooms onto the cover, about 1 s later it taps the given sprite with a null event,
	 * about 1 s after that it returns the camera to the screen center at zoom 1, and about 1 s
	 * later it unlocks touch. Callers attach it to mCover even when the part is mHammer, so the
	 * camera always frames the cover.
	 */
	private LoopShapeModifier GetAutoCoverModifier(final Sprite drawable) {
		LoopShapeModifier loopShapeModifier = new LoopShapeModifier(null, 0, null, new SequenceShapeModifier(null,
				new ISubSequenceShapeModifierListener() {

					@Override
					public void onSubSequenceFinished(IModifier<IShape> pModifier, IShape pItem, int pIndex) {
						// pIndex n arrives after the first n sub-modifiers end, so index 1 follows
						// the 0.0001 s delay and index 4 follows the third 1 s delay.
						if (pIndex == 1) {
							DisableTouch();
							// Max velocity is twice the distance, so the pan takes about half a
							// second per axis; e.g. center x 400 and cover x 600 give 400 units
							// per second for 200 units.
							mCamera.setMaxVelocityX(Math.abs(mCamera.getCenterX() - mCover.getX()) * 2 / 1);
							mCamera.setMaxVelocityY(Math.abs(mCamera.getCenterY() - mCover.getY()) * 2 / 1);
							// Same half-second rule for zoom: going from 1 to 3 allows a change of
							// 4 per second.
							mCamera.setMaxZoomFactorChange(Math.abs(mCamera.getZoomFactor() - 3.0f) * 2 / 1);
							mCamera.setCenter(mCover.getX(), mCover.getY());
							mCamera.setZoomFactor(3.0f);
						}
						if (pIndex == 2) {
							// 1s后自动
							drawable.onAreaTouched(null, 0, 0);
						}
						if (pIndex == 3) {
							// 1s后复位
							mCamera.setCenter(CAMERA_WIDTH / 2.0f, CAMERA_HEIGHT / 2.0f);
							mCamera.setZoomFactor(1.0f);
						}
						// Touch stays locked from index 1 until here so a real tap cannot
						// interfere while the camera moves.
						if (pIndex == 4) {
							EnableTouch();
						}
					}
				}, new DelayModifier(0.0001f), new DelayModifier(1f), new DelayModifier(1f), new DelayModifier(
						1f), new DelayModifier(0.1f)));
		// Removing the chain when it finishes detaches it from the sprite, so later steps can add
		// new ones.
		loopShapeModifier.setRemoveWhenFinished(true);
		return loopShapeModifier;
	}

	/**
	 * Glides the cartridge for 1 s to the center of dest, then hands over to the back- or
	 * front-loading chain. Start and end points are read when this method is called; e.g. dest x
	 * 100, width 60 and cartridge width 20 give a target x of 100 + (60 − 20) / 2 = 120.
	 */
	private LoopShapeModifier GetAutoLoadModifier(final Rectangle dest) {
		LoopShapeModifier loopShapeModifier = new LoopShapeModifier(null, 0, null, new SequenceShapeModifier(null,
				new ISubSequenceShapeModifierListener() {

					@Override
					public void onSubSequenceFinished(IModifier<IShape> pModifier, IShape pItem, int pIndex) {
						if (pIndex == 1) {
							// Reference comparison picks the chain; any rectangle other than
							// mCoverRectangle gets front loading. The next chain is built here,
							// after the glide, so its first move starts from the centered
							// position.
							if (dest == mCoverRectangle) {
								mPaperCartridge.addShapeModifier(GetLoadBackModifier());
							} else {
								mPaperCartridge.addShapeModifier(GetLoadFrontModifier());
							}
						}
					}
				}, new MoveModifier(1, mPaperCartridge.getX(), dest.getX()
						+ (dest.getWidth() - mPaperCartridge.getWidth()) / 2, mPaperCartridge.getY(), dest.getY()
						+ (dest.getHeight() - mPaperCartridge.getHeight()) / 2), new DelayModifier(0.0001f)));
		loopShapeModifier.setRemoveWhenFinished(true);
		return loopShapeModifier;
	}

	/**
	 * Same glide as GetAutoLoadModifier but for the stick, followed by the ramming chain from
	 * GetStickModifier.
	 */
	private LoopShapeModifier GetAutoStickModifier(final Rectangle dest) {
		LoopShapeModifier loopShapeModifier = new LoopShapeModifier(null, 0, null, new SequenceShapeModifier(null,
				new ISubSequenceShapeModifierListener() {

					@Override
					public void onSubSequenceFinished(IModifier<IShape> pModifier, IShape pItem, int pIndex) {
						if (pIndex == 1) {
							mStick.addShapeModifier(GetStickModifier());
						}
					}
				}, new MoveModifier(1, mStick.getX(), dest.getX() + (dest.getWidth() - mStick.getWidth()) / 2,
						mStick.getY(), dest.getY() + (dest.getHeight() - mStick.getHeight()) / 2), new DelayModifier(
						0.0001f)));
		loopShapeModifier.setRemoveWhenFinished(true);
		return loopShapeModifier;
	}

	/**
	 * Creates the highlight box and the help button. Each accepted down tap on the button checks
	 * the flags and the cover and hammer rotations and starts the first missing step, in this
	 * order: cover to 0, back load, cover to 50, front load, ram, cock hammer, fire.
	 */
	private void AddSprite_Help() {
		mHighLightRectangle = new Rectangle(0, 0, 1, 1);
		// Minus twice the screen height keeps it out of view until HighLightSprite moves it.
		mHighLightRectangle.setPosition(0, CAMERA_HEIGHT * -2);
		mHighLightRectangle.setColor(0, 1, 0);
		mHighLightRectangle.setAlpha(0.5f);
		mScene.getTopLayer().addEntity(mHighLightRectangle);

		mHelp = new Sprite(0, 0, this.mHelpTextureRegion) {
			private long lastTouchTime = -1;

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// The gate used by every handler: while touch is locked, real events are
				// swallowed, but a null event from a chain is let through.
				if (!mIsTouchEnabled && pSceneTouchEvent != null) {
					return true;
				}

				// Ignore taps that follow each other within 500 ms
				long currentTime = System.currentTimeMillis();
				if (currentTime - lastTouchTime < 500) {
					return true;
				}
				lastTouchTime = currentTime;

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					mGunInfo.playSound(mClickSoundId, 0);

					// Run the next step of the loading sequence automatically
					if (mCover.getRotation() > 0 && !mIsBackLoaded) {
						// Cover still at 50 before back loading: toggle it to 0, since the
						// cartridge drop on mCoverRectangle only counts at rotation 0 or below.
						DisableTouch();
						mCover.addShapeModifier(GetAutoCoverModifier(mCover));
					} else if (!mIsBackLoaded) {
						// Cover at 0 and nothing loaded: glide the cartridge onto the cover area.
						DisableTouch();
						mPaperCartridge.addShapeModifier(GetAutoLoadModifier(mCoverRectangle));
					} else if (mCover.getRotation() <= 0 && mIsBackLoaded) {
						// Back loaded with the cover at 0: toggle the cover to 50, since firing
						// needs a positive cover rotation.
						DisableTouch();
						mCover.addShapeModifier(GetAutoCoverModifier(mCover));
					} else if (!mIsFrontLoaded) {
						// The cover is at 50 here, so the front-loading chain is next.
						DisableTouch();
						mPaperCartridge.addShapeModifier(GetAutoLoadModifier(mFrontRectangle));
					} else if (!mIsSticked) {
						// Stick is visible at its rest spot once front loading ends, so it can
						// glide to the front area from there.
						DisableTouch();
						mStick.addShapeModifier(GetAutoStickModifier(mFrontRectangle));
					} else if (mHammer.getRotation() <= 0) {
						// Reuses the cover chain with the hammer as the part to tap, so the hammer
						// goes from 0 to 45.
						DisableTouch();
						mCover.addShapeModifier(GetAutoCoverModifier(mHammer));
					} else {
						// By this branch every fire condition holds, and a null event passes both
						// checks in onSceneTouchEvent, so the gun fires.
						onSceneTouchEvent(null, null);
					}

				}
				return true;
			}
		};
		// Square button one seventh of the screen height, half a button width in from the right
		// edge and flush with the bottom.
		mHelp.setSize(CAMERA_HEIGHT / 7.0f, CAMERA_HEIGHT / 7.0f);
		mHelp.setPosition(CAMERA_WIDTH - 1.5f * mHelp.getWidth(), CAMERA_HEIGHT - mHelp.getHeight() * 1.0f);
		mScene.getBottomLayer().addEntity(mHelp);
	}

	/**
	 * The fire sprite is half the gun wide and sits just left of it, centered on a point a quarter
	 * of the way down; the flash covers the whole screen. ResetStatus hides both, and only the
	 * firing chain shows them.
	 */
	private void AddSprite_FireFlash() {
		mFire = new Sprite(0, 0, mFireTextureRegion);
		mFire.setSize(0.5f * mBrownBess.getWidth(), 0.3f * mBrownBess.getHeight());
		mFire.setPosition(mBrownBess.getX() - mFire.getWidth(), mBrownBess.getY() + 0.25f * mBrownBess.getHeight()
				- mFire.getHeight() / 2);
		mScene.getBottomLayer().addEntity(mFire);

		mFlash = new Sprite(0, 0, mFlashTextureRegion);
		mFlash.setSize(CAMERA_WIDTH, CAMERA_HEIGHT);
		mFlash.setPosition(0, 0);
		mScene.getBottomLayer().addEntity(mFlash);
	}

	private void AddSprite_Stick() {
		mStick = new Sprite(0, 0, mStickTextureRegion) {
			// -1 marks that no drag is in progress; local touch points inside the sprite are not
			// negative, so the first event of a drag records the grab offset.
			private float firstLocalX = -1;
			private float firstLocalY = -1;

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (!mIsTouchEnabled && pSceneTouchEvent != null) {
					return true;
				}

				if (firstLocalX < 0 && firstLocalY < 0) {
					firstLocalX = pTouchAreaLocalX;
					firstLocalY = pTouchAreaLocalY;
				}

				final float x = pSceneTouchEvent.getX();
				final float y = pSceneTouchEvent.getY();

				// Subtracting the grab offset keeps the grabbed point under the finger; e.g.
				// grabbing at local (10, 5) with the finger at (300, 200) puts the stick at (290,
				// 195).
				this.setPosition(x - firstLocalX, y - firstLocalY);

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					firstLocalX = -1;
					firstLocalY = -1;

					// A drop overlapping the front area starts ramming; any other drop snaps the
					// stick back to the bottom-left rest spot.
					if (mFrontRectangle.collidesWith(this)) {
						this.addShapeModifier(GetStickModifier());
					} else {
						this.setPosition(0.05f * CAMERA_WIDTH, CAMERA_HEIGHT - this.getHeight());
					}
				}
				return true;
			}

		};
		mStick.setSize(mStickTextureRegion.getWidth() * this.scale, mStickTextureRegion.getHeight() * this.scale);
		mScene.getBottomLayer().addEntity(mStick);
	}

	/**
	 * Builds the two drop targets from fractions of the gun, then the draggable cartridge, whose
	 * drag works like the stick's. The front area starts 5% of the gun width left of the gun.
	 */
	private void AddSprite_PaperCartridge() {
		mCoverRectangle = new Rectangle(mBrownBess.getX() + 0.55f * mBrownBess.getWidth(), mBrownBess.getY()
				+ mBrownBess.getHeight() * 0.1f, mBrownBess.getWidth() * 0.15f, 0.35f * mBrownBess.getHeight());

		mFrontRectangle = new Rectangle(mBrownBess.getX() - mBrownBess.getWidth() * 0.05f, mBrownBess.getY()
				+ mBrownBess.getHeight() * 0.15f, mBrownBess.getWidth() * 0.1f, 0.3f * mBrownBess.getHeight());

		mPaperCartridge = new Sprite(0, 0, mPaperCartridgeTextureRegion) {
			private float firstLocalX = -1;
			private float firstLocalY = -1;

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (!mIsTouchEnabled && pSceneTouchEvent != null) {
					return true;
				}

				if (firstLocalX < 0 && firstLocalY < 0) {
					firstLocalX = pTouchAreaLocalX;
					firstLocalY = pTouchAreaLocalY;
				}

				final float x = pSceneTouchEvent.getX();
				final float y = pSceneTouchEvent.getY();

				this.setPosition(x - firstLocalX, y - firstLocalY);

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					firstLocalX = -1;
					firstLocalY = -1;

					// Back loading needs the cover at rotation 0 or below; front loading needs
					// back loading done first. Any other drop, such as a front drop before back
					// loading, returns the cartridge to its rest spot.
					if (mCoverRectangle.collidesWith(this) && mCover.getRotation() <= 0) {
						mPaperCartridge.addShapeModifier(GetLoadBackModifier());
					} else if (mFrontRectangle.collidesWith(this) && mIsBackLoaded) {
						mPaperCartridge.addShapeModifier(GetLoadFrontModifier());
					} else {
						{
							mPaperCartridge.setPosition(0.05f * CAMERA_WIDTH, CAMERA_HEIGHT
									- mPaperCartridge.getHeight());
						}
					}
				}
				return true;
			}
		};

		mPaperCartridge.setSize(mPaperCartridgeTextureRegion.getWidth() * this.scale,
				mPaperCartridgeTextureRegion.getHeight() * this.scale);
		mPaperCartridge.setPosition(CAMERA_WIDTH * 0.05f, CAMERA_HEIGHT - mPaperCartridge.getHeight());
		mScene.getBottomLayer().addEntity(mPaperCartridge);
	}

	/**
	 * Toggles the hammer on each down tap or synthetic call; a rotation in 0 up to 45 goes to 45,
	 * and anything else, such as the -18 set by Fire, goes to 0.
	 */
	private void AddSprite_Hammer() {
		mHammer = new Sprite(0, 0, mHammerTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (!mIsTouchEnabled && pSceneTouchEvent != null) {
					return true;
				}

				if (pSceneTouchEvent == null || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					mGunInfo.playSound(mCockSoundId, 0);
					// The pivot is a fraction of the sprite size, so it stays on the same image
					// point at any scale; Fire uses the same pivot.
					mHammer.setRotationCenter(mHammer.getWidth() * 54.5f / 67, mHammer.getHeight() * 63.2f / 76);
					if (this.getRotation() < 45 && this.getRotation() >= 0) {
						this.setRotation(45);
					} else {
						this.setRotation(0);
					}
				}

				return true;
			}
		};
		mHammer.setSize(mHammerTextureRegion.getWidth() * this.scale, mHammerTextureRegion.getHeight() * this.scale);
		mScene.getBottomLayer().addEntity(mHammer);
	}

	/**
	 * Toggles the cover around a fractional pivot: any rotation below 50 becomes 50, and 50 or
	 * more becomes 0.
	 */
	private void AddSprite_Cover() {
		mCover = new Sprite(0, 0, mCoverTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (!mIsTouchEnabled && pSceneTouchEvent != null) {
					return true;
				}

				if (pSceneTouchEvent == null || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					mGunInfo.playSound(mCockSoundId, 0);

					mCover.setRotationCenter(mCover.getWidth() * 23.5f / 38, mCover.getHeight() * 51.6f / 54);
					if (this.getRotation() < 50) {
						this.setRotation(50);
					} else {
						this.setRotation(0);
					}
				}

				return true;
			}
		};
		mCover.setSize(mCoverTextureRegion.getWidth() * this.scale, mCoverTextureRegion.getHeight() * this.scale);
		mScene.getBottomLayer().addEntity(mCover);
	}

	@Override
	public void onLoadResources() {
		// One 1024 by 1024 atlas holds every image; regions are packed top to bottom with 1-pixel
		// gaps, and the whole layout must fit inside the atlas.
		mAllTexture = new Texture(1024, 1024, TextureOptions.BILINEAR);

		{
			int xStart = 0;
			int yStart = 0;
			mBrownBessTextureRegion = TextureRegionFactory.createFromSource(mAllTexture,
					new DrawableTextureSource(this, R.drawable.misc_brownbess), xStart, yStart);
			
			xStart = 0;
			// Each row starts one pixel below the previous one; e.g. a 200-pixel-high gun image
			// puts the stick at y 201.
			yStart += mBrownBessTextureRegion.getHeight() + 1;
			mStickTextureRegion = TextureRegionFactory.createFromSource(mAllTexture,
					new DrawableTextureSource(this, R.drawable.misc_brownbess_stick), xStart, yStart);
			
			xStart = 0;
			yStart += mStickTextureRegion.getHeight() + 1;
			{
				// Small parts are packed side by side in one row
				float fyStart = 0;
				mTriggerTextureRegion = TextureRegionFactory.createFromSource(mAllTexture,
						new DrawableTextureSource(this, R.drawable.misc_brownbess_trigger), xStart, yStart);
				xStart += mTriggerTextureRegion.getWidth() + 1;
				// fyStart tracks the tallest image in this row so the next row clears all of them.
				fyStart = Math.max(fyStart, mTriggerTextureRegion.getHeight());

				
				mHammerTextureRegion = TextureRegionFactory.createFromSource(mAllTexture,
						new DrawableTextureSource(this, R.drawable.misc_brownbess_hammer), xStart, yStart);
				xStart += mHammerTextureRegion.getWidth() + 1;
				fyStart = Math.max(fyStart, mHammerTextureRegion.getHeight());

				mCoverTextureRegion = TextureRegionFactory.createFromSource(mAllTexture,
						new DrawableTextureSource(this, R.drawable.misc_brownbess_cover), xStart, yStart);
				xStart += mCoverTextureRegion.getWidth() + 1;
				fyStart = Math.max(fyStart, mCoverTextureRegion.getHeight());

				mPaperCartridgeTextureRegion = TextureRegionFactory.createFromSource(mAllTexture,
						new DrawableTextureSource(this, R.drawable.misc_brownbess_paper_cartridge), xStart, yStart);
				xStart += mPaperCartridgeTextureRegion.getWidth() + 1;
				fyStart = Math.max(fyStart, mPaperCartridgeTextureRegion.getHeight());

				mHelpTextureRegion = TextureRegionFactory.createFromSource(mAllTexture,
						new DrawableTextureSource(this, R.drawable.help), xStart, yStart);
				xStart += mHelpTextureRegion.getWidth() + 1;
				fyStart = Math.max(fyStart, mHelpTextureRegion.getHeight());

				yStart += fyStart + 1;
			}  

			{
				// Fire and flash each take a row of their own at x 0.
				xStart = 0;
				mFireTextureRegion = TextureRegionFactory.createFromSource(mAllTexture,
						new DrawableTextureSource(this, R.drawable.fire), xStart, yStart);
				
				yStart += mFireTextureRegion.getHeight() + 1;
				mFlashTextureRegion = TextureRegionFactory.createFromSource(mAllTexture,
						new DrawableTextureSource(this, R.drawable.flash), xStart, yStart);
			}

		}
		this.mEngine.getTextureManager().loadTextures(this.mAllTexture);

		// The GunInfo comes from the intent, and LoadSound runs before its sound pool loads this
		// gun's own sounds.
		mGunInfo = ResourceManager.GetGunInfoFromIntent(getIntent());
		mGunInfo.LoadSound();

		mFireSoundId = mGunInfo.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.brownbess_fire, 1);
		mStickSoundId = mGunInfo.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.brownbess_stick, 1);
		mCockSoundId =  mGunInfo.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.brownbess_cock, 1);
		mReloadSoundId = mGunInfo.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.load_bullet, 1);
		mClickSoundId = mGunInfo.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.click, 1);
	}

	/**
	 * Front-loading chain: a near-zero delay, a 0.5 s move to the gun's left end, a 1 s turn to 90
	 * degrees, a 0.5 s pause, a 0.5 s slide 15% of the gun width to the right, and a 0.5 s pause.
	 * Index 1 locks touch and zooms to 3 on the left end, index 2 puts the cartridge behind the
	 * gun, index 3 plays the reload sound after the turn, and index 5 hides the cartridge after
	 * the slide. The first move starts from the cartridge's position when this method is called.
	 */
	private LoopShapeModifier GetLoadFrontModifier() {
		LoopShapeModifier loopShapeModifier = new LoopShapeModifier(new IShapeModifierListener() {

			@Override
			public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
				// Wrap-up posted to the UI thread: marks front loading done, parks the cartridge
				// above the screen, resets the camera, brings the stick to its rest spot and
				// unlocks touch.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mIsFrontLoaded = true;
						mPaperCartridge.setPosition(0, CAMERA_HEIGHT * -2);
						mCamera.setCenterDirect(CAMERA_WIDTH / 2.0f, CAMERA_HEIGHT / 2.0f);
						mCamera.setZoomFactor(1.0f);

						mStick.setVisible(true);
						mStick.setPosition(.05f * CAMERA_WIDTH, CAMERA_HEIGHT - mStick.getHeight());

						EnableTouch();
					}
				});

			}
		}, 0, new ILoopShapeModifierListener() {

			@Override
			public void onLoopFinished(LoopModifier<IShape> pLoopShapeModifier, int pLoopCount) {

			}
		}, new SequenceShapeModifier(null, new ISubSequenceShapeModifierListener() {

			@Override
			public void onSubSequenceFinished(IModifier<IShape> pModifier, IShape pItem, int pIndex) {
				if (pIndex == 1) {
					DisableTouch();
					mCamera.setCenterDirect(mBrownBess.getX(), mBrownBess.getY() + 0.2f * mBrownBess.getHeight());
					mCamera.setZoomFactor(3.0f);
				}
				if (pIndex == 2) {
					mPaperCartridge.setZIndex(-1);
					mScene.getBottomLayer().sortEntities();
				}
				if (pIndex == 3) {
					mGunInfo.playSound(mReloadSoundId, 0);
				}
				if (pIndex == 5) {
					mPaperCartridge.setVisible(false);
				}
			}
		}, new DelayModifier(0.0001f), new MoveModifier(0.5f, mPaperCartridge.getX(),
				mBrownBess.getX() - 0.05f * mBrownBess.getWidth(), mPaperCartridge.getY(), mBrownBess.getY()
						+ 0.07f * mBrownBess.getHeight()), new RotationModifier(1, 0, 90), new DelayModifier(0.5f),
				new MoveModifier(0.5f, mBrownBess.getX() - 0.05f * mBrownBess.getWidth(), mBrownBess.getX()
						+ 0.1f * mBrownBess.getWidth(), mBrownBess.getY() + 0.07f * mBrownBess.getHeight(), mBrownBess
						.getY() + 0.07f * mBrownBess.getHeight()), new DelayModifier(0.5f)));

		loopShapeModifier.setRemoveWhenFinished(true);
		return loopShapeModifier;
	}

	/**
	 * Ramming chain: a near-zero delay, a 0.5 s move to the gun's left edge, a 1 s turn to 180
	 * degrees, then three short pushes toward the gun, each followed by a pull back out, with 0.5
	 * s pauses between moves.
	 */
	private LoopShapeModifier GetStickModifier() {

		LoopShapeModifier loopShapeModifier = new LoopShapeModifier(new IShapeModifierListener() {

			@Override
			public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {

				// Wrap-up posted to the update thread: resets the camera, marks the stick done,
				// raises and hides the stick and unlocks touch.
				runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						mCamera.setCenterDirect(CAMERA_WIDTH / 2.0f, CAMERA_HEIGHT / 2.0f);
						mCamera.setZoomFactor(1.0f);
						mIsSticked = true;

						mStick.setZIndex(100);
						mScene.getBottomLayer().sortEntities();
						mStick.setVisible(false);

						EnableTouch();
					}
				});

			}
		}, 0, new ILoopShapeModifierListener() {

			@Override
			public void onLoopFinished(LoopModifier<IShape> pLoopShapeModifier, int pLoopCount) {

			}
		}, new SequenceShapeModifier(null, new ISubSequenceShapeModifierListener() {

			@Override
			public void onSubSequenceFinished(IModifier<IShape> pModifier, IShape pItem, int pIndex) {
				if (pIndex == 1) {
					DisableTouch();
					// Centers on the front area without changing the zoom.
					mCamera.setCenterDirect(mFrontRectangle.getX(), mFrontRectangle.getY());
				}
				if (pIndex == 2) {
					// Draws the stick behind the gun for the rest of the chain; the wrap-up raises
					// it back to 100.
					mStick.setZIndex(-1);
					mScene.getBottomLayer().sortEntities();
				}
				// Sub-modifiers 5, 9 and 13 are the 0.2 s pushes, so indices 6, 10 and 14 play the
				// ramming sound as each push ends.
				if (pIndex == 6 || pIndex == 10 || pIndex == 14) {
					mGunInfo.playSound(mStickSoundId, 0);
				}
			}
		}, new DelayModifier(0.0001f), new MoveModifier(0.5f, mStick.getX(), mBrownBess.getX() - mStick.getWidth(),
				mStick.getY(), mBrownBess.getY() + 0.13f * mBrownBess.getHeight()), new DelayModifier(0.5f),
				new RotationModifier(1, 0, 180), new DelayModifier(0.5f), new MoveModifier(0.2f, mBrownBess.getX()
						- mStick.getWidth(), mBrownBess.getX() - mBrownBess.getWidth() * 0.1f, mBrownBess.getY()
						+ 0.13f * mBrownBess.getHeight(), mBrownBess.getY() + 0.13f * mBrownBess.getHeight()),
				new DelayModifier(0.5f), new MoveModifier(0.5f, mBrownBess.getX() - mBrownBess.getWidth() * 0.1f,
						mBrownBess.getX() - mStick.getWidth(), mBrownBess.getY() + 0.13f * mBrownBess.getHeight(),
						mBrownBess.getY() + 0.13f * mBrownBess.getHeight()), new DelayModifier(0.5f),
				new MoveModifier(0.2f, mBrownBess.getX() - mStick.getWidth(), mBrownBess.getX()
						- mBrownBess.getWidth() * 0.1f, mBrownBess.getY() + 0.13f * mBrownBess.getHeight(), mBrownBess
						.getY() + 0.13f * mBrownBess.getHeight()), new DelayModifier(0.5f), new MoveModifier(0.5f,
						mBrownBess.getX() - mBrownBess.getWidth() * 0.1f, mBrownBess.getX() - mStick.getWidth(),
						mBrownBess.getY() + 0.13f * mBrownBess.getHeight(), mBrownBess.getY() + 0.13f
								* mBrownBess.getHeight()), new DelayModifier(0.5f), new MoveModifier(0.2f, mBrownBess
						.getX()
						- mStick.getWidth(), mBrownBess.getX() - mBrownBess.getWidth() * 0.1f,
						mBrownBess.getY() + 0.13f * mBrownBess.getHeight(), mBrownBess.getY() + 0.13f
								* mBrownBess.getHeight()), new DelayModifier(0.5f), new MoveModifier(0.5f, mBrownBess
						.getX()
						- mBrownBess.getWidth() * 0.1f, mBrownBess.getX() - mStick.getWidth(), mBrownBess.getY()
						+ 0.13f * mBrownBess.getHeight(), mBrownBess.getY() + 0.13f * mBrownBess.getHeight())));

		loopShapeModifier.setRemoveWhenFinished(true);
		return loopShapeModifier;
	}

	/**
	 * Back-loading chain: a near-zero delay, a 0.5 s move onto the cover spot, a 1 s turn to 90
	 * degrees, a 0.5 s pause, a 1 s turn back to 0, and a 0.5 s move back to the rest spot, where
	 * the cartridge stays visible for front loading. Index 1 locks touch and zooms to 3 on the
	 * cover area; index 3 plays the reload sound after the first turn.
	 */
	private LoopShapeModifier GetLoadBackModifier() {

		LoopShapeModifier loopShapeModifier = new LoopShapeModifier(new IShapeModifierListener() {

			@Override
			public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Wrap-up posted to the UI thread: resets the camera, marks back loading
						// done and unlocks touch.
						mCamera.setCenterDirect(CAMERA_WIDTH / 2.0f, CAMERA_HEIGHT / 2.0f);
						mCamera.setZoomFactor(1.0f);

						mIsBackLoaded = true;
						EnableTouch();
					}
				});

			}
		}, 0, null, new SequenceShapeModifier(null, new ISubSequenceShapeModifierListener() {

			@Override
			public void onSubSequenceFinished(IModifier<IShape> pModifier, IShape pItem, int pIndex) {
				if (pIndex == 1) {
					DisableTouch();
					mCamera.setCenterDirect(mCoverRectangle.getX(), mCoverRectangle.getY());
					mCamera.setZoomFactor(3.0f);
				}
				if (pIndex == 3) {
					
					mGunInfo.playSound(mReloadSoundId, 0);
				}
			}
		}, new DelayModifier(0.0001f), new MoveModifier(0.5f, mPaperCartridge.getX(), mBrownBess.getX() + 0.581f
				* mBrownBess.getWidth(), mPaperCartridge.getY(), mBrownBess.getY() + 0.05f * mBrownBess.getHeight()),
				new RotationModifier(1, 0, 90), new DelayModifier(0.5f), new RotationModifier(1, 90, 0), new MoveModifier(
						0.5f, mBrownBess.getX() + 0.581f * mBrownBess.getWidth(), 0.05f * CAMERA_WIDTH, mBrownBess
								.getY() + 0.05f * mBrownBess.getHeight(), CAMERA_HEIGHT - mPaperCartridge.getHeight())));

		loopShapeModifier.setRemoveWhenFinished(true);
		return loopShapeModifier;
	}

	@Override
	public Scene onLoadScene() {
		super.onLoadScene();

		// Integer math; e.g. CAMERA_WIDTH 800 gives width 720, and a 900-pixel gun image then
		// gives scale 0.8.
		final int width = CAMERA_WIDTH * 9 / 10;
		this.scale = 1.0f * width / mBrownBessTextureRegion.getWidth();

		this.mBrownBess = new Sprite(0, 0, mBrownBessTextureRegion);
		this.mBrownBess.setSize(mBrownBessTextureRegion.getWidth() * this.scale, mBrownBessTextureRegion.getHeight()
				* this.scale);
		// Right edge flush with the screen, leaving a 10% margin on the left, and centered
		// vertically.
		this.mBrownBess.setPosition(CAMERA_WIDTH - width, CAMERA_HEIGHT / 2 - this.mBrownBess.getHeight() / 2);
		this.mScene.getBottomLayer().addEntity(this.mBrownBess);

		// Parts are built after the gun because their sizes and positions read mBrownBess and
		// scale.
		AddSprite_Cover();
		AddSprite_Hammer();

		this.mTrigger = new Sprite(0, 0, this.mTriggerTextureRegion);
		this.mTrigger.setSize(mTriggerTextureRegion.getWidth() * scale, mTriggerTextureRegion.getHeight() * scale);
		this.mScene.getBottomLayer().addEntity(this.mTrigger);

		AddSprite_PaperCartridge();

		AddSprite_Stick();

		AddSprite_FireFlash();

		AddSprite_Help();

		// With touch area binding, the move and up events of a drag go to the sprite that got the
		// down event, which the drag handlers rely on when the finger outruns the sprite.
		this.mScene.setTouchAreaBindingEnabled(true);
		this.mScene.setOnSceneTouchListener(this);

		touchAbleSprites.add(mPaperCartridge);
		touchAbleSprites.add(mStick);
		touchAbleSprites.add(mCover);
		touchAbleSprites.add(mHammer);
		touchAbleSprites.add(mHelp);

		// Registers the touch areas and sets the start state, so every sprite above must exist
		// first.
		ResetStatus();
		return this.mScene;
	}

	@Override
	public void onLoadComplete() {

	}

	/**
	 * Firing chain, attached to mCover: index 1, almost at once, plays the shot, tilts the gun 2
	 * degrees, moves cover, hammer and trigger to new fractional offsets to follow the tilt, and
	 * shows fire and flash; index 2, 0.1 s later, hides them; index 3, another 0.1 s later, calls
	 * ResetStatus.
	 */
	private LoopShapeModifier GetFireModifier() {

		LoopShapeModifier loopShapeModifier = new LoopShapeModifier(new IShapeModifierListener() {

			@Override
			public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

					}
				});

			}
		}, 0, new ILoopShapeModifierListener() {

			@Override
			public void onLoopFinished(LoopModifier<IShape> pLoopShapeModifier, int pLoopCount) {

			}
		}, new SequenceShapeModifier(null, new ISubSequenceShapeModifierListener() {

			// Pivot computed once, when GetFireModifier builds this listener.
			private float rotationCenterX = 0.7f * mBrownBess.getWidth() + mBrownBess.getX();
			private float rotationCenterY = 0.7f * mBrownBess.getHeight() + mBrownBess.getY();

			@Override
			public void onSubSequenceFinished(IModifier<IShape> pModifier, IShape pItem, int pIndex) {
				if (pIndex == 1) {
					mGunInfo.playSound(mFireSoundId, 0);

					// Recoil: tilt the gun and move its parts along
					mBrownBess.setRotationCenter(rotationCenterX, rotationCenterY);
					mBrownBess.setRotation(2);
					{
						final float xScale = 0.59f;
						final float yScale = 0.018f;
						mCover.setPosition(mBrownBess.getX() + mBrownBess.getWidth() * xScale,
								mBrownBess.getY() + mBrownBess.getHeight() * yScale);
					}
					{
						final float xScale = 0.635f;
						final float yScale = -0.01f;
						mHammer.setPosition(mBrownBess.getX() + mBrownBess.getWidth() * xScale, mBrownBess.getY()
								+ mBrownBess.getHeight() * yScale);
					}
					{
						final float xScale = 0.69f;
						final float yScale = 0.45f;
						mTrigger.setPosition(mBrownBess.getX() + mBrownBess.getWidth() * xScale, mBrownBess.getY()
								+ mBrownBess.getHeight() * yScale);
					}

					mFire.setVisible(true);
					mFlash.setVisible(true);
				}
				if (pIndex == 2) {
					mFire.setVisible(false);
					mFlash.setVisible(false);
				}
				if (pIndex == 3) {
					ResetStatus();
				}
			}
		},

		new DelayModifier(0.0001f), new DelayModifier(0.1f), new DelayModifier(0.1f), new DelayModifier(0.0001f)));

		loopShapeModifier.setRemoveWhenFinished(true);
		return loopShapeModifier;
	}

	/**
	 * Sets the released pose: trigger pulled to -30 around a point a third across its top edge,
	 * cover forced to 0 and hammer down to -18, then starts the firing chain.
	 */
	private void Fire() {
		GUtils.vibrate(200);

		mTrigger.setRotationCenter(mTrigger.getWidth() * 0.33f, 0);
		mTrigger.setRotation(-30);
		mCover.setRotation(0);
		mHammer.setRotationCenter(mHammer.getWidth() * 54.5f / 67, mHammer.getHeight() * 63.2f / 76);
		mHammer.setRotation(-18);

		mCover.addShapeModifier(GetFireModifier());
	}

	/**
	 * Fires on a down tap, or on a synthetic null call from the help button, only when all three
	 * loading flags are true and the cover and hammer are both rotated past zero. Returns false in
	 * every case.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		if (!mIsTouchEnabled && pSceneTouchEvent != null) {
			return true;
		}

		if (pSceneTouchEvent == null || pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			if (mIsSticked && mIsBackLoaded && mIsFrontLoaded && !(mCover.getRotation() <= 0) && !(mHammer.getRotation() <= 0)) {
				Fire();
			}
		}
		
		return false;

	}

}
