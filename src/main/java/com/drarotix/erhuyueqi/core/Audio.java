/*
 * Captures 44.1 kHz 16-bit mono audio on its own daemon thread and turns each 2048-sample read
 * into results for two listeners. listen slides the reads into a 16384-sample buffer and reports a
 * level in dB on every read. It then either measures each string of numberPolyNotes with Goertzel
 * probes, or finds one pitch with YIN on the newest 4096 samples, rounds it to a note against
 * reference and smooths the cents. The thread field is both handle and stop signal: start creates
 * the thread once, and stop clears the field so the loop exits and releases the recorder.
 */
package com.drarotix.erhuyueqi.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.drarotix.erhuyueqi.interfaces.TunerFbLisenter;
import com.drarotix.erhuyueqi.utils.SystemUtil;

/**
 * 录音与测音：在自己的线程里从麦克风读取单声道 PCM，单音模式用 YIN 自相关估计基频，
 * 复音模式测量所选定弦的六根弦各自的偏差（音分）。音符用 MIDI 编号表示，69 为 A4，0 表示无音。
 */
public class Audio {
    public interface PitchLisenter {
        /**
         * 单音结果：hz 为平滑后的频率，note 为 CategoryFilter 选出的音符，cents 为相对该音符的偏差；
         * note 为 0 表示静音或无法判断，此时 hz 为 0。
         */
        void updatePitch(double hz, int note, double cents);

        /**
         * 复音结果：numberPolyNotes 中每根弦的偏差（音分），没有测到的弦为 NaN。
         */
        void updatePoly(double[] cents);
    }

    private static final int SAMPLE_RATE = 44100;
    /**
     * At 44100 Hz a chunk lasts about 46 ms, the mono window about 93 ms and the poly window about
     * 372 ms.
     */
    private static final int CHUNK = 2048;
    private static final int MONO_SIZE = 4096;
    private static final int POLY_SIZE = 16384;
    // 均方电平低于此值（约 -50 dBFS）视为静音
    private static final double SILENCE = 40;

    // 当前定弦六根弦的音符（MIDI），由 TunerFragment 从 numberPolyNotesArray 复制
    public int[] numberPolyNotes = {40, 45, 50, 55, 59, 64};
    // E 标准, Drop D, Eb, D, Drop C, Db, C, B
    public int[][] numberPolyNotesArray = {
            {40, 45, 50, 55, 59, 64},
            {38, 45, 50, 55, 59, 64},
            {39, 44, 49, 54, 58, 63},
            {38, 43, 48, 53, 57, 62},
            {36, 43, 48, 53, 57, 62},
            {37, 42, 47, 52, 56, 61},
            {36, 41, 46, 51, 55, 60},
            {35, 40, 45, 50, 54, 59}};

    private final PitchLisenter pitchLisenter;
    private final TunerFbLisenter fbLisenter;
    /**
     * Written from other threads and read by the recording thread on every chunk.
     */
    private volatile boolean polyMode;
    private volatile double reference = 440;
    private volatile Thread thread;
    private final double[] hann = new double[POLY_SIZE];

    public Audio(PitchLisenter pitchLisenter, TunerFbLisenter fbLisenter) {
        this.pitchLisenter = pitchLisenter;
        this.fbLisenter = fbLisenter;
        for (int i = 0; i < POLY_SIZE; i++)
            hann[i] = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / (POLY_SIZE - 1));
    }

    public void setPolyMode(boolean polyMode) {
        this.polyMode = polyMode;
    }

    public void setReference(double reference) {
        this.reference = reference;
    }

    public void start() {
        // A second start while a thread exists does nothing.
        if (thread != null)
            return;
        int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, CHUNK * 8));
        // 没有录音权限时 AudioRecord 初始化失败，不录音
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            SystemUtil.print("AudioRecord 初始化失败");
            record.release();
            return;
        }
        record.startRecording();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                listen(record);
            }
        }, "tuner-audio");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Clearing the field makes the loop test fail after its current read; join waits at most 500
     * ms, and the recording thread stops and releases the recorder as it leaves.
     */
    public void stop() {
        Thread t = thread;
        thread = null;
        if (t != null) {
            try {
                t.join(500);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join consumed.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void listen(AudioRecord record) {
        short[] chunk = new short[CHUNK];
        double[] buffer = new double[POLY_SIZE];
        CategoryFilter category = new CategoryFilter();
        int filterNote = 0;
        double cents = 0;
        while (thread == Thread.currentThread()) {
            int n = record.read(chunk, 0, CHUNK);
            // A negative count is an error code from read; the loop ends and the recorder is
            // released.
            if (n < 0)
                break;
            if (n == 0)
                continue;
            // Drops the oldest n samples so the buffer ends with the newest ones; it holds zeros
            // at the start until enough reads arrive.
            System.arraycopy(buffer, n, buffer, 0, POLY_SIZE - n);
            double sum = 0;
            for (int i = 0; i < n; i++) {
                buffer[POLY_SIZE - n + i] = chunk[i];
                sum += (double) chunk[i] * chunk[i];
            }
            // Mean square in dB, clamped at 0: a sine of amplitude 100 has mean square 5000, about
            // 37 dB, below SILENCE; full scale is about 90 dB.
            double level = sum > 0 ? Math.max(0, 10 * Math.log10(sum / n)) : 0;
            fbLisenter.updateFb(level);
            if (polyMode) {
                // Below SILENCE, poly returns all NaN, so every string reads as unheard.
                pitchLisenter.updatePoly(poly(buffer, level >= SILENCE));
                continue;
            }
            // YIN sees only the last 4096 samples, from index 12288; -1 marks silence or no pitch.
            double hz = level >= SILENCE ? pitch(buffer, POLY_SIZE - MONO_SIZE, MONO_SIZE, SAMPLE_RATE) : -1;
            // Nearest MIDI note: with reference 440, 220 Hz gives 57 and 445 Hz rounds 0.196
            // semitone to 69; no pitch gives 0.
            int raw = hz > 0 ? (int) Math.round(12 * log2(hz / reference)) + 69 : 0;
            int note = category.filtering(raw);
            if (note == 0) {
                pitchLisenter.updatePitch(0, 0, 0);
                continue;
            }
            // 单次预测与众数不同时不报告，等待 CategoryFilter 稳定
            if (raw != note)
                continue;
            // 换音后的第一次读数即为实测偏差，之后按 0.35 / 0.65 平滑
            double measured = 1200 * log2(hz / noteHz(note));
            // E.g. a previous 10 cents and a new reading of 4 on the same note give 0.35 * 4 +
            // 0.65 * 10 = 7.9.
            cents = note != filterNote ? measured : 0.35 * measured + 0.65 * cents;
            filterNote = note;
            // The reported frequency is rebuilt from the smoothed cents: note 69 at 7.9 cents with
            // reference 440 gives about 442.0 Hz.
            pitchLisenter.updatePitch(noteHz(note) * Math.pow(2, cents / 1200), note, cents);
        }
        record.stop();
        record.release();
    }

    /**
     * Equal-tempered frequency with note 69 equal to reference; every 12 notes double it.
     */
    private double noteHz(int note) {
        return reference * Math.pow(2, (note - 69) / 12.0);
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    /**
     * YIN：差分函数的累积均值归一化，取第一个低于阈值的谷，抛物线插值。频率范围 60..2500 Hz，无音返回 -1。
     */
    private static double pitch(double[] x, int from, int size, int sampleRate) {
        // Lags of 17..735 samples cover about 2594..60 Hz at 44100 Hz.
        int minTau = sampleRate / 2500;
        int maxTau = sampleRate / 60;
        // Sized so x[j + tau] stays inside from..from+size-1 even at tau = maxTau + 1; with size
        // 4096 the window is 3360.
        int w = size - maxTau - 1;
        double[] d = new double[maxTau + 2];
        double running = 0;
        int found = -1;
        // Runs one lag past maxTau so a dip found at maxTau still has a right neighbour to
        // interpolate with.
        for (int tau = 1; tau <= maxTau + 1; tau++) {
            double s = 0;
            for (int j = from; j < from + w; j++) {
                double diff = x[j] - x[j + tau];
                s += diff * diff;
            }
            d[tau] = s;
            running += s;
            // d' = d(tau) * tau / sum(d(1..tau))
            if (found < 0 && tau > minTau && tau <= maxTau && running > 0 && s * tau / running < 0.15)
                found = tau;
            // Once d stops falling after the dip, t = tau - 1 is the local minimum; t is at least
            // 18, so d[t - 1] exists.
            if (found > 0 && tau > found && d[tau] >= d[tau - 1]) {
                int t = tau - 1;
                double denom = d[t - 1] - 2 * d[t] + d[t + 1];
                // Parabola through the raw differences around t: a 440 Hz tone has a period near
                // 100.2 samples, so t is 100 and the shift supplies the fraction.
                double shift = denom > 0 ? 0.5 * (d[t - 1] - d[t + 1]) / denom : 0;
                return sampleRate / (t + shift);
            }
        }
        return -1;
    }

    /**
     * 复音：对每根弦在 ±50 音分内以 5 音分步长计算 Goertzel 能量，取峰值并插值；
     * 峰在边缘或幅度太小视为该弦未发声（NaN）。
     */
    private double[] poly(double[] buffer, boolean sounding) {
        // Read once, so one call uses one array even if another thread replaces numberPolyNotes.
        int[] notes = numberPolyNotes;
        double[] cents = new double[notes.length];
        double[] windowed = new double[POLY_SIZE];
        double wsum = 0;
        for (int i = 0; i < POLY_SIZE; i++) {
            windowed[i] = buffer[i] * hann[i];
            // wsum, about 8191.5 for this window, scales the amplitude floor below.
            wsum += hann[i];
        }
        for (int s = 0; s < notes.length; s++) {
            cents[s] = Double.NaN;
            if (!sounding)
                continue;
            double[] db = new double[21];
            int best = 0;
            // 21 probes from -50 to +50 cents in 5 cent steps, with k = 10 at the string's nominal
            // note.
            for (int k = 0; k < 21; k++) {
                double f = noteHz(notes[s]) * Math.pow(2, (k - 10) * 5 / 1200.0);
                double coeff = 2 * Math.cos(2 * Math.PI * f / SAMPLE_RATE);
                double s1 = 0, s2 = 0;
                for (int i = 0; i < POLY_SIZE; i++) {
                    double s0 = windowed[i] + coeff * s1 - s2;
                    s2 = s1;
                    s1 = s0;
                }
                double power = s1 * s1 + s2 * s2 - coeff * s1 * s2;
                // 1e-9 keeps log10 finite when the power is 0.
                db[k] = 10 * Math.log10(power + 1e-9);
                if (db[k] > db[best])
                    best = k;
            }
            // 正弦幅度 A 对应的峰值能量为 (A * wsum / 2)^2，阈值 A = 100
            double floor = 20 * Math.log10(100 * wsum / 2);
            // A peak at either end lies at or beyond ±50 cents and has no neighbour on one side.
            if (best == 0 || best == 20 || db[best] < floor)
                continue;
            double denom = db[best - 1] - 2 * db[best] + db[best + 1];
            // Parabolic peak in dB, where denom is negative at a maximum: 100, 106 and 104 dB
            // around best = 12 give denom -8, shift 0.25 and (2 + 0.25) * 5 = 11.25 cents.
            double shift = denom < 0 ? 0.5 * (db[best - 1] - db[best + 1]) / denom : 0;
            cents[s] = (best - 10 + shift) * 5;
        }
        return cents;
    }
}
