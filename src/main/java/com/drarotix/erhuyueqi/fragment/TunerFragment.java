/*
 * Runs a tuner screen. On view creation it binds the views, wires the listeners, labels the two
 * string buttons from the saved "ds" preference and loads a SoundPool with a bling cue and eight
 * reference notes. The Tuner is given the Display and a volume callback, and its note callback
 * feeds the RangeSeekBar. The Display's own callback shows the frequency and plays the bling when
 * the middle column enters 7–9. onResume applies preferences, starts the tuner and shows or hides
 * the permission panel, and onPause stops it; onDestroyView unbinds the views, releases the pool
 * and gives up audio focus.
 */
package com.drarotix.erhuyueqi.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drarotix.erhuyueqi.Display;
import com.drarotix.erhuyueqi.R;
import com.drarotix.erhuyueqi.SettingActivity;
import com.drarotix.erhuyueqi.Tuner;
import com.drarotix.erhuyueqi.core.Audio;
import com.drarotix.erhuyueqi.customview.RangeSeekBar;
import com.drarotix.erhuyueqi.customview.VoiceLineView;
import com.drarotix.erhuyueqi.interfaces.DisplayLisenter;
import com.drarotix.erhuyueqi.interfaces.TunerCallBack;
import com.drarotix.erhuyueqi.interfaces.TunerFbLisenter;
import com.drarotix.erhuyueqi.utils.CheckAudioPermission;
import com.drarotix.erhuyueqi.utils.SharedPreferencesUtils;
import com.drarotix.erhuyueqi.utils.TuneYinUtils;

import java.math.BigDecimal;

public class TunerFragment extends Fragment implements View.OnClickListener {
    private Unbinder mBind;
    private Tuner tuner;
    @BindView(R.id.activity_main_display)
    Display display;
    @BindView(R.id.activity_main_voicLine)
    VoiceLineView voicLine;
    @BindView(R.id.activity_main_bottom)
    ImageView bottom;
    @BindView(R.id.activity_main_display_txt)
    RangeSeekBar displayTxt;
    @BindView(R.id.activity_main_display_hz)
    TextView hzTxt;
    @BindView(R.id.fragment_truner_setting)
    ImageView setting;
    @BindView(R.id.fragment_tuner_permission_all)
    LinearLayout permissionAll;
    @BindView(R.id.fragment_tuner_permission_start)
    TextView start;
    @BindView(R.id.activity_main_right_a)
    TextView rightA;
    @BindView(R.id.activity_main_right_d)
    TextView rightD;
    private SoundPool mSoundPool;//音频池
    private int mBlingId;//bling音效id
    /**
     * Set on the first load-complete event for any sample, not after all nine; until then, column
     * updates are ignored entirely, including the update of col.
     */
    private boolean loadCpmplate = false;
    /**
     * Last middle column seen, -1 before any; comparing against it makes the bling play only on
     * entering the 7–9 band, not on every update inside it.
     */
    private int col = -1;
    /**
     * Sample ids returned by SoundPool.load, chosen by playErhu from a button's label.
     */
    private int erhu_a4, erhu_d4, erhu_f3, erhu_g4, erhu_c4, erhu_g3, erhu_a3, erhu_e4;
    /**
     * Re-read from "tuning_yin_xiao" (default true) just before each possible bling, so a settings
     * change takes effect without a restart.
     */
    private boolean isShowPool=true;
    /**
     * Set by the first onResume and never cleared; it lets setUserVisibleHint skip its work before
     * the views and the tuner exist.
     */
    private boolean isResume=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tuner, container, false);
        mBind = ButterKnife.bind(this, view);
        // Binding must come first because all three steps use the bound views. initView creates
        // tuner, which onResume needs.
        initView();
        initDs();
        initSoundPoool();
        return view;
    }

    private TunerCallBack callBack;

    /**
     * May stay null; onClick checks it before asking for the permission.
     */
    public void setCallBack(TunerCallBack callBack) {
        this.callBack = callBack;
    }

    private void initView() {
        // Requests transient focus on STREAM_MUSIC with no listener so other playback pauses; a
        // failure is printed and ignored.
        stopOther();
        setting.setOnClickListener(this);
        start.setOnClickListener(this);
        rightA.setOnClickListener(this);
        rightD.setOnClickListener(this);
        // The volume is truncated to int for the level line, e.g. 37.9 becomes 37.
        tuner = new Tuner(getActivity(), display, new TunerFbLisenter() {
            @Override
            public void updateFb(double volume) {
                voicLine.setVolume((int) volume);
            }
        });

        tuner.setDisplayLisenter(new DisplayLisenter() {
            @Override
            public void updateMiddlePosition(int col) {

            }

            @Override
            public void updateNote(String note) {
                // A null or empty note leaves the previous note on screen.
                if (TextUtils.isEmpty(note))
                    return;
                displayTxt.setVisibility(View.VISIBLE);
                // The note is converted through TuneYinUtils.getYin before display, and
                // postInvalidate schedules the redraw.
                displayTxt.setNotes(TuneYinUtils.getYin(note));
                displayTxt.postInvalidate();
            }

            @Override
            public void updateHz(float hz) {

            }
        });
        display.setDisplayLisenter(new DisplayLisenter() {
            @Override
            public void updateMiddlePosition(int col) {
                if (loadCpmplate) {
                    // Example: columns 5, 7, 8, 10, 9 give a bling at 7, none at 8, and another at
                    // 9 after leaving the band at 10.
                    if (col == 7||col == 8 ||col == 9){
                        if (TunerFragment.this.col != 7 &&TunerFragment.this.col != 8 &&TunerFragment.this.col != 9){
                            // autoPause stops whatever is sounding, including a reference note,
                            // before the bling.
                            mSoundPool.autoPause();
                            isShowPool=SharedPreferencesUtils.getBooleanData(getActivity(),"tuning_yin_xiao",true);
                            if (isShowPool) mSoundPool.play(mBlingId,1,1,0,0,1);
                        }
                    }
                    TunerFragment.this.col = col;
                }
            }

            @Override
            public void updateNote(String note) {

            }

            @Override
            public void updateHz(float hz) {
                // Rounds half-up to one decimal: 440.0 shows as "440.0 Hz", 293.66 as "293.7 Hz".
                hzTxt.setText(new BigDecimal(hz).setScale(1, BigDecimal.ROUND_HALF_UP) + " Hz");
            }
        });
    }

    private void stopOther() {
        AudioManager am = (AudioManager) this.getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            try {
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume=true;
        getPreferences();
        // Started on every resume and paired with tuner.stop in onPause; it starts whether or not
        // recording is permitted.
        tuner.start();
        // Without RECORD_AUDIO the panel is shown, and its start button asks callBack to request
        // the permission.
        if (!getRecord()) {
            permissionAll.setVisibility(View.VISIBLE);
        } else {
            permissionAll.setVisibility(View.GONE);
        }

    }

    public boolean getRecord() {
        return CheckAudioPermission.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
    }


    @Override
    public void onPause() {
        super.onPause();
        tuner.stop();
    }

    // Checks user preferences and updates view accordingly
    void getPreferences() {
        // When getAudio returns null, nothing here is applied, not even the keep-screen-on flag.
        Audio audio = tuner.getAudio();
        if (audio != null) {
            // Check for strobe mode
            if (SharedPreferencesUtils.getBooleanData(getActivity(), "display_mode", false))
                tuner.setStrobe(true);
            else
                tuner.setStrobe(false);
            // Polyphony
            audio.setPolyMode(SharedPreferencesUtils.getBooleanData(getActivity(), "poly", false));
            // Tuning
            int tuningIndex = Integer.parseInt(SharedPreferencesUtils.getStringData(getActivity(), "tuning", "0"));

            // The stored "tuning" string must parse to an index from 0 to 7; for example, "2"
            // selects "Eb" and row 2 of numberPolyNotesArray.
            String[] tuneModes = {"E", "Drop D", "Eb", "D", "Drop C", "Db", "C", "B"};

            tuner.setTuneModeString(tuneModes[tuningIndex]);

            // Copies the first six entries of the chosen row into numberPolyNotes.
            for (int i = 0; i < 6; i++) {
                audio.numberPolyNotes[i] = audio.numberPolyNotesArray[tuningIndex][i];
            }
            // Reference
            tuner.setReference(440);
            // Screen on
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void initSoundPoool() {

        AudioAttributes attrs = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)//设置音频流的合适属性
                .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)//在给AudioTrack提供路由数据时，强制选择具有基于AUDIBILITY_ENFORCED的公共可听性的路由，也就是说强制开启有声效果
                .setLegacyStreamType(AudioManager.STREAM_ALARM)//闹钟音频流
                .setUsage(AudioAttributes.USAGE_ALARM)//闹钟
                .build();
        // At most five streams sound at once.
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(5)
                .setAudioAttributes(attrs)
                .build();
        // load returns each id at once while decoding continues; the listener below reports when a
        // sample is ready.
        mBlingId = mSoundPool.load(getActivity(), R.raw.tuner_bling, 1);
        erhu_a4 = mSoundPool.load(getActivity(), R.raw.erhu_a4, 1);
        erhu_d4 = mSoundPool.load(getActivity(), R.raw.erhu_d4, 1);
        erhu_a3 = mSoundPool.load(getActivity(), R.raw.erhu_a3, 1);
        erhu_c4 = mSoundPool.load(getActivity(), R.raw.erhu_c4, 1);
        erhu_e4 = mSoundPool.load(getActivity(), R.raw.erhu_e4, 1);
        erhu_f3 = mSoundPool.load(getActivity(), R.raw.erhu_f3, 1);
        erhu_g3 = mSoundPool.load(getActivity(), R.raw.erhu_g3, 1);
        erhu_g4 = mSoundPool.load(getActivity(), R.raw.erhu_g4, 1);
        //加载完成标记
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Fires once per sample, but the flag is set on the first call, whatever sampleId
                // or status it reports.
                loadCpmplate = true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBind.unbind();
        // The next view builds its own pool and asks for focus again.
        mSoundPool.release();
        // Releases the focus taken in stopOther, matching its null listener.
        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) am.abandonAudioFocus(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_truner_setting:
                // Preferences changed there are applied by getPreferences when onResume runs
                // again.
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.fragment_tuner_permission_start:
                if (callBack != null)
                    callBack.initPermission();
                break;
            case R.id.activity_main_right_d:
                // The D button is state 0 and the A button is state 1. The label, not the button,
                // picks the sample, so the note played follows whatever initDs set.
                updateState(0);
                playErhu(rightD.getText().toString());
                break;
            case R.id.activity_main_right_a:
                updateState(1);
                playErhu(rightA.getText().toString());
                break;
        }
    }

    private void playErhu(String note) {
        // Pausing all streams first means only one reference note sounds. Matching ignores case,
        // so "A4" plays erhu_a4, and a label outside the eight names plays nothing.
        mSoundPool.autoPause();
        if (note.equalsIgnoreCase("a4")){
            mSoundPool.play(erhu_a4,1,1,0,0,1);
        }else if (note.equalsIgnoreCase("d4")){
            mSoundPool.play(erhu_d4,1,1,0,0,1);
        }else if (note.equalsIgnoreCase("a3")){
            mSoundPool.play(erhu_a3,1,1,0,0,1);
        }else if (note.equalsIgnoreCase("c4")){
            mSoundPool.play(erhu_c4,1,1,0,0,1);
        }else if (note.equalsIgnoreCase("e4")){
            mSoundPool.play(erhu_e4,1,1,0,0,1);
        }else if (note.equalsIgnoreCase("f3")){
            mSoundPool.play(erhu_f3,1,1,0,0,1);
        }else if (note.equalsIgnoreCase("g3")){
            mSoundPool.play(erhu_g3,1,1,0,0,1);
        }else if (note.equalsIgnoreCase("g4")){
            mSoundPool.play(erhu_g4,1,1,0,0,1);
        }
    }

    /**
     * State 0 selects D and any other value selects A, so exactly one of the two stays selected.
     */
    private void updateState(int state) {
        if (state == 0) {
            rightD.setSelected(true);
            rightA.setSelected(false);
        } else {
            rightD.setSelected(false);
            rightA.setSelected(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                // Re-reads the string labels and the settings only after the first onResume, when
                // the views exist. Exceptions here are swallowed.
                if(isResume){
                    initDs();
                    getPreferences();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "ds" (default "C") and expects TuneYinUtils.getDs to return at least two labels, the
     * first for the D button and the second for the A button. Both selections are cleared, so a
     * returning user must pick a string again.
     */
    private void initDs() {
        String ds = SharedPreferencesUtils.getStringData(getActivity(), "ds", "C");
        String[] labels = TuneYinUtils.getDs(ds);
        rightD.setText(labels[0]);
        rightA.setText(labels[1]);
        rightA.setSelected(false);
        rightD.setSelected(false);
    }
}
