/*
 * Plays short haptic patterns through the system Vibrator, held by a lazily created singleton. On
 * API 26 and above, each request becomes a VibrationEffect, either one-shot or a waveform with
 * amplitudes. Below that, single pulses use the plain duration call, and multi-step patterns are
 * replayed by LegacyHandler on the main looper with one message per pattern entry. Every public
 * vibrate method first calls cancel(), which stops the vibrator and drops queued handler messages,
 * so a new request always replaces the one still running.
 */
package com.dev.tools;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import java.lang.ref.WeakReference;

public class VibrateManager {
    private static final String TAG = "VibrateManager";
    private static VibrateManager instance;


    /**
     * Not synchronized. The first caller's Context decides which Vibrator is kept, and later
     * contexts are ignored.
     */
    public static VibrateManager getInstance(Context context) {
        if (null == instance) {
            instance = new VibrateManager(context);
        }
        return instance;
    }

    // Vibrator对象
    private final Vibrator vibrator;

    /**
     * Walks a pattern one index per message: msg.arg1 is the index and msg.obj is the pattern.
     * Even indices are silent waits and odd indices vibrate, and each step schedules the next one
     * after pattern[index] ms. For {0, 60, 60, 60}: index 0 waits 0 ms, index 1 vibrates 60 ms,
     * index 2 waits 60 ms, index 3 vibrates 60 ms, and index 4 ends the chain.
     */
    private static class LegacyHandler extends Handler {
        private final WeakReference<Vibrator> vibratorRef;

        LegacyHandler(Vibrator vibrator) {
            super(Looper.getMainLooper());
            vibratorRef = new WeakReference<>(vibrator);
        }

        @Override
        public void handleMessage(Message msg) {
            int index = msg.arg1;
            long[] pattern = (long[]) msg.obj;
            if (index >= pattern.length) return;

            long duration = pattern[index];
            // Cancelling first keeps an earlier pulse from overlapping this one. If the Vibrator
            // has been collected nothing vibrates, but the timing chain still advances.
            if (1 == (index & 0x01) && vibratorRef.get() != null) {
                vibratorRef.get().cancel();
                vibratorRef.get().vibrate(duration);
            }

            // Dispatch to the handler again
            Message m = Message.obtain(this, 0, index + 1, 0, pattern);
            sendMessageDelayed(m, duration);
        }
    }

    // API 26 及以上才支持波形震动效果
    private final boolean waveformSupported;
    private final boolean predefinedEffectsSupported;

    // 实现震动效果的Handler对象
    private Handler handler;

    private VibrateManager(Context context) {
        vibrator =
                (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // Below O there is no VibrationEffect, so every method checks this flag before using it.
        waveformSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        predefinedEffectsSupported = false;

        // 低版本使用Handler按Pattern模拟波形震动
        if (!waveformSupported) {
            // Only created below O. On newer releases handler stays null, which is why cancel()
            // and vibrateCustom check it.
            handler = new LegacyHandler(vibrator);
        }
    }


    // 判断是否具备震动功能
    public boolean isSupportVibrate() {
        if (vibrator == null) {
            return false;
        }
        return vibrator.hasVibrator();
    }


    // 震动取消
    // 主要消息对象中包括震动的时长和延迟等待的时长。
    //
    // 震动关闭的时候，Handler对象中的消息队列要清空
    public void cancel() {
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (handler != null) {
            // Removing code 0 stops a legacy pattern part-way, since each step is only scheduled
            // by the step before it.
            handler.removeMessages(0);
        }
    }


    // 震动效果1
    private final long[] clickPattern = {
            0, 60
    };
    /**
     * Amplitude arrays pair index by index with their timing arrays, with 0 meaning off. Here 110
     * drives the 60 ms pulse that follows the 0 ms lead-in.
     */
    private final int[] clickAmplitudes = {
            0, 110
    };

    // 震动效果2
    private final long[] doubleClickPattern = {
            0, 60, 60, 60
    };
    private final int[] doubleClickAmplitudes = {
            0, 110, 0, 110
    };


    // 震动效果3
    private final long[] heavyClickPattern = {
            0, 60
    };
    private final int[] heavyClickAmplitudes = {
            0, 200
    };


    // 震动效果4
    private final long[] tickPattern = {
            0, 60
    };
    private final int[] tickAmplitudes = {
            0, 80
    };


    // 根据type的不同，进行不同的震动效果的处理
    public void vibrateWithType(int type) {
        if (vibrator == null) {
            return;
        }

        // 开启震动之前将之前触发的震动停掉
        cancel();

        // 震动判断
        if(type == 0){
            if (predefinedEffectsSupported) {
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
            } else if (waveformSupported) {
                vibrator.vibrate(VibrationEffect.createWaveform(clickPattern, clickAmplitudes, -1));
            } else {
                // Without waveform support only the duration, clickPattern[1] = 60 ms, is used and
                // the amplitude is lost.
                vibrator.vibrate(clickPattern[1]);
            }
        }else if(type == 1){
            if (predefinedEffectsSupported) {
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_DOUBLE_CLICK));
            }else if (waveformSupported) {
                vibrator.vibrate(VibrationEffect.createWaveform(doubleClickPattern, doubleClickAmplitudes, -1));
            } else {
                // 使用handler发送对象
                Message m = Message.obtain(handler, 0, 0, 0, doubleClickPattern);
                m.sendToTarget();
            }
        }else if(type == 2){
            if (predefinedEffectsSupported) {
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK));
            }else if (waveformSupported) {
                vibrator.vibrate(VibrationEffect.createWaveform(heavyClickPattern, heavyClickAmplitudes, -1));
            } else {
                vibrator.vibrate(heavyClickPattern[1]);
            }
        }else if(type == 3){
            if (predefinedEffectsSupported) {
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
            }else if (waveformSupported) {
                vibrator.vibrate(VibrationEffect.createWaveform(tickPattern, tickAmplitudes, -1));
            } else {
                vibrator.vibrate(tickPattern[1]);
            }
        }else{
            Log.e(TAG, "without this type");
            // 未知类型按默认的单击效果震动
            if (predefinedEffectsSupported) {
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
            } else if (waveformSupported) {
                vibrator.vibrate(VibrationEffect.createWaveform(clickPattern, clickAmplitudes, -1));
            } else {
                vibrator.vibrate(clickPattern[1]);
            }
        }

    }


    // 指定时间的震动
    public void vibrateSingle(long milliseconds, int amplitude) {
        if (vibrator == null) {
            return;
        }

        // 开启震动之前将之前触发的震动停掉
        cancel();

        // 震动判断
        if (waveformSupported) {
            // Amplitude is only clamped from above: 300 becomes 255, while smaller values pass
            // unchanged.
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds,
                    Math.min(amplitude, 255)));
        } else {
            // Below O the amplitude argument has no effect.
            vibrator.vibrate(milliseconds);
        }
    }


    // 震动Pattern分析
    // 1. Pattern中数组的奇数位为不震动的时长，偶数位为震动的时长
    //
    // 2. 震动程度可以由幅度来表示，一般的表现为震动的振幅，也可以这样理解，数值越大，震动强度越大。
    //
    // 3. Pattern数组的[0]表示入震动的等待时长，[1]表示震动的时长，[2]表示不震动等待时长，然后依次循环。
    public void vibrateCustom(long[] pattern, int[] amplitudes) {
        if (vibrator == null) {
            return;
        }

        // 开启震动之前将之前触发的震动停掉
        cancel();

        // 使用底层的波形震动效果
        // 第二个参数 Apmlitudes 是震动的幅度 , 第三个参数 repeat 为 -1 表示不重复
        if (waveformSupported) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, amplitudes, -1));
        } else {
            if (handler != null) {
                // Index 0 starts the handler chain at the pattern's lead-in wait. Amplitudes are
                // ignored on this path.
                Message m = Message.obtain(handler, 0, 0, 0, pattern);
                m.sendToTarget();
            }
        }

    }

}
