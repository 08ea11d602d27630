/*
 * Shows and edits the tuner's stored settings: two switch rows for display and mode, a third
 * switch row, and a tuning picked from a popup list, plus the record-audio permission status.
 * onCreate binds the views, wires the row clicks and builds the tuning popup, then loads stored
 * values into the switches and labels. Taps change only the on-screen state and tuningIndex, and
 * onPause writes all of it back through saveData. onResume rechecks RECORD_AUDIO, so the status
 * label and the permission popup follow changes made in system settings. Both popups are shown
 * centred over sw_mode.
 */
package com.drarotix.erhuyueqi;

import android.Manifest;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarotix.erhuyueqi.adapter.TunAdapter;
import com.drarotix.erhuyueqi.customview.CustomPopupWindow;
import com.drarotix.erhuyueqi.utils.CheckAudioPermission;
import com.drarotix.erhuyueqi.utils.ScreenSizeUtils;
import com.drarotix.erhuyueqi.utils.SettingUtil;
import com.drarotix.erhuyueqi.utils.SharedPreferencesUtils;
import com.drarotix.erhuyueqi.utils.StatusBarUtils;

/**
 * One onClick serves the rows of this screen and the buttons inside both popups, and picks the
 * action by view id. Every id it handles must be registered in initView, initPopwindow or
 * initPermissionPop.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    @BindView(R.id.activity_setting_display)
    LinearLayout display;
    @BindView(R.id.activity_setting_mode)
    LinearLayout mode;
    @BindView(R.id.activity_setting_tuning)
    LinearLayout tunning;
    @BindView(R.id.activity_setting_sw_display)
    Switch sw_display;
    @BindView(R.id.activity_setting_sw_mode)
    Switch sw_mode;
    @BindView(R.id.activity_setting_display_txt)
    TextView display_txt;
    @BindView(R.id.activity_setting_mode_txt)
    TextView mode_txt;
    @BindView(R.id.activity_setting_tuning_txt)
    TextView tunning_txt;
    @BindView(R.id.activity_setting_back)
    ImageView back;
    @BindView(R.id.activity_setting_permisson)
    LinearLayout permisson;

    @BindView(R.id.activity_setting_permisson_txt)
    TextView permisson_txt;

    @BindView(R.id.activity_setting_yin)
    LinearLayout yin;

    @BindView(R.id.activity_setting_yin_txt)
    TextView yin_txt;

    @BindView(R.id.activity_setting_yin_mode)
    Switch yin_mode;

    /**
     * popupWindow is built once in onCreate. popupWindowPermission is rebuilt on each tap of the
     * permission row and stays null until the first tap, so code that touches it checks for null
     * first.
     */
    private CustomPopupWindow popupWindow;
    private CustomPopupWindow popupWindowPermission;

    private ListView listView;
    private LinearLayout all;
    private TunAdapter mAdapter;

    /**
     * Index into beans of the tuning shown. iniData loads it from the stored "tuning" index, and a
     * tapped list item changes it.
     */
    private int tuningIndex = 0;

    /**
     * Tuning names shown in the picker. The item position indexes this array directly, so its
     * order must match TunAdapter's rows.
     */
    private String[] beans = new String[]{"E", "Drop D", "Eb", "D", "Drop C", "Db", "C", "B",};

    /**
     * Holds the result of the last permission check in onResume. It chooses which permission popup
     * is shown and whether confirm opens system settings.
     */
    private boolean isRecord = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must come before initView and iniData, because both read the annotated fields.
        ButterKnife.bind(this);
        StatusBarUtils.with(this).init();
        initView();
        initPopwindow();
        iniData();
    }

    private void initPopwindow() {
        // The view is inflated with no parent, so its size comes from the builder: the full screen
        // width and height reported by ScreenSizeUtils.
        View convertView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
        //在这里设置合适的width和height
        popupWindow = new CustomPopupWindow.Builder(this)
                .view(convertView)
                .widthpx(ScreenSizeUtils.getScreenSize()[0])   //以实测像素为准
                .heightpx(ScreenSizeUtils.getScreenSize()[1])//以实测像素为准
                .isFocusable(true)//设置PopupWindow可获得焦点
                .build();
        //在这里初始化弹窗的组件、为组件绑定事件
        listView = convertView.findViewById(R.id.pop_window_list);
        all = convertView.findViewById(R.id.pop_window_all);
        // The adapter receives the same beans array that onItemClick indexes, so a row position
        // maps straight to a tuning name.
        mAdapter = new TunAdapter(beans, this);
        listView.setAdapter(mAdapter);
        // Tapping a row chooses a tuning. The click on the pop_window_all area, set just below,
        // closes the popup without changing anything.
        listView.setOnItemClickListener(this);
        //区域内点击事件
        all.setOnClickListener(this);
    }

    /**
     * Type 1 builds the permission-missing variant, which shows a cancel button and a confirm
     * button that leads to settings. Any other type builds the granted variant, where the cancel
     * button is hidden. Each call inflates a new view and replaces the previous window reference.
     */
    private void initPermissionPop(int type) {
        View convertView = LayoutInflater.from(this).inflate(R.layout.pop_permission, null);
        TextView contentTxt = convertView.findViewById(R.id.pop_permission_content);
        TextView cancelTxt = convertView.findViewById(R.id.pop_permission_cancle);
        TextView confirmTxt = convertView.findViewById(R.id.pop_permission_confirm);

        if (type == 1) {
            contentTxt.setText("该应用未开启录音权限\n立即前往权限管理去设置");
            cancelTxt.setVisibility(View.VISIBLE);
            confirmTxt.setText("前往设置");
        } else {
            contentTxt.setText("该应用已开启录音权限");
            cancelTxt.setVisibility(View.GONE);
            confirmTxt.setText("确定");
        }

        popupWindowPermission = new CustomPopupWindow.Builder(this)
                .view(convertView)
                .widthpx(ScreenSizeUtils.getScreenSize()[0])   //以实测像素为准
                .heightpx(ScreenSizeUtils.getScreenSize()[1])//以实测像素为准
                .isFocusable(true)//设置PopupWindow可获得焦点
                .build();

        //为弹窗的组件绑定事件
        cancelTxt.setOnClickListener(this);
        confirmTxt.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the system settings that the
        // confirm button opens, so the label updates without restarting the screen.
        isRecord = CheckAudioPermission.checkPermission(this, Manifest.permission.RECORD_AUDIO);
        if (isRecord) {
            permisson_txt.setText("已开启");
        } else {
            permisson_txt.setText("未开启");
        }
    }




    /**
     * When nothing is stored, the defaults are the display switch off (Classic), poly off, the
     * third switch on, and tuning "E" at index 0. The label is read from "tuning_content" and not
     * from beans[tuningIndex], so saveData writes both keys together. A stored "tuning" value that
     * is not a decimal integer makes parseInt throw.
     */
    private void iniData() {
        boolean display_mode = SharedPreferencesUtils.getBooleanData(this, "display_mode", false);
        boolean poly = SharedPreferencesUtils.getBooleanData(this, "poly", false);
        boolean tuning_yinxiao =SharedPreferencesUtils.getBooleanData(this,"tuning_yin_xiao",true);
        String tunning_con = SharedPreferencesUtils.getStringData(this, "tuning_content", "E");
        tuningIndex = Integer.parseInt(SharedPreferencesUtils.getStringData(this, "tuning", "0"));

        // setChecked does not update the labels here, so each label is set explicitly from the
        // same boolean below.
        sw_display.setChecked(display_mode);
        sw_mode.setChecked(poly);
        yin_mode.setChecked(tuning_yinxiao);

        if (tuning_yinxiao){
            yin_txt.setText("允许");
        }else {
            yin_txt.setText("禁止");
        }
        if (display_mode) {
            display_txt.setText("Strobe");
        } else {
            display_txt.setText("Classic");
        }
        if (poly) {
            mode_txt.setText("On");
        } else {
            mode_txt.setText("Off");
        }
        tunning_txt.setText("" + tunning_con);
    }

    private void initView() {
        display.setOnClickListener(this);
        mode.setOnClickListener(this);
        tunning.setOnClickListener(this);
        back.setOnClickListener(this);
        permisson.setOnClickListener(this);
        yin.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_setting_back:
                finish();
                break;
            case R.id.activity_setting_display:
                // Each row toggles its switch and relabels it at once. Nothing is persisted until
                // onPause.
                sw_display.setChecked(!sw_display.isChecked());
                if (sw_display.isChecked()) {
                    display_txt.setText("Strobe");
                } else {
                    display_txt.setText("Classic");
                }

                break;
            case R.id.activity_setting_mode:
                sw_mode.setChecked(!sw_mode.isChecked());
                if (sw_mode.isChecked()) {
                    mode_txt.setText("On");
                } else {
                    mode_txt.setText("Off");
                }
                break;
            case R.id.activity_setting_permisson:
                // The popup is rebuilt every time, so its text matches the isRecord value from the
                // latest onResume.
                if (!isRecord) {
                    initPermissionPop(1);
                } else {
                    initPermissionPop(2);
                }
                // sw_mode serves only as the anchor that gives the popup a window. Gravity.CENTER
                // with zero offsets centres the popup on screen.
                popupWindowPermission.showAtLocation(sw_mode, Gravity.CENTER, 0, 0);
                break;
            case R.id.activity_setting_tuning:
                popupWindow.showAtLocation(sw_mode, Gravity.CENTER, 0, 0);
                break;
            case R.id.activity_setting_yin:
                yin_mode.setChecked(!yin_mode.isChecked());
                if (yin_mode.isChecked()){
                    yin_txt.setText("允许");
                }else {
                    yin_txt.setText("禁止");
                }
                break;
            case R.id.pop_window_all:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.pop_permission_cancle:
                if (popupWindowPermission != null) {
                    popupWindowPermission.dismiss();
                }
                break;
            case R.id.pop_permission_confirm:
                if (popupWindowPermission != null) {
                    popupWindowPermission.dismiss();
                }
                // In the granted variant, confirm only dismisses the popup. Settings opens only
                // when the permission is missing.
                if (!isRecord) {
                    SettingUtil.GoToSetting(this);
                }
                break;

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Saving here keeps the changes whether the user leaves with the back arrow, the system
        // back action or by sending the app to the background.
        saveData();
        // popupWindow is never null after onCreate, so only the permission popup needs the null
        // check.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (popupWindowPermission != null) {
            if (popupWindowPermission.isShowing()) {
                popupWindowPermission.dismiss();
            }
        }
    }

    /**
     * Writes the current UI state. "tuning" stores tuningIndex as a decimal string, for example
     * "2" for "Eb". "tuning_content" stores the label text.
     */
    public void saveData() {
        SharedPreferencesUtils.saveBooleanData(this, "display_mode", sw_display.isChecked());
        SharedPreferencesUtils.saveBooleanData(this, "poly", sw_mode.isChecked());
        // The tuning name is read from the label, which iniData and onItemClick keep in step with
        // tuningIndex.
        String tunning = tunning_txt.getText().toString();
        SharedPreferencesUtils.saveStringData(this, "tuning", "" + tuningIndex);
        SharedPreferencesUtils.saveStringData(this, "tuning_content", tunning);
        SharedPreferencesUtils.saveBooleanData(this,"tuning_yin_xiao",yin_mode.isChecked());

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is valid for beans only while the adapter shows beans in the same order.
        tuningIndex = position;
        // For example, tapping position 1 sets tuningIndex to 1 and the label to "Drop D". At the
        // next pause, saveData stores "1" and "Drop D".
        tunning_txt.setText(beans[position]);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
