/*
 * Turns touches and phone shakes into axe actions, reading and writing the state held by the
 * processor passed in. Both onTouch and onSensorChanged fetch that state first, and do nothing
 * until its cache reports Loaded. Both then call TryToTriggerAction, which randomly starts either
 * a throw (with its sound) or a cut, and then re-randomizes the state. A new action is refused
 * while either start time is non-negative, so repeated events during an action have no effect.
 */
package com.raldeza.realgunshots.vs;

import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshotslib.GlobalObject;

public class GunPlay_CombatAxe_TouchListener implements SensorListener, View.OnTouchListener {
    protected GunPlay_CombatAxe_Processor processor;

    public GunPlay_CombatAxe_TouchListener(GunPlay_CombatAxe_Processor p) {
        processor = p;
    }

    private static final int SHAKE_THRESHOLD = 1500;
    /**
     * -1 lets the first sensor reading pass the 100 ms gate. That reading's interval is the whole
     * clock value, so its speed comes out near zero and cannot trigger.
     */
    private long lastUpdate = -1;
    private float last_x;
    private float last_y;
    private float last_z;

    private void TryToTriggerAction(GunPlay_CombatAxe_State ps) {
        // 投掷，削，正在动作的话，不要触发
        if (ps.ThrowModeStartTime >= 0 || ps.CutModeStartTime >= 0) {
            return;
        }

        // nextInt(2) gives 0 or 1 with equal chance; only the throw plays a sound here.
        switch (ps.rd.nextInt(2)) {
        case 0:
            ps.ThrowModeStartTime = System.currentTimeMillis();
            ps.info.playSound(ps.axeThrowSoundId, 0);
            break;
        case 1:
            ps.CutModeStartTime = System.currentTimeMillis();
            break;
        }

        // 设置随机参数，这样每次划着玩都不同
        ps.Randomize();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        GunPlay_CombatAxe_State ps = processor.GetState();
        if (ps == null)
            return true;

        ps.IsFirstDown(event);
        // 这里也检测一下敲击屏幕的动作
        ps.DetectTapAction(event);

        // 缓存还没加载完成的时候，不触发动作
        if (ps.getCache() == null || ps.getCache().GetCacheStatus() != CacheManager.Loaded) {
            return true;
        }

        // While a shot is still counting down, the event is reported as unhandled and no action is
        // tried.
        if (ps.cookie > 0) {
            return false;
        }

        // Runs on every touch event that gets this far, moves included; the guard inside keeps it
        // to one action at a time.
        TryToTriggerAction(ps);

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            break;
        }

        return true;
    }

    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {
    }

    /**
     * 这里是当加速度传感器变化的时候,加速度的变化值超过某个值时,认为成功"扔"了一把斧子
     * 
     * @param sensor
     *            传感器的类型(说明这是加速度传感器更改触发的event.)
     * @param values
     *            event.values的数组，第一个表示平面x轴的变化幅度，第二个表示平面y轴的变化幅度，第三个表示平面z轴(垂直于手机)的变化幅度。
     */
    @Override
    public void onSensorChanged(int sensor, float values[]) {
        // 只处理用加速度传感器变化的
        if (sensor != SensorManager.SENSOR_ACCELEROMETER)
            return;

        // 如果缓存还没加载完成，不响应
        GunPlay_CombatAxe_State ps = processor.GetState();
        if (ps == null)
            return;
        if (ps.getCache() == null || ps.getCache().GetCacheStatus() != CacheManager.Loaded)
            return;

        // 每100ms检测一次加速度的变化
        long curTime = System.currentTimeMillis();
        if ((curTime - lastUpdate) >= 100) {
            long diffTime = (curTime - lastUpdate);
            lastUpdate = curTime;

            // 说明values数组内的数据准备过来了。如果没有准备过来，就不需要去处理了
            if (values != null && values.length > 2) {
                float x = values[SensorManager.DATA_X];
                float y = values[SensorManager.DATA_Y];
                float z = values[SensorManager.DATA_Z];
                // Sum of the absolute per-axis changes since the last accepted reading. Scaled to
                // a rate: a total change of 16 over 100 ms gives 16 / 100 * 10000 = 1600, above
                // the 1500 threshold. A change of 10 gives 1000 and does nothing.
                float speed = Math.abs(x - last_x) + Math.abs(y - last_y) + Math.abs(z - last_z);

                // 维度是: 加速度的点米数X(时间的毫秒数除1万))
                speed = speed / diffTime * 10000;

                // Stored only for readings that pass the gate, so the next difference spans at
                // least 100 ms.
                last_x = x;
                last_y = y;
                last_z = z;

                // 如果变化幅度大于某个阀值，就触发一次动作。
                if (speed > SHAKE_THRESHOLD && lastUpdate > 0L) {
                    // 如果没有打开这个选项，手机抖了也没有用
                    boolean bEnableShakeToFire = PreferenceManager.getDefaultSharedPreferences(
                            GlobalObject.GetCurrentActivity()).getBoolean("enable_shaketofire", true);
                    if (bEnableShakeToFire) {
                        TryToTriggerAction(ps);
                    }
                }
            }
        }
    }
}
