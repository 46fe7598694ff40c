/*
 * An AndEngine activity for a shooting range where the player pans a large range image with an
 * on-screen analog stick or the orientation sensor, moves the target nearer or farther, and fires
 * at the screen center to leave holes on the target. onLoadEngine sizes the camera from the
 * display and sets the gun flags, onSetContentView obtains the sensor service, onLoadResources
 * packs the textures, and onLoadScene builds range, flash, text, controls and a repeating timer in
 * that order. The range, the target and the mHoles list move, zoom and scale together, so every
 * transform is applied to all three. mHoles is locked each time it is read or changed. Sniper guns
 * add a zoomed sniper view that is toggled by touching the scene.
 */
package com.raldeza.realgunshots.shootingrange;

import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshots.ResourceManager;
import com.raldeza.realgunshots.SettingsDialogActivity;
import com.raldeza.realgunshots.shootingrange.external.LocalTextureSource;
import com.raldeza.realgunshots.shootingrange.external.ScalableAnalogOnScreenControl;
import com.raldeza.realgunshotslib.AdUtils;
import com.raldeza.realgunshotslib.DisplayManager;
import com.raldeza.realgunshotslib.GUtils;
import com.raldeza.realgunshotslib.GlobalCacheManager;
import com.raldeza.realgunshotslib.GlobalObject;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.camera.hud.controls.BaseOnScreenControl;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.source.ITextureSource;
import org.anddev.andengine.ui.activity.LayoutGameActivity;

public class ShootingRangeActivity extends LayoutGameActivity implements Scene.IOnSceneTouchListener {

	/**
	 * Apparent distances, shown with an "m" suffix in the hint text: the largest allowed target
	 * height maps to the first value and the smallest to the second.
	 */
	static float DISTANCE_WHEN_MAX_HEIGHT = 10;
	static float DISTANCE_WHEN_MIN_HEIGHT = 100;
	
	/**
	 * Default camera size, replaced in onLoadEngine by the display width and the canvas height.
	 */
	static int CAMERA_WIDTH = 720;
	static int CAMERA_HEIGHT = 480;
	
	/**
	 * The static initializer uses the default height, so this starts at 960 and is recomputed in
	 * AddRangeTarget once the real camera height is known.
	 */
	static float RANGE_HEIGHT = CAMERA_HEIGHT*2;  
	static float TARGET_INIT_HEIGHT_RATIO = 0.3f;
	/**
	 * Target heights are fractions of RANGE_HEIGHT; with these values the minimum ratio is 0.5 *
	 * 10 / 100 = 0.05, so on a 960 range the target height stays between 48 and 480.
	 */
	static float TARGET_MAX_HEIGHT_RATIO = 0.5f;
	// apparent target height shrinks in proportion to distance
	static float TARGET_MIN_HEIGHT_RATIO = TARGET_MAX_HEIGHT_RATIO * DISTANCE_WHEN_MAX_HEIGHT / DISTANCE_WHEN_MIN_HEIGHT;

	
	/**
	 * Hole height as a fraction of the current target height, reset in onLoadEngine: 0.03
	 * normally, 0.06 for the paintball gun, and halved for shotguns (0.015).
	 */
	float HOLE_HEIGHT_RATIO_TO_TARGET = 0.03f;

	
	
	private Texture mFontTexture;

	private Sprite mDirectionControl;
	private Sprite mTiltControl;
	private GunInfo gunInfo;

	private boolean mIsSniperGun = false;
	private boolean mIsPaintballGun = false;
	private boolean mUseSensorForSniper = false;
	
	/**
	 * True while movement comes from the orientation sensor instead of the analog stick;
	 * SwitchControl keeps it in step with the sensor registration.
	 */
	private boolean mIsTiltControl = false;
	private AndEngineNormalCalibration m_normalCalibration;
	private AndEngineSniperCalibration m_sniperCalibration;
	
	private Texture mCalibrationBase;
	private TextureRegion mCalibrationBaseRegion;

	/**
	 * Time the distance hint was last shown; onTextTimePassed hides the hint one second later.
	 */
	long lastHintTime;
	ChangeableText mHintText;
	private Font mFont;
	Scene mScene;
	private Rectangle mFlash;
	private boolean isShotGun = false;
	int m_currentFireSoundId;
	
	/**
	 * Its mSensorManager field is null until onSetContentView fills it, so RegisterSensor and
	 * UnRegisterSensor depend on that step having run.
	 */
	private ShootingRangeSensorManager mShootingRangeSensorManager = new ShootingRangeSensorManager();
	/**
	 * Red square that marks where a sensor-driven sniper shot will land; its size is recomputed in
	 * AddAccessories from the camera height.
	 */
	private Rectangle mRandomTargetForSnipers;
	private int mRandomTargetForSnipersSize = 5;
	private Random mRandom = new Random();
	/**
	 * Screen point used for every shot when a sniper gun uses the sensor, updated by
	 * onSniperRandomTimePassed.
	 */
	float sniperTarget_x;
	float sniperTarget_y;


	/**
	 * Removes each hole sprite from the bottom layer and empties the list while holding the mHoles
	 * lock; mHoles must already exist, which onLoadEngine ensures.
	 */
	public void ClearBulletHoles()
	{
		synchronized (mHoles) {
			for (Sprite sprite : mHoles)
			{
				mScene.getBottomLayer().removeEntity(sprite);
			}
			mHoles.clear();	
		}
	}
	
	/**
	 * The menu key opens the settings dialog, and the key is still passed on to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			SettingsDialogActivity dialog = new SettingsDialogActivity(this);
			dialog.setDisplay(this);
		}
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * The target name, remote URL and local path are stored here and decide in onLoadResources
	 * which target image is loaded; an intent without extras makes getExtras() return null and the
	 * first getString throws.
	 */
	protected void onCreate(Bundle pSavedInstanceState) {
		GlobalObject.OnEveryActivityCreate(this);
		Bundle bundle = this.getIntent().getExtras();
		targetName = bundle
				.getString("com.raldeza.realgunshots.Key_TargetName");
		targetUrl = bundle.getString("com.raldeza.realgunshots.Key_TargetUrl");
		targetLocalUrl = bundle.getString("com.raldeza.realgunshots.Key_TargetLocalUrl");
		super.onCreate(pSavedInstanceState);

	}

	public Engine onLoadEngine() {
		GlobalCacheManager.CleanAllCache();
		gunInfo = ResourceManager.GetGunInfoFromIntent(this.getIntent());
		// The series at index 4 of allSerials marks a sniper gun and index 1 a shotgun;
		// AddCalibrationToScene checks index 4 again.
		mIsSniperGun = gunInfo.gunSeries.equals(ResourceManager.allSerials[4]);
		mIsPaintballGun = gunInfo.bmpID == R.drawable.misc_bt_elite;
		mUseSensorForSniper = PreferenceManager
				.getDefaultSharedPreferences(GlobalObject.GetCurrentActivity())
				.getBoolean("enable_randomSniper", false);
		isShotGun = gunInfo.gunSeries.equals(ResourceManager.allSerials[1]);
		// The ratio is reset on each engine load so the paintball and shotgun adjustments never
		// stack; a shotgun ends at 0.03 / 2 = 0.015.
		HOLE_HEIGHT_RATIO_TO_TARGET = 0.03f;
		if (mIsPaintballGun)
			HOLE_HEIGHT_RATIO_TO_TARGET = 0.06f; // this is paintball gun
		if (isShotGun)
			HOLE_HEIGHT_RATIO_TO_TARGET /= 2f;
		
				
		Display display = getWindowManager().getDefaultDisplay(); 
		CAMERA_WIDTH = display.getWidth();
		CAMERA_HEIGHT = DisplayManager.GetCanvasHeight();
		// Sniper guns get both calibrations, with the largest normal arguments (15, 30, 30);
		// series index 5 gets 10, 20, 20 and all other guns 5, 10, 10.
		if (this.mIsSniperGun)
		{
			m_sniperCalibration = new AndEngineSniperCalibration();
			m_normalCalibration = new 
					AndEngineNormalCalibration(
							15, 30, 30, CAMERA_WIDTH, CAMERA_HEIGHT);
			if (mUseSensorForSniper)
			{
				Toast errorMsg = Toast
					.makeText(
						this,
						"Sniper:Hold still while aiming!",
						Toast.LENGTH_LONG);
				errorMsg.show();
			}
		} else 
		{
			if(gunInfo.gunSeries.equals(ResourceManager.allSerials[5]))
		m_normalCalibration = new 
				AndEngineNormalCalibration(
						10, 20, 20, CAMERA_WIDTH, CAMERA_HEIGHT);
			else
		
		m_normalCalibration = new 
				AndEngineNormalCalibration(
						5, 10, 10, CAMERA_WIDTH, CAMERA_HEIGHT);
		}
		
		// Per-session state is cleared before the scene is built, so no old shot time or hint time
		// carries over.
		sniperTarget_x = 0f;
		sniperTarget_y = 0f;
		lastHintTime = 0;
		lastShootTime = 0;
		isShooting = false;
		
		// The hole list is created here, before any scene code that locks or iterates it.
		mHoles = new LinkedList<Sprite>();
		mCamera = new ZoomCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		final EngineOptions engineOptions = new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);

		final Engine engine = new Engine(engineOptions);

		// If multi-touch is unsupported without an exception, only a toast is shown and the
		// default single-touch controller stays; an exception also falls back with a toast.
		try {
			if (MultiTouch.isSupported(this)) {
				engine.setTouchController(new MultiTouchController());
			} else {
				Toast
						.makeText(
								this,
								"Sorry your device does NOT support MultiTouch!\n\nYou need to RELEASE the direction control when you fire.",
								Toast.LENGTH_LONG).show();
			}
		} catch (final MultiTouchException e) {
			Toast
					.makeText(
							this,
							"Sorry your Android Version does NOT support MultiTouch!\n\n(Falling back to SingleTouch.)\n\nControls are placed at different vertical locations.",
							Toast.LENGTH_LONG).show();
		}

		return engine;
	}

	private void UnRegisterSensor() {
		mShootingRangeSensorManager.mSensorManager
		.unregisterListener(mShootingRangeSensorManager);
	}


	/**
	 * Listens to the orientation sensor at the fastest delay; SwitchControl, onResume and onPause
	 * decide when it is registered.
	 */
	private void RegisterSensor() {
		mShootingRangeSensorManager.mSensorManager
				.registerListener(mShootingRangeSensorManager, SensorManager.SENSOR_ORIENTATION,
						SensorManager.SENSOR_DELAY_FASTEST);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalObject.OnEveryActivityResume(this);
		gunInfo.LoadSound();
		// This uses the same condition as onPause, so each registration made on resume is removed
		// on pause, and sounds are loaded and freed in pairs.
		if (mIsTiltControl || (mIsSniperGun && mUseSensorForSniper))
			RegisterSensor();
		
	}

	@Override
	protected void onPause() {
		gunInfo.FreeSound();
		if (mIsTiltControl || (mIsSniperGun && mUseSensorForSniper)) {
			UnRegisterSensor();
		}
		super.onPause();
	}

	private Texture mAllTexture;
	private TextureRegion mRangeTextureRegion;
	private TextureRegion mTargetTextureRegion;
	private TextureRegion mFire;
	private TextureRegion mHole;

	private TextureRegion mOnScreenDirectionControlBaseTextureRegion;
	private TextureRegion mOnScreenDirectionControlKnobTextureRegion;
	private TextureRegion mTiltControlTextureRegion;
	private Texture mOnScreenDirectionControlTexture;

	private Texture mNearFarControlTexture;
	private TextureRegion mFarTextureRegion;
	private TextureRegion mNearTextureRegion;

	private Sprite mRange;
	private Sprite mTarget;
	private ZoomCamera mCamera;
	private List<Sprite> mHoles;
	
	private boolean mIsSniperView = false;
	
	/**
	 * Places the sensor-sniper aim point at the same offset on both axes from the screen center,
	 * with a random sign per axis, so it lands on one of four diagonal points. The offset is shake
	 * * scale * CAMERA_HEIGHT with scale 10, or 6 in sniper view; for example, shake 0.01 at
	 * height 480 gives 48, so x is 360 ± 48 on a 720-wide screen.
	 */
	public void onSniperRandomTimePassed(final TimerHandler pTimerHandler) {
		float distFromScale  = 10;
		if (mIsSniperView)
			distFromScale = 6f;
		
		float distFrom = mShootingRangeSensorManager.GetShake() * distFromScale * CAMERA_HEIGHT;
		
		sniperTarget_x = CAMERA_WIDTH / 2
				+ (mRandom.nextBoolean() ? 1 : -1) * distFrom;
		sniperTarget_y = CAMERA_HEIGHT / 2
		+ (mRandom.nextBoolean() ? 1 : -1) * distFrom;
		// The marker is shifted by half its size (integer division, so 2 for size 5) to center it
		// on the aim point.
		mRandomTargetForSnipers.setPosition(sniperTarget_x - mRandomTargetForSnipersSize/2, sniperTarget_y - mRandomTargetForSnipersSize/2);
	}
	
	boolean isShooting;
	long lastShootTime;
	
	/**
	 * Fades the white flash during the second after a shot. While shooting, the calibration is
	 * updated and the alpha is 70/255 * (1 - t/1000); at t = 500 ms that gives about 0.137. After
	 * 1000 ms isShooting is cleared, and the next call sets the alpha to zero.
	 */
	public void onShootTimePassed(final TimerHandler pTimerHandler) {
		if (!isShooting)
		{
			if (mFlash.getAlpha() > 0)
			mFlash.setAlpha(0);
			return;
		}
		m_normalCalibration.UpdateCalibration(pTimerHandler, lastShootTime);
		
		long currentTime = System.currentTimeMillis();
		long passedTime = currentTime - lastShootTime;
		if (passedTime > 1000)
		{
			isShooting = false;
		}
		if (passedTime <= 1000)
		{
		    int FLASH_INIT_ALPHA = 70;
			float currentAlpha = (float)FLASH_INIT_ALPHA/(float)255 * (1 - 1*(float)passedTime / 1000f);
			mFlash.setAlpha(currentAlpha);
		}
		
	}

	
	/**
	 * The sniper calibration exists only for the sniper series, so it is added only then, and
	 * hidden until onSceneTouchEvent switches to sniper view.
	 */
	private void AddCalibrationToScene(Scene scene)
	{
		m_normalCalibration.AddToScene(scene);
		if (gunInfo.gunSeries.equals(ResourceManager.allSerials[4]))
		{
			m_sniperCalibration.AddToScene(scene, CAMERA_WIDTH, CAMERA_HEIGHT, mCalibrationBaseRegion);
			m_sniperCalibration.Hide();
		}
	}
	
	/**
	 * Scales the target by a percentage about its own center, clamping its height to the range
	 * limits, then scales every hole by the same factor about that center so the holes stay on
	 * their spots. With RANGE_HEIGHT 960, +1% takes a 288 target to 290.88, and the clamp keeps
	 * the height between 48 and 480.
	 */
	private void IncreaseTarget(Sprite target, float percentage)
	{
		float x = target.getX();
		float y = target.getY();
		float old_width = target.getWidth();
		float old_height = target.getHeight();
		float new_width = old_width * (1 + percentage / 100);
		float new_height = old_height * (1 + percentage / 100);
		
		float TARGET_MAX_HEIGHT = RANGE_HEIGHT * TARGET_MAX_HEIGHT_RATIO;
		float TARGET_MIN_HEIGHT = RANGE_HEIGHT * TARGET_MIN_HEIGHT_RATIO;
		if (new_height > TARGET_MAX_HEIGHT)
		{
			new_height = TARGET_MAX_HEIGHT;
			// When clamped, the width is rebuilt from the texture's aspect ratio instead of the
			// percentage, so the target keeps its proportions.
			new_width = mTargetTextureRegion.getWidth() * new_height/mTargetTextureRegion.getHeight();
		}
		if (new_height < TARGET_MIN_HEIGHT)
		{
			new_height = TARGET_MIN_HEIGHT;
			new_width = mTargetTextureRegion.getWidth() * new_height/mTargetTextureRegion.getHeight();
		}
		
		// Shifting by half the size change keeps the target's center fixed on screen.
		x -= (new_width - old_width) / 2;
		y -= (new_height - old_height) / 2;
		
		target.setSize(new_width, new_height);
		target.setPosition(x, y);

		float centerX = x + new_width / 2;
		float centerY = y + new_height / 2;

		// The ratio comes from the clamped height, so at a limit it is 1 and the holes do not
		// move.
		float ratio = new_height / old_height;
		
		synchronized (mHoles) {
		for (Sprite each : mHoles)
		{
			float eachHeight = each.getHeight();
			float eachWidth = each.getWidth();
			each.setSize(eachWidth * ratio, eachHeight * ratio);
			// Each hole's top-left corner is moved toward or away from the target center by the
			// same ratio as its size.
			float eachX = centerX + (each.getX() - centerX) * ratio;
			float eachY = centerY + (each.getY() - centerY) * ratio; 
			
			each.setPosition(eachX, eachY);
		}}
		UpdateDistanceText();
		
		GUtils.vibrate(20);
	}

	/**
	 * Hides the distance hint once at least one second has passed since UpdateDistanceText last
	 * ran.
	 */
	public void onTextTimePassed(final TimerHandler pTimerHandler) {
		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastHintTime >= 1000f)	&& mHintText.isVisible()) {
			mHintText.setVisible(false);
		}
	}

	/**
	 * Maps the target height linearly onto distance: the largest height gives 10 m and the
	 * smallest 100 m. For the initial height 288 on a 960 range, 100 - (288 - 48) * 90 / 432 = 50,
	 * shown as "Distance: 50.00m".
	 */
	private void UpdateDistanceText()
	{
		
		float TARGET_MAX_HEIGHT = RANGE_HEIGHT * TARGET_MAX_HEIGHT_RATIO;
		float TARGET_MIN_HEIGHT = RANGE_HEIGHT * TARGET_MIN_HEIGHT_RATIO;

		float currentDistance = DISTANCE_WHEN_MIN_HEIGHT - 
		(mTarget.getHeight() - TARGET_MIN_HEIGHT) *
		(DISTANCE_WHEN_MIN_HEIGHT - DISTANCE_WHEN_MAX_HEIGHT)
		/  
		(TARGET_MAX_HEIGHT - TARGET_MIN_HEIGHT);
		
		// Clamped to the 10 to 100 range in case the height lies outside the limits.
		currentDistance = Math.max(currentDistance, DISTANCE_WHEN_MAX_HEIGHT);
		currentDistance = Math.min(currentDistance, DISTANCE_WHEN_MIN_HEIGHT);	

		DecimalFormat df = new DecimalFormat("##0.00");
		String text = "Distance: " + df.format(currentDistance) + "m";
		lastHintTime = System.currentTimeMillis();
		mHintText.setText(text);
		mHintText.setVisible(true);
	}
	/**
	 * Must run after AddRangeTarget, because UpdateDistanceText reads mTarget; the hint text holds
	 * at most 100 characters at one third of the width and one tenth of the height.
	 */
	private void AddAccessories() {
		mHintText = new ChangeableText(CAMERA_WIDTH / 3,
				CAMERA_HEIGHT / 10, mFont, "", 100);
		mScene.getTopLayer().addEntity(mHintText);
		
		UpdateDistanceText();
		

		
		// Integer arithmetic keeps the size odd: height 480 gives 480 / 240 * 2 + 1 = 5.
		mRandomTargetForSnipersSize = CAMERA_HEIGHT / 240*2 + 1;
		mRandomTargetForSnipers = new Rectangle(0, 0,
				mRandomTargetForSnipersSize, mRandomTargetForSnipersSize);
		mRandomTargetForSnipers.setColor(1, 0, 0);
		// The marker is always created, because onSniperRandomTimePassed moves it, but it is only
		// shown for sensor-driven sniper guns.
		if (mIsSniperGun && mUseSensorForSniper)
			mScene.getTopLayer().addEntity(mRandomTargetForSnipers);
	}

	/**
	 * Sensor speeds drive the pan only in tilt mode; otherwise the analog stick does.
	 */
	public void onUpdateSensorTimePassed(final TimerHandler pTimerHandler) {
		if (!this.mIsTiltControl) {
			return;
		}
		float movingDirectionX = mShootingRangeSensorManager.GetXSpeed();
		float movingDirectionY = mShootingRangeSensorManager.GetYSpeed();
		OnMoveReceived(movingDirectionX, movingDirectionY);
	}

	/**
	 * Pans the scene by velocity and stops an axis when moving further would pull a range edge
	 * into view. With sniperFactor 1 the limits are the screen edges: for example, range x > 0
	 * while moving right stops horizontal motion. In sniper view the zoom factor widens the limits
	 * to match the enlarged range.
	 */
	private void OnMoveReceived(float movingDirectionX, float movingDirectionY) {

		
		float sniperFactor = 1;
		if (mIsSniperView)
		{
			sniperFactor = m_sniperCalibration.zoomInFactor;
		}
		
		// stop moving once the range edge reaches the visible area
		if (mRange.getX() > (1-sniperFactor)*CAMERA_WIDTH/2 && movingDirectionX > 0)
		{
			movingDirectionX = 0;
		}
		if (mRange.getX() + mRange.getWidthScaled() < (1+sniperFactor)*CAMERA_WIDTH/2 && movingDirectionX < 0)
		{
			movingDirectionX = 0;
		}
		if (mRange.getY() > (1-sniperFactor)*CAMERA_HEIGHT/2 && movingDirectionY > 0)
		{
			movingDirectionY = 0;
		}
		if (mRange.getY() + mRange.getHeightScaled() < (1+sniperFactor)*CAMERA_HEIGHT/2 
		&& movingDirectionY < 0)
		{
			movingDirectionY = 0;
		}
		
		// The range, the target and every hole get the same velocity, so the holes stay fixed on
		// the target while panning.
		mRange.setVelocity(movingDirectionX, movingDirectionY);
		mTarget.setVelocity(movingDirectionX, movingDirectionY);
		synchronized (mHoles) {
		for (Sprite each : mHoles)
		{
			each.setVelocity(movingDirectionX, movingDirectionY);
		}}
	}


	/**
	 * Builds the analog stick at the bottom left, the far and near buttons stacked at the top
	 * above the knob, the fire button at the bottom right, and a tilt/stick toggle at the top
	 * right. The stick and the fire button are each a quarter of the camera height.
	 */
	private void AddControls() {


		float analogControlSize = 0.25f * CAMERA_HEIGHT;
		int y1 = (int) (CAMERA_HEIGHT - analogControlSize);
		mAnalogOnScreenControl = new ScalableAnalogOnScreenControl(0, y1, mCamera,
				mOnScreenDirectionControlBaseTextureRegion,
				mOnScreenDirectionControlKnobTextureRegion,
				0.1f, new ScalableAnalogOnScreenControl.IAnalogOnScreenControlListener() {
					@Override
					public void onControlChange(
							BaseOnScreenControl pBaseOnScreenControl,
							float pValueX, float pValueY) {

						if (mIsTiltControl) {
							return;
						}

						// Both axes are negated and scaled by 100, so pushing the knob right moves
						// the scene left.
						float movingDirectionX = -pValueX * 100;
						float movingDirectionY = -pValueY * 100;
						OnMoveReceived(movingDirectionX, movingDirectionY);
					}

					@Override
					public void onControlClick(
							ScalableAnalogOnScreenControl pAnalogOnScreenControl) {
					}
				});
		mAnalogOnScreenControl.getControlBase().setBlendFunction(
				GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mAnalogOnScreenControl.getControlBase().setAlpha(0.5f);
		

		// Scales the base texture so the control is exactly analogControlSize tall.
		float scaleFactor = analogControlSize  / (float)mOnScreenDirectionControlBaseTextureRegion.getHeight();
		mAnalogOnScreenControl.SetScale(scaleFactor);
				
		mScene.setChildScene(mAnalogOnScreenControl);
		// Horizontal center of the knob, used to center the near and far buttons above the stick.
		float right = mAnalogOnScreenControl.getControlKnob().getX() + mAnalogOnScreenControl.getControlKnob().getWidth()/2;


		float nearFarControlSize = (float)CAMERA_HEIGHT / 4.5f; 	
		mScene.getTopLayer().addEntity(
				farControl = new Sprite(right - nearFarControlSize/2, 0,  mFarTextureRegion){

					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						// Resizing is ignored in sniper view; the sniper toggle also unregisters
						// these touch areas.
						if (!mIsSniperView)
						IncreaseTarget(mTarget, -1.00f); // touch to decrease by 1%
						return true;
					}});
		
		farControl.setSize(nearFarControlSize, nearFarControlSize);
		mScene.registerTouchArea(farControl);
		mScene.getTopLayer().addEntity(
				nearControl = new Sprite(right - nearFarControlSize/2, farControl.getHeight(), mNearTextureRegion){

					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						if (!mIsSniperView)
						IncreaseTarget(mTarget, 1.00f); // touch to increase by 1%
						return true;
					}});
		
		nearControl.setSize(nearFarControlSize, nearFarControlSize);
		mScene.registerTouchArea(nearControl);
		
		AddCalibrationToScene(mScene);
		
		float fireControlSize = (float)0.25 * CAMERA_HEIGHT;
		final Sprite fireControl = new Sprite(CAMERA_WIDTH - fireControlSize,
				CAMERA_HEIGHT - fireControlSize, mFire) {

			// A down or second-pointer-down event always fires. A move event fires only after the
			// gun's shooting interval has passed and only in auto mode. The "repeatingfire_type"
			// preference "1" forces auto, "2" forces single shots, and any other value keeps the
			// gun's own setting.
			private boolean shouldFire(GunInfo info, MotionEvent event) {

				boolean res = false;

				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
					res = true;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// holding the trigger repeats only after the shooting interval
					long diffTimeInMS = System.currentTimeMillis() - lastShootTime;
					if (diffTimeInMS < info.ShootingIntervalInMS)
					{
						return false;
					}

					String repeatingfire = PreferenceManager
							.getDefaultSharedPreferences(GlobalObject.GetCurrentActivity())
							.getString("repeatingfire_type", "0");
					boolean isAuto = info.isAuto;
					if (repeatingfire.equalsIgnoreCase("1"))
						isAuto = true;
					if (repeatingfire.equalsIgnoreCase("2"))
						isAuto = false;

					res = isAuto;
				}
				return res;
			}

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// The touch is consumed even when no shot is fired.
				if (!shouldFire(gunInfo, pSceneTouchEvent.getMotionEvent()))
					return true;
				gunInfo.playFireSound();
				GUtils.vibrate(200);
				// A shotgun fires 1 to 3 pellets, each with its own random point.
				int shots = 1;
				if (isShotGun)
					shots = mRandom.nextInt(3) + 1;// 1-3 shots for a shot gun
				for (int i = 0; i < shots; i++) {
					// Each shot lands uniformly in a square of half-side currentRadius around the
					// screen center; radius 10 on a 720-wide screen gives x in [350, 370). Sniper
					// view narrows this to 3.
					float currentRadius = m_normalCalibration.GetCurrentInnerRadius();
					if (mIsSniperView)
					{
						currentRadius = 3;
					}
					
					float x = CAMERA_WIDTH / 2f
							+ (mRandom.nextFloat() * 2 - 1) * currentRadius;
					float y = CAMERA_HEIGHT / 2f
							+ (mRandom.nextFloat() * 2 - 1) * currentRadius;
					// Sensor-driven sniper shots ignore the spread and land exactly on the
					// jittered aim point.
					if (mIsSniperGun && mUseSensorForSniper) {
						x = sniperTarget_x;
						y = sniperTarget_y;
					}
					
					// This is set even on a miss, so every shot triggers the flash and the
					// calibration update in onShootTimePassed.
					isShooting = true;
					lastShootTime = System.currentTimeMillis();

					// Only points inside the target's on-screen bounds leave a hole; misses leave
					// nothing.
					if (mTarget.contains(x, y)) {
						TextureRegion region = mHole;
						if (mIsPaintballGun)
							region = mHoleTextures.get(mRandom
									.nextInt(mHoleTextures.size()));

						// The hole height follows the current target height, for example 288 *
						// 0.03 = 8.64, and the width keeps the hole texture's aspect ratio.
						float holeHeight = mTarget.getHeight()
								* HOLE_HEIGHT_RATIO_TO_TARGET;
						float holeWidth = region.getWidth() * holeHeight
								/ region.getHeight();
						Sprite sprite = new Sprite(x - holeWidth / 2, y
								- holeHeight / 2, region);
						sprite.setSize(holeWidth, holeHeight);
						synchronized (mHoles) {
						mHoles.add(sprite);
						}
						mScene.getBottomLayer().addEntity(sprite);
					}
				}

				return true;
			}
		};
		fireControl.setSize(fireControlSize, fireControlSize);
		mScene.getTopLayer().addEntity(fireControl);
		mScene.registerTouchArea(fireControl);

		// The tilt and stick toggles share one spot; SwitchControl shows one and registers only
		// that one as a touch area, and a down event flips the mode.
		mScene.getTopLayer().addEntity(
				mTiltControl = new Sprite(CAMERA_WIDTH - nearFarControlSize, 0, mTiltControlTextureRegion) {
					@Override
					public boolean onAreaTouched(
							TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
							SwitchControl(!mIsTiltControl);
							return true;
						}

						return false;
					}

				});
		mTiltControl.setSize(nearFarControlSize, nearFarControlSize);

		mScene.getTopLayer().addEntity(
				mDirectionControl = new Sprite(CAMERA_WIDTH - nearFarControlSize, 0,
						mOnScreenDirectionControlBaseTextureRegion) {
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
							SwitchControl(!mIsTiltControl);
							return true;
						}
						return false;
					}

				});
		mDirectionControl.setSize(nearFarControlSize, nearFarControlSize);
		// At scene load mIsTiltControl is false, so the stick toggle shows, the analog stick is
		// visible, and the sensor is unregistered unless a sensor-driven sniper gun needs it.
		SwitchControl(mIsTiltControl);

	}

	/**
	 * Swaps which toggle sprite is visible and touchable, then switches the input source. Tilt
	 * mode registers the sensor, hides the analog stick and puts the sensor manager into sniper
	 * mode. Leaving tilt mode unregisters the sensor unless the sniper aim jitter still needs it.
	 * mAnalogOnScreenControl must already exist.
	 */
	private void SwitchControl(boolean isTiltControl) {
		Sprite invisibleControl = mTiltControl;
		if (isTiltControl) {
			invisibleControl = mDirectionControl;
		}
		Sprite visibleControl = mTiltControl;
		if (!isTiltControl) {
			visibleControl = mDirectionControl;
		}

		invisibleControl.setVisible(false);
		mScene.unregisterTouchArea(invisibleControl);

		mIsTiltControl = isTiltControl;
		visibleControl.setVisible(true);
		mScene.registerTouchArea(visibleControl);
		if (mIsTiltControl) {
			RegisterSensor();
			mAnalogOnScreenControl.setVisible(false);
			mShootingRangeSensorManager.SetSniperMode();
		} else {
			if (!mIsSniperGun || !mUseSensorForSniper)
				UnRegisterSensor();
			mAnalogOnScreenControl.setVisible(true);
		}
	}

	/**
	 * One repeating 0.1-second timer is registered, with a callback that holds this activity.
	 */
	private void AddCallbacks() {
		ShootingTimerCallback callBack = new ShootingTimerCallback();
		callBack.SetRangeObject(this);
		mScene.registerUpdateHandler(new TimerHandler(0.1f, true, callBack));
	}
	
	/**
	 * Sizes the range to twice the camera height with its texture's aspect ratio, and sizes the
	 * target to 0.3 of that height; both are centered on screen. At height 480 the range is 960
	 * tall and the target 288.
	 */
	private void AddRangeTarget()
	{
		mRange = new Sprite(0, 0, mRangeTextureRegion);
		// Recomputed because the static value was derived from the default height before
		// onLoadEngine replaced CAMERA_HEIGHT.
		RANGE_HEIGHT = CAMERA_HEIGHT*2;
		mRange.setHeight(RANGE_HEIGHT);
		mRange.setWidth(RANGE_HEIGHT * mRangeTextureRegion.getWidth() / mRangeTextureRegion.getHeight());
		mRange.setPosition((CAMERA_WIDTH-mRange.getWidth())/2, (CAMERA_HEIGHT-mRange.getHeight())/2);
		mScene.getBottomLayer().addEntity(mRange);
		
		mTarget = new Sprite(0, 0, mTargetTextureRegion);
		// The sprite starts at its texture's size, so this ratio converts the texture height to
		// 0.3 of the range height.
		float ratio = TARGET_INIT_HEIGHT_RATIO * RANGE_HEIGHT / mTarget.getHeight(); 
		mTarget.setHeight(mTarget.getHeight() * ratio);
		mTarget.setWidth(mTarget.getWidth() * ratio);
		mTarget.setPosition((CAMERA_WIDTH-mTarget.getWidth())/2, (CAMERA_HEIGHT-mTarget.getHeight())/2);
		mScene.getBottomLayer().addEntity(mTarget);	
	}
	
	/**
	 * A full-screen white rectangle on the top layer that starts invisible; onShootTimePassed sets
	 * its alpha.
	 */
	private void AddFlash()
	{
		mFlash = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		float red = 255;
		float green = 255;
		float blue = 255;
		mFlash.setColor(red / 255, green / 255, blue / 255);
		mFlash.setAlpha(0f);
		mScene.getTopLayer().addEntity(mFlash);
	}
	

	/**
	 * The order matters: the range and target come first because AddAccessories reads mTarget, and
	 * controls follow accessories. The timer is added last, so its callback only runs once every
	 * object exists. Scene(2) gives the bottom and top layers used throughout.
	 */
	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());
		mScene = new Scene(2);
		mIsTiltControl = false;
		
		AddRangeTarget();
		AddFlash();
		AddAccessories();
		AddControls();
		AddCallbacks();
		
		mScene.setOnSceneTouchListener(this);
		return mScene;
	}

	public void onLoadComplete() {

	}

	private ScalableAnalogOnScreenControl mAnalogOnScreenControl;
	private Sprite farControl;
	private Sprite nearControl;
	private String targetName;
	private String targetUrl;
	private String targetLocalUrl;
	private List<TextureRegion> mHoleTextures;

	/**
	 * Stores the sensor service in the shared sensor wrapper before any registration happens.
	 */
	protected void onSetContentView() {
		super.onSetContentView();
		AdUtils.LoadBravoTraAds(this, this
				.findViewById(R.id.shootingRange_adLayout));
		mShootingRangeSensorManager.mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		
	}
	protected int getLayoutID() {
		return R.layout.shootingrange;
	}

	protected int getRenderSurfaceViewID() {
		return R.id.xmllayoutexample_rendersurfaceview;
	}

	/**
	 * Packs the range, target, fire button and hole images into one 1024 x 1024 texture: the range
	 * at the origin, the target below it, and the others to its right. A target name loads that
	 * asset; with neither a name nor a URL the default asset is used; otherwise the local file is
	 * loaded. A local image with zero size shows an error, loads the default target and finishes
	 * the activity.
	 */
	public void onLoadResources() {
		TextureRegionFactory.setAssetBasePath("gfx/");

		int off = 1;
		mAllTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		this.mRangeTextureRegion = TextureRegionFactory.createFromAsset(mAllTexture, this,	"range.jpg", 0, 0);		
		String imageName = targetName;
		if (targetUrl == null && imageName == null)
		{
			imageName = "target.jpg";
		}
		if (imageName != null)
		{
			this.mTargetTextureRegion = TextureRegionFactory
			.createFromAsset(mAllTexture, this, imageName, 0, mRangeTextureRegion.getHeight());
		} else
		{
			imageName = targetLocalUrl;
			ITextureSource textureSource = new LocalTextureSource(this, imageName);
			if(textureSource.getHeight()>0 && textureSource.getWidth()>0){
				this.mTargetTextureRegion = TextureRegionFactory.createFromSource(mAllTexture, textureSource, 0, mRangeTextureRegion.getHeight());
			} else {
				Toast errorMsg = Toast.makeText(this, "Error loading image", Toast.LENGTH_LONG);
				errorMsg.show();
				imageName = "target.jpg";
				this.mTargetTextureRegion = TextureRegionFactory
				.createFromAsset(mAllTexture, this, imageName, 0, mRangeTextureRegion.getHeight());				
				finish();
			}
		}
		this.mFire = TextureRegionFactory	.createFromAsset(mAllTexture, this, "fire.png", (this.mRangeTextureRegion.getWidth() + off), 0);
		
		if (this.mIsPaintballGun)
		{
			mHoleTextures = new LinkedList<TextureRegion>();
			// The three stain images sit 26 pixels apart, starting 2 pixels right of the fire
			// image.
			for (int i = 0; i < 3; ++i)
			{
			mHoleTextures.add(TextureRegionFactory	.createFromAsset(mAllTexture, this, "stain_" + String.valueOf(i) + ".png",
					(this.mRangeTextureRegion.getWidth() + this.mFire.getWidth() + i*26 + 2), 0));
			}
		} else
		{
		this.mHole = TextureRegionFactory
		.createFromAsset(mAllTexture, this, "hole.png", (this.mRangeTextureRegion.getWidth() + this.mFire.getWidth() + 2), 0);
		}
		// The stick base is placed at x 0, the knob at x 128, and the tilt icon below the knob
		// with a 1-pixel gap.
		this.mOnScreenDirectionControlTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mOnScreenDirectionControlBaseTextureRegion = TextureRegionFactory
				.createFromAsset(mOnScreenDirectionControlTexture, this, "onscreen_control_base.png", 0, 0);
		this.mOnScreenDirectionControlKnobTextureRegion = TextureRegionFactory
				.createFromAsset(mOnScreenDirectionControlTexture, this, "onscreen_control_knob.png", 128, 0);
		this.mTiltControlTextureRegion = TextureRegionFactory
		.createFromAsset(mOnScreenDirectionControlTexture, this, "rotate_on.png", 128, this.mOnScreenDirectionControlKnobTextureRegion.getHeight() + off);

		
		this.mNearFarControlTexture  = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFarTextureRegion = TextureRegionFactory
    	.createFromAsset(mNearFarControlTexture, this, "pull_far.png", 0, 0);
		this.mNearTextureRegion = TextureRegionFactory
		.createFromAsset(mNearFarControlTexture, this, "pull_near.png", 128, 0);
		
		this.mFontTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFont = new Font(this.mFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 32, true, android.graphics.Color.GREEN);
		
		this.mCalibrationBase = new Texture (256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCalibrationBaseRegion = TextureRegionFactory.createFromAsset(mCalibrationBase, this, "calibration_base.png", 0, 0);
		
		// Every texture and the font are loaded into the engine here, after their regions are
		// created.
		mEngine.getTextureManager().loadTextures(this.mAllTexture, this.mOnScreenDirectionControlTexture, this.mNearFarControlTexture, 
				this.mFontTexture,mCalibrationBase);
		mEngine.getFontManager().loadFont(mFont);
	}

	/**
	 * Scales the item about (center_x, center_y), then shifts it so that point lands on the screen
	 * center. With factor 2, center (100, 100) and a 720 x 480 screen, an item at (110, 100) goes
	 * to (120, 100) and then to (380, 240).
	 */
	private static void ZoomInItem(Sprite item, float zoomInFactor, float center_x, float center_y)
	{
		float original_x = item.getX();
		float original_y = item.getY();
		item.setSize(item.getWidth() * zoomInFactor, item.getHeight() * zoomInFactor);
		item.setPosition((original_x - center_x)* zoomInFactor + center_x, (original_y - center_y)* zoomInFactor + center_y);
		// move the zoom center to the middle of the screen
		item.setPosition(item.getX() + CAMERA_WIDTH/2 - center_x, item.getY() + CAMERA_HEIGHT/2 - center_y);
	}
	
	/**
	 * Zooming out with 1 / factor about the screen center restores every size and leaves the
	 * chosen point at the screen center.
	 */
	private void ZoomInEverything(float zoomInFactor, float center_x, float center_y)
	{
		ZoomInItem(mRange, zoomInFactor, center_x, center_y);
		ZoomInItem(mTarget, zoomInFactor, center_x, center_y);
		synchronized (mHoles) {
		for (Sprite item : mHoles)
		{
			ZoomInItem(item, zoomInFactor, center_x, center_y);
		}}		
	}
	
	
	/**
	 * Only sniper guns react, toggling sniper view on each down event; returning false leaves the
	 * event unconsumed.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (mIsSniperGun)
			{
				mIsSniperView = !mIsSniperView;
				if (mIsSniperView)
				{
					// Near and far are disabled while zoomed, and the sniper calibration replaces
					// the normal one.
					mScene.unregisterTouchArea(farControl);
					mScene.unregisterTouchArea(nearControl);
					m_normalCalibration.Hide();
					m_sniperCalibration.Show();
					float center_x = pSceneTouchEvent.getX();
					float center_y = pSceneTouchEvent.getY();
					
					// Keeps the zoom center at least half a screen from each range edge, measured
					// on the unzoomed range; with a range x of -120 on a 720-wide screen, center_x
					// is at least 240.
					if (center_x - CAMERA_WIDTH/2 < mRange.getX())
						center_x = mRange.getX() + CAMERA_WIDTH/2;
					if (CAMERA_WIDTH/2 + center_x > mRange.getX() + mRange.getWidth())
						center_x = mRange.getX() + mRange.getWidth() - CAMERA_WIDTH/2;
					if (center_y - CAMERA_HEIGHT/2 < mRange.getY())
						center_y = mRange.getY() + CAMERA_HEIGHT/2;
					if (CAMERA_HEIGHT/2 + center_y > mRange.getY() + mRange.getHeight())
						center_y = mRange.getY() + mRange.getHeight() - CAMERA_HEIGHT/2;
					
					
					ZoomInEverything(m_sniperCalibration.zoomInFactor, center_x, center_y);
					
				} else
				{
					mScene.registerTouchArea(farControl);
					mScene.registerTouchArea(nearControl);
					m_normalCalibration.Show();
					m_sniperCalibration.Hide();		
					ZoomInEverything(1/m_sniperCalibration.zoomInFactor, CAMERA_WIDTH/2, CAMERA_HEIGHT/2);
				}
			}
		}

		return false;
	}
}
