/*
 * Runs an interactive M72 rocket launcher scene built on AndEngine: onLoadResources packs every
 * part image into one 1024x1024 texture and loads the sounds, and onLoadScene builds the parts,
 * scaling them all by one factor and placing them at fractions of the base sprite's size. The user
 * drags the rear tube out and the safety across, and the touch handlers record this in
 * mRearAlreadyDone and mSafetyAlreadyDone. A scene tap then fires only when both flags are set,
 * and plays a block sound when the rear is out but the safety is not. Timed shape modifiers drive
 * the firing sequence and the help button's automatic moves, and mIsTouchEnabled shuts out user
 * input while they run.
 */
package com.raldeza.realgunshots.andenginevs;

import android.view.MotionEvent;

import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshots.ResourceManager;
import com.raldeza.realgunshots.shootingrange.external.DrawableTextureSource;
import com.raldeza.realgunshotslib.GUtils;
import com.raldeza.realgunshotslib.GlobalObject;

import java.util.LinkedList;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.GLShape;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.LoopModifier;

public class GunPlay_M72Law_Activity extends GunPlay_Base_Activity implements
		Scene.IOnSceneTouchListener
{

	private TextureRegion mBaseTextureRegion;
	private TextureRegion mRearTextureRegion;
	private TextureRegion mFrontAimTextureRegion;
	private TextureRegion mBackAimTextureRegion;
	private TextureRegion mHelpTextureRegion;
	private TextureRegion mSafetyTextureRegion;
	private Texture mAllTexture;
	private GunInfo mGunInfo;
	private Sprite mBase, mRear, mFrontAim, mBackAim, mSafety, mHelp;
	private Rectangle mSafetyLineRectangle;
	private float scale;
	private boolean mRearAlreadyDone;
	private boolean mSafetyAlreadyDone;
	/**
	 * Rear and safety limits are fractions of mBase's width, added to mBase.getX(). The rear rests
	 * at mMinRear and counts as done at mMaxRear, and crossing mTriggerRear flips the sights. The
	 * safety starts at mMaxSafty and counts as done at mMinSafty.
	 */
	private float mMinRear = 0.41f;
	private float mMaxRear = 0.83723956f;
	private float mTriggerRear = 0.55338544f;
	private float mMaxSafty = 0.52994794f;
	private float mMinSafty = 0.50f;
	private TextureRegion mFireTextureRegion;
	private TextureRegion mFlashTextureRegion;
	private Sprite mFire;
	private Sprite mFlash;
	private int mFireSoundId;
	private int mRearCockSoundId;
	private int mAimSoundId;
	private int mSafetySoundId;
	private int mBlockSoundId;
	private int mClickSoundId;
	/**
	 * Every touch handler ignores real events while this is false, but a null event still passes,
	 * which lets the help button call onSceneTouchEvent directly.
	 */
	private boolean mIsTouchEnabled;

	/**
	 * Parts in touchAbleSprites are registered as touch areas. Parts in allParts are given a
	 * falling velocity by DropGun and stopped again by ResetStatus(true).
	 */
	private LinkedList<Sprite> touchAbleSprites = new LinkedList<Sprite>();
	private LinkedList<GLShape> allParts = new LinkedList<GLShape>();
	private Rectangle mHighLightRectangle;

	/**
	 * Sets the recoil pose. The base tilts 2 degrees about the point at 80% of its width and 50%
	 * of its height. The rear's rotation centre is that same scene point converted into the rear's
	 * local coordinates, so both parts pivot together.
	 */
	private void SetFireStatus()
	{

		final float ax = 0.8f;
		final float ay = 0.5f;
		mBase.setRotationCenter(mBase.getWidth() * ax, mBase.getHeight() * ay);
		mBase.setRotation(2);

		final float rx = mBase.getX() + mBase.getWidth() * ax - mRear.getX();
		final float ry = mBase.getY() + mBase.getHeight() * ay - mRear.getY();
		mRear.setRotationCenter(rx, ry);
		mRear.setRotation(2);

		final float barx = 0.84f;
		final float bary = -0.46f;
		mBackAim.setPosition(mBase.getX() + mBase.getWidth() * barx, mBase.getY() + mBase.getHeight() * bary);
		mBackAim.setRotationCenter(mBackAim.getWidth() / 2.0f, 0.90f * mBackAim.getHeight());
		mBackAim.setRotation(2);

		final float farx = 0.055045873f;
		final float fary = -0.34965035f;
		mFrontAim.setPosition(mBase.getX() + mBase.getWidth() * farx, mBase.getY() + mBase.getHeight() * fary);
		mFrontAim.setRotationCenter(mFrontAim.getWidth() / 2.0f, 0.93846154f * mBackAim.getHeight());
		mFrontAim.setRotation(2);

		// The safety is moved to its done position and raised slightly, and the line rectangle is
		// raised from 18% to 14% of the base height to match the tilt.
		final float sx = mMinSafty;
		final float sy = -0.034965035f;
		mSafety.setPosition(mBase.getX() + mBase.getWidth() * sx, mBase.getY() + mBase.getHeight() * sy);

		mSafetyLineRectangle.setPosition(mBase.getX() + 0.57f * mBase.getWidth(), mBase.getY() + 0.14f * mBase.getHeight());
	}

	/**
	 * With aIsInit true, it restores the starting pose: rear retracted, sights folded to 90
	 * degrees, safety at mMaxSafty, parts stopped and touch enabled. With false, it levels the gun
	 * in the armed pose (rear extended, sights up, safety at mMinSafty) and leaves touch disabled.
	 * Both flags are cleared either way.
	 */
	private void ResetStatus(boolean aIsInit)
	{

		mSafetyAlreadyDone = false;
		mRearAlreadyDone = false;
		mBase.setRotation(0);
		if (aIsInit)
		{
			mScene.getBottomLayer().sortEntities();
			for (GLShape aP : allParts)
			{
				aP.setVelocityY(0);
			}
		}
		// The base is placed first, because every other part's position is computed from its
		// current x, y and size.
		mBase.setPosition(CAMERA_WIDTH / 10, CAMERA_HEIGHT / 2 - mBase.getHeight() / 2.0f);

		final float rx = aIsInit ? mMinRear : mMaxRear;
		final float ry = 0;
		mRear.setPosition(mBase.getX() + mBase.getWidth() * rx, mBase.getY() + mBase.getHeight() * ry);
		mRear.setRotation(0);

		final float barx = 0.84f;
		final float bary = -0.46f;
		mBackAim.setPosition(mBase.getX() + mBase.getWidth() * barx, mBase.getY() + mBase.getHeight() * bary);
		mBackAim.setRotationCenter(mBackAim.getWidth() / 2.0f, 0.90f * mBackAim.getHeight());
		if (!aIsInit)
		{
			mBackAim.setRotation(0);
		}
		else
		{
			mBackAim.setRotation(90);
		}

		final float farx = 0.055045873f;
		final float fary = -0.25174826f;
		mFrontAim.setPosition(mBase.getX() + mBase.getWidth() * farx, mBase.getY() + mBase.getHeight() * fary);
		mFrontAim.setRotationCenter(mFrontAim.getWidth() / 2.0f, 0.93846154f * mBackAim.getHeight());
		if (!aIsInit)
		{
			mFrontAim.setRotation(0);
		}
		else
		{
			mFrontAim.setRotation(90);
		}

		final float sx = aIsInit ? mMaxSafty : mMinSafty;
		final float sy = 0;
		mSafety.setPosition(mBase.getX() + mBase.getWidth() * sx, mBase.getY() + mBase.getHeight() * sy);
		mSafetyLineRectangle.setPosition(mBase.getX() + 0.57f * mBase.getWidth(), mBase.getY() + 0.18f * mBase.getHeight());

		mFire.setVisible(false);
		mFlash.setVisible(false);

		if (aIsInit)
		{
			EnableTouch();
		}

	}

	private void DisableTouch()
	{

		mIsTouchEnabled = false;
	}

	private void EnableTouch()
	{

		mIsTouchEnabled = true;
	}

	/**
	 * Copies the sprite's size, position, rotation centre and rotation onto the translucent green
	 * overlay so that it covers the sprite exactly.
	 */
	private void HighLightSprite(Sprite aSprite)
	{

		mHighLightRectangle.setSize(aSprite.getWidth(), aSprite.getHeight());
		mHighLightRectangle.setPosition(aSprite.getX(), aSprite.getY());
		mHighLightRectangle.setRotationCenter(aSprite.getRotationCenterX(), aSprite.getRotationCenterY());
		mHighLightRectangle.setRotation(aSprite.getRotation());
	}

	private void AddSprite_Help()
	{

		mHighLightRectangle = new Rectangle(0, 0, 1.0f, 1.0f);
		// The overlay starts two screen heights above the view, so it is off-screen until it is
		// moved onto a sprite.
		mHighLightRectangle.setPosition(0, CAMERA_HEIGHT * -2);
		mHighLightRectangle.setColor(0.0f, 1.0f, 0.0f);
		mHighLightRectangle.setAlpha(0.5f);
		mScene.getTopLayer().addEntity(mHighLightRectangle);
		mHelp = new Sprite(0, 0, mHelpTextureRegion)
		{
			// Holds the time of the last accepted event so that events arriving within 500 ms of
			// it are dropped. Any action updates it, not only ACTION_DOWN.
			private long lastTouchTime = -1;

			@Override
			public boolean onAreaTouched(final TouchEvent aSceneTouchEvent, final float aTouchAreaLocalX, final float aTouchAreaLocalY)
			{

				do
				{
					if (!mIsTouchEnabled && aSceneTouchEvent != null) break;
					final long currentTime = System.currentTimeMillis();
					if (currentTime - lastTouchTime < 500) break;
					lastTouchTime = currentTime;
					if (aSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						mGunInfo.playSound(mClickSoundId, 0);
						// Advances the tutorial one step per tap: it extends the rear first, then
						// moves the safety, and once both are done it triggers the shot through a
						// null scene event.
						if (!mRearAlreadyDone)
						{
							DisableTouch();
							mRear.addShapeModifier(GetAutoRearModifier());
						}
						else if (!mSafetyAlreadyDone)
						{
							DisableTouch();
							mSafety.addShapeModifier(GetAutoSafetyModifier());
						}
						else
						{
							onSceneTouchEvent(null, null);
						}
					}
				} while (false);
				return true;
			}
		};
		// The button is a square one seventh of the screen height, set in the bottom-right corner
		// with a margin of half its width.
		mHelp.setSize(CAMERA_HEIGHT / 7.0f, CAMERA_HEIGHT / 7.0f);
		mHelp.setPosition(CAMERA_WIDTH - mHelp.getWidth() * 1.5f, CAMERA_HEIGHT - mHelp.getHeight() * 1.0f);
		mScene.getBottomLayer().addEntity(mHelp);
	}

	private void AddSprite_FireFlash()
	{

		mFire = new Sprite(0, 0, mFireTextureRegion);
		// The flame is 80% by 70% of the base. Its right edge touches the base's left edge, and it
		// is centred vertically at 55% of the base height. The flash covers the whole camera.
		mFire.setSize(mBase.getWidth() * 0.80f, mBase.getHeight() * 0.70f);
		mFire.setPosition(mBase.getX() - mFire.getWidth(), mBase.getY() + mBase.getHeight() * 0.55f - mFire.getHeight() / 2.0f);
		mScene.getBottomLayer().addEntity(mFire);
		mFlash = new Sprite(0, 0, mFlashTextureRegion);
		mFlash.setSize(CAMERA_WIDTH, CAMERA_HEIGHT);
		mFlash.setPosition(0, 0);
		mScene.getBottomLayer().addEntity(mFlash);
	}

	@Override
	public void onLoadComplete()
	{

	}

	@Override
	public void onLoadResources()
	{

		// 定义一张1024*1024的贴图
		this.mAllTexture = new Texture(1024, 1024, TextureOptions.BILINEAR);
		// Regions are stacked down the column at x=0 with one pixel between them. The fire and
		// flash images go in a second column that starts at (400, 400).
		int nextHeightPosition = 0;

		// 定义贴图的区域TextureRegion，给纹理图片存放空间
		this.mBaseTextureRegion = TextureRegionFactory.createFromSource(this.mAllTexture, new DrawableTextureSource(this,
				R.drawable.rocketlauncher_m72_base), 0, nextHeightPosition);
		nextHeightPosition += mBaseTextureRegion.getHeight() + 1;
		this.mRearTextureRegion = TextureRegionFactory.createFromSource(this.mAllTexture, new DrawableTextureSource(this,
				R.drawable.rocketlauncher_m72_rear), 0, nextHeightPosition);
		nextHeightPosition += mRearTextureRegion.getHeight() + 1;
		this.mFrontAimTextureRegion = TextureRegionFactory.createFromSource(this.mAllTexture, new DrawableTextureSource(this,
				R.drawable.rocketlauncher_m72_front), 0, nextHeightPosition);
		nextHeightPosition += mFrontAimTextureRegion.getHeight() + 1;
		this.mBackAimTextureRegion = TextureRegionFactory.createFromSource(this.mAllTexture, new DrawableTextureSource(this,
				R.drawable.rocketlauncher_m72_back), 0, nextHeightPosition);
		nextHeightPosition += mBackAimTextureRegion.getHeight() + 1;
		this.mHelpTextureRegion = TextureRegionFactory.createFromSource(this.mAllTexture,
				new DrawableTextureSource(this, R.drawable.help), 0, nextHeightPosition);
		nextHeightPosition += mHelpTextureRegion.getHeight() + 1;

		this.mSafetyTextureRegion = TextureRegionFactory.createFromSource(this.mAllTexture, new DrawableTextureSource(this,
				R.drawable.rocketlauncher_m72_safty), 0, nextHeightPosition);
		nextHeightPosition += mSafetyTextureRegion.getHeight() + 1;

		nextHeightPosition = 400;
		this.mFireTextureRegion = TextureRegionFactory.createFromSource(this.mAllTexture, new DrawableTextureSource(this,
				R.drawable.fire), 400, nextHeightPosition);
		nextHeightPosition += mFireTextureRegion.getHeight() + 1;
		this.mFlashTextureRegion = TextureRegionFactory.createFromSource(this.mAllTexture, new DrawableTextureSource(this,
				R.drawable.flash), 400, nextHeightPosition);

		// 把贴图mAllTexture载入内存。
		mEngine.getTextureManager().loadTextures(this.mAllTexture);
		mGunInfo = ResourceManager.GetGunInfoFromIntent(getIntent());
		mGunInfo.LoadSound();
		// Each sound ID comes from the gun's SoundPool and is later passed to mGunInfo.playSound.
		mFireSoundId = mGunInfo.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.m72_fire, 1);
		mRearCockSoundId = mGunInfo.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.m72_rear_cock, 1);
		mAimSoundId = mGunInfo.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.m72_aim, 1);
		mSafetySoundId = mGunInfo.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.m72_safety, 1);
		mBlockSoundId = mGunInfo.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.block, 1);
		mClickSoundId = mGunInfo.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.click, 1);
	}

	@Override
	public Scene onLoadScene()
	{

		super.onLoadScene();
		// One scale factor makes the base 60% of the camera width. For example, a width of 800 and
		// a 960-pixel base texture give 480/960 = 0.5. Every part is multiplied by this same
		// factor, so the fractional offsets stay aligned.
		scale = 1.0f * (CAMERA_WIDTH * 6 / 10) / mBaseTextureRegion.getWidth();
		mBase = new Sprite(0, 0, mBaseTextureRegion);
		mBase.setSize(mBase.getWidth() * scale, mBase.getHeight() * scale);
		mBase.setPosition(CAMERA_WIDTH / 10, CAMERA_HEIGHT / 2 - mBase.getHeight() / 2.0f);

		mSafety = new Sprite(0, 0, mSafetyTextureRegion)
		{
			// Holds the touch offset inside the sprite from the first event of a drag, so the
			// sprite does not jump to put its left edge under the finger. A value of -1 means no
			// drag is in progress.
			private float firstLocalX = -1;
			private float firstLocalY = -1;

			@Override
			public boolean onAreaTouched(final TouchEvent aSceneTouchEvent, final float aTouchAreaLocalX, final float aTouchAreaLocalY)
			{

				do
				{
					if (!mIsTouchEnabled && aSceneTouchEvent != null) break;
					if (firstLocalX < 0 && firstLocalY < 0)
					{
						firstLocalX = aTouchAreaLocalX;
						firstLocalY = aTouchAreaLocalY;
					}
					// The new left edge is the finger's scene x minus the grab offset, clamped
					// between the two safety stops. For example, with the base at x=80 and width
					// 480, the stops are 320 and about 334.4.
					float nx = aSceneTouchEvent.getX();
					nx = nx - firstLocalX;
					nx = Math.max(nx, mBase.getX() + mMinSafty * mBase.getWidth());
					nx = Math.min(nx, mBase.getX() + mMaxSafty * mBase.getWidth());
					if (aSceneTouchEvent.getAction() == MotionEvent.ACTION_UP)
					{
						firstLocalX = -1;
						firstLocalY = -1;
						// On release it snaps to the nearer stop using the midpoint, about 327.2
						// in that example. The sound plays only when the done state actually
						// changes.
						float d = mBase.getX() + (mMinSafty + mMaxSafty) / 2.0f * mBase.getWidth();
						if (nx > d)
						{
							nx = mBase.getX() + mMaxSafty * mBase.getWidth();
							if (mSafetyAlreadyDone)
							{
								mSafetyAlreadyDone = false;
								mGunInfo.playSound(mSafetySoundId, 0);
							}
						}
						else
						{
							nx = mBase.getX() + mMinSafty * mBase.getWidth();
							if (!mSafetyAlreadyDone)
							{
								mSafetyAlreadyDone = true;
								mGunInfo.playSound(mSafetySoundId, 0);
							}
						}
					}
					setPosition(nx, getY());
				} while (false);
				return true;
			}
		};
		mSafety.setSize(mSafety.getWidth() * scale, mSafety.getHeight() * scale);
		mRear = new Sprite(0, 0, mRearTextureRegion)
		{
			private float firstLocalX = -1;
			private float firstLocalY = -1;

			@Override
			public boolean onAreaTouched(final TouchEvent aSceneTouchEvent, final float aTouchAreaLocalX, final float aTouchAreaLocalY)
			{

				do
				{
					// Drags the rear tube the same way the safety is dragged, using its own pair
					// of stops.
					if (!mIsTouchEnabled && aSceneTouchEvent != null) break;
					if (firstLocalX < 0 && firstLocalY < 0)
					{
						firstLocalX = aTouchAreaLocalX;
						firstLocalY = aTouchAreaLocalY;
					}
					float nx = aSceneTouchEvent.getX();
					nx = nx - firstLocalX;
					nx = Math.max(nx, mBase.getX() + mMinRear * mBase.getWidth());
					nx = Math.min(nx, mBase.getX() + mMaxRear * mBase.getWidth());
					// In the base-80, width-480 example the trigger line is about 345.6. Comparing
					// the sprite's x before the move with nx catches a crossing in either
					// direction. Raising the sights plays the aim sound, and folding them is
					// silent.
					float l = mBase.getX() + mTriggerRear * mBase.getWidth();
					// Passing the trigger position raises or folds the sights
					if (getX() <= l && nx > l)
					{
						mFrontAim.setRotation(0);
						mBackAim.setRotation(0);
						mGunInfo.playSound(mAimSoundId, 0);
					}
					if (getX() > l && nx <= l)
					{
						mFrontAim.setRotation(90);
						mBackAim.setRotation(90);
					}
					if (aSceneTouchEvent.getAction() == MotionEvent.ACTION_UP)
					{
						firstLocalX = -1;
						firstLocalY = -1;
						// On release the rear snaps to the nearer end, using a midpoint of about
						// 379.3 in the example. Snapping back to the rest position also folds the
						// sights.
						float d = mBase.getX() + (mMinRear + mMaxRear) / 2.0f * mBase.getWidth();
						if (nx > d)
						{
							nx = mBase.getX() + mMaxRear * mBase.getWidth();
							if (!mRearAlreadyDone)
							{
								mRearAlreadyDone = true;
								mGunInfo.playSound(mRearCockSoundId, 0);
							}
						}
						else
						{
							nx = mBase.getX() + mMinRear * mBase.getWidth();
							mFrontAim.setRotation(90);
							mBackAim.setRotation(90);
							if (mRearAlreadyDone)
							{
								mRearAlreadyDone = false;
								mGunInfo.playSound(mRearCockSoundId, 0);
							}
						}
					}
					setPosition(nx, getY());
				} while (false);
				return true;
			}
		};
		mRear.setSize(mRear.getWidth() * scale, mRear.getHeight() * scale);
		mFrontAim = new Sprite(0, 0, mFrontAimTextureRegion);
		mFrontAim.setSize(mFrontAim.getWidth() * scale, mFrontAim.getHeight() * scale);
		mBackAim = new Sprite(0, 0, mBackAimTextureRegion);
		mBackAim.setSize(mBackAim.getWidth() * scale, mBackAim.getHeight() * scale);

		// A thin dark-brown bar, 7% by 3% of the base, drawn at 57% and 18% of the base.
		mSafetyLineRectangle = new Rectangle(mBase.getX() + 0.57f * mBase.getWidth(), mBase.getY() + 0.18f * mBase.getHeight(), 0.07f
				* mBase.getWidth(), 0.03f * mBase.getHeight());
		mSafetyLineRectangle.setColor(58f / 255f, 38f / 255f, 15f / 255f);
		mScene.getBottomLayer().addEntity(mSafetyLineRectangle);

		// Entities draw in the order they are added. The sights and the rear go under the base,
		// and the safety goes over it. The fire, flash and help sprites are added after these, so
		// they draw on top.
		mScene.getBottomLayer().addEntity(mBackAim);
		mScene.getBottomLayer().addEntity(mRear);
		mScene.getBottomLayer().addEntity(mFrontAim);
		mScene.getBottomLayer().addEntity(mBase);
		mScene.getBottomLayer().addEntity(mSafety);

		AddSprite_FireFlash();
		AddSprite_Help();

		// Binding keeps sending move and up events to the area that received the down event, so a
		// drag keeps working after the finger leaves the sprite.
		mScene.setTouchAreaBindingEnabled(true);

		mScene.setOnSceneTouchListener(this);

		// Each area handler returns true, so a touch on these sprites is consumed before it
		// reaches onSceneTouchEvent.
		touchAbleSprites.add(mSafety);
		touchAbleSprites.add(mRear);
		touchAbleSprites.add(mHelp);
		for (Sprite aS : touchAbleSprites)
		{
			mScene.registerTouchArea(aS);
		}
		allParts.add(mSafety);
		allParts.add(mRear);
		allParts.add(mFrontAim);
		allParts.add(mBackAim);
		allParts.add(mBase);
		allParts.add(mSafetyLineRectangle);

		// This needs every part to exist already, because it positions them all and enables touch.
		ResetStatus(true);

		return mScene;
	}

	private void DropGun()
	{

		final float dt = 0.5f;
		// The speed is chosen so the base would fall from its y to the bottom of the screen in 0.5
		// time units. For example, a height of 480 and y=150 give 660 per unit. The velocity stays
		// set until ResetStatus(true) sets it to zero.
		float vy = (CAMERA_HEIGHT - mBase.getY()) / dt;
		for (GLShape aP : allParts)
		{
			aP.setVelocityY(vy);
		}
	}

	private LoopShapeModifier GetFireModifier()
	{

		LoopShapeModifier mLoopShapeModifier = new LoopShapeModifier(new IShapeModifier.IShapeModifierListener()
		{
			@Override
			public void onModifierFinished(final IModifier<IShape> pShapeModifier, final IShape pShape)
			{

				GunPlay_M72Law_Activity.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{

					}
				});
			}
		}, 0, new LoopShapeModifier.ILoopShapeModifierListener()
		{
			@Override
			public void onLoopFinished(final LoopModifier<IShape> pLoopShapeModifier, final int pLoop)
			{

			}
		}, new SequenceShapeModifier(null, new SequenceShapeModifier.ISubSequenceShapeModifierListener()
		{
			@Override
			public void onSubSequenceFinished(final IModifier<IShape> pModifier, final IShape pItem, final int pIndex)
			{

				// The callback gets the index of the step that just finished. Steps 1 to 3 end at
				// about 0.05, 0.35 and 0.45, showing the flame and sound, then the recoil pose,
				// then hiding the flame. Step 4 levels the gun, step 5 drops it, and step 6
				// restores the starting pose with touch enabled.
				if (pIndex == 1)
				{
					mFire.setVisible(true);
					mFlash.setVisible(true);
					mGunInfo.playSound(mFireSoundId, 0);
				}
				if (pIndex == 2)
				{
					SetFireStatus();
				}
				if (pIndex == 3)
				{
					mFire.setVisible(false);
					mFlash.setVisible(false);
				}
				if (pIndex == 4)
				{
					ResetStatus(false);
				}
				if (pIndex == 5)
				{
					DropGun();
				}
				if (pIndex == 6)
				{
					ResetStatus(true);
				}
			}
		}, new DelayModifier(0.0001f), new DelayModifier(0.05f), new DelayModifier(0.3f), new DelayModifier(0.1f), new DelayModifier(2), new DelayModifier(3.1f),
				new DelayModifier(0.0001f)));
		// The modifier is removed from the shape once it finishes, so repeated shots do not pile
		// modifiers onto mBase.
		mLoopShapeModifier.setRemoveWhenFinished(true);
		return mLoopShapeModifier;
	}

	private LoopShapeModifier GetAutoSafetyModifier()
	{

		LoopShapeModifier mLoopShapeModifier = new LoopShapeModifier(new IShapeModifier.IShapeModifierListener()
		{
			@Override
			public void onModifierFinished(final IModifier<IShape> pShapeModifier, final IShape pShape)
			{

				GunPlay_M72Law_Activity.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{

					}
				});
			}
		}, 0, new LoopShapeModifier.ILoopShapeModifierListener()
		{
			@Override
			public void onLoopFinished(final LoopModifier<IShape> pLoopShapeModifier, final int pLoop)
			{

			}
		}, new SequenceShapeModifier(null, new SequenceShapeModifier.ISubSequenceShapeModifierListener()
		{
			@Override
			public void onSubSequenceFinished(final IModifier<IShape> pModifier, final IShape pItem, final int pIndex)
			{

				if (pIndex == 1)
				{
					DisableTouch();
					// On a camera that supports these limits, each limit is four times the gap per
					// unit, so the pan covers it in about a quarter unit before zooming in on the
					// safety.
					mCamera.setMaxVelocityX(Math.abs(mCamera.getCenterX() - mSafety.getX()) * 2.0f / 0.5f);
					mCamera.setMaxVelocityY(Math.abs(mCamera.getCenterY() - mSafety.getY()) * 2.0f / 0.5f);
					mCamera.setMaxZoomFactorChange(Math.abs(mCamera.getZoomFactor() - 3.0f) * 2.0f / 0.5f);
					mCamera.setCenter(mSafety.getX(), mSafety.getY());
					mCamera.setZoomFactor(2.50f);
				}
				// Step 2 is the move itself. The safety sound plays after the half-unit pause that
				// follows it.
				if (pIndex == 3)
				{
					mGunInfo.playSound(mSafetySoundId, 0);
				}
				// The last step restores the default view, marks the safety done and hands control
				// back to the user.
				if (pIndex == 4)
				{
					mCamera.setCenter(CAMERA_WIDTH / 2.0f, CAMERA_HEIGHT / 2.0f);
					mCamera.setZoomFactor(1.0f);
					mSafetyAlreadyDone = true;
					EnableTouch();
				}
			}
		}, new DelayModifier(0.0001f), new DelayModifier(0.5f), new MoveModifier(0.5f, mBase.getX() + mMaxSafty * mBase.getWidth(), mBase.getX() + mMinSafty * mBase.getWidth(), mSafety.getY(),
				mSafety.getY()), new DelayModifier(0.5f), new DelayModifier(0.0001f)));
		mLoopShapeModifier.setRemoveWhenFinished(true);
		return mLoopShapeModifier;
	}

	private LoopShapeModifier GetAutoRearModifier()
	{

		float totalTime = 1.0f;
		// The one-unit duration is split in proportion to distance so the rear moves at constant
		// speed. The first leg is 0.1434/0.4272, about 0.336, and the second is about 0.664.
		final float t0 = (mTriggerRear - mMinRear) / (mMaxRear - mMinRear);
		final float t1 = (mMaxRear - mTriggerRear) / (mMaxRear - mMinRear);
		LoopShapeModifier mLoopShapeModifier = new LoopShapeModifier(new IShapeModifier.IShapeModifierListener()
		{
			@Override
			public void onModifierFinished(final IModifier<IShape> pShapeModifier, final IShape pShape)
			{

				GunPlay_M72Law_Activity.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{

					}
				});
			}
		}, 0, new LoopShapeModifier.ILoopShapeModifierListener()
		{
			@Override
			public void onLoopFinished(final LoopModifier<IShape> pLoopShapeModifier, final int pLoop)
			{

			}
		}, new SequenceShapeModifier(null, new SequenceShapeModifier.ISubSequenceShapeModifierListener()
		{
			@Override
			public void onSubSequenceFinished(final IModifier<IShape> pModifier, final IShape pItem, final int pIndex)
			{

				// Index 1 ends the second leg, at full extension, where the sights rise. One tiny
				// delay later the rear is marked done and touch returns.
				if (pIndex == 1)
				{
					mFrontAim.setRotation(0);
					mBackAim.setRotation(0);
					mGunInfo.playSound(mAimSoundId, 0);
				}
				if (pIndex == 2)
				{
					mRearAlreadyDone = true;
					EnableTouch();
					mGunInfo.playSound(mRearCockSoundId, 0);
				}
			}
		}, new MoveModifier(t0 * totalTime, mBase.getX() + mMinRear * mBase.getWidth(), mBase.getX() + mTriggerRear * mBase.getWidth(), mRear.getY(), mRear.getY()), new MoveModifier(t1 * totalTime,
				mBase.getX() + mTriggerRear * mBase.getWidth(), mBase.getX() + mMaxRear * mBase.getWidth(), mRear.getY(), mRear.getY()), new DelayModifier(0.0001f)));
		mLoopShapeModifier.setRemoveWhenFinished(true);
		return mLoopShapeModifier;
	}

	private void Fire()
	{

		// Touch stays disabled from here until ResetStatus(true) runs at the end of the fire
		// sequence.
		DisableTouch();
		GUtils.vibrate(200);
		mBase.addShapeModifier(GetFireModifier());
	}

	@Override
	public boolean onSceneTouchEvent(Scene aScene, TouchEvent aSceneTouchEvent)
	{

		boolean ret = false;
		do
		{
			// A disabled real event is reported as handled. A null event is a direct call from the
			// help button, and it skips this gate.
			if (!mIsTouchEnabled && aSceneTouchEvent != null)
			{
				ret = true;
				break;
			}
			// Nothing happens until the rear is extended. After that, a down event with the safety
			// still on plays the block sound, and with the safety off it fires.
			if ((aSceneTouchEvent == null || aSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) && mRearAlreadyDone)
			{
				if (!mSafetyAlreadyDone)
				{
					mGunInfo.playSound(mBlockSoundId, 0);
				}
				else
				{
					Fire();
				}
			}
		} while (false);
		return ret;
	}

}
