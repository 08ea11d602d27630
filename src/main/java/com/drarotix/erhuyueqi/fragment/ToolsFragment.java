/*
 * Settings page that loads stored display, "poly", tuning-sound, tuning and key choices from
 * SharedPreferences into switches and labels, lets taps toggle them or pick from a popup list, and
 * writes them back. onCreateView binds the views before initView, initPopwindow and iniData use
 * them. Row taps go through onClick, and list picks return through onItemClick, which reads
 * isTuningList to know which array the popup showed. saveData runs on onPause and when the page is
 * hidden, and iniData runs again when it is shown; both of those visibility calls wait until
 * onResume has run once.
 */
package com.drarotix.erhuyueqi.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drarotix.erhuyueqi.R;
import com.drarotix.erhuyueqi.adapter.TunAdapter;
import com.drarotix.erhuyueqi.customview.CustomPopupWindow;
import com.drarotix.erhuyueqi.utils.CheckAudioPermission;
import com.drarotix.erhuyueqi.utils.ScreenSizeUtils;
import com.drarotix.erhuyueqi.utils.SettingUtil;
import com.drarotix.erhuyueqi.utils.SharedPreferencesUtils;

public class ToolsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Unbinder unbinder;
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

    private CustomPopupWindow popupWindow;
    /**
     * Rebuilt on every tap of the permission row and null until the first one, hence the null
     * checks in onClick and onPause.
     */
    private CustomPopupWindow popupWindowPermission;
    private TunAdapter mAdapter;
    private ListView listView;
    private LinearLayout all;
    /**
     * Index into beans of the tuning shown, saved as "tuning".
     */
    private int tuningIndex = 0;
    /**
     * True while the popup lists beans (opened from the tuning row), false while it lists dsBean.
     */
    private boolean isTuningList = false;
    /**
     * Backs the popup list when the tuning row opens it.
     */
    private String[] beans = {"E", "Drop D", "Eb", "D", "Drop C", "Db", "C", "B"};
    /**
     * Backs the popup list when the key row opens it; onItemClick indexes it by row position, so
     * the adapter must show these entries in this order.
     */
    private String[] dsBean = {"C", "D", "G", "F", "bB", "A", "bE"};
    @BindView(R.id.activity_setting_permisson)
    LinearLayout permisson;
    @BindView(R.id.activity_setting_back)
    ImageView back;
    @BindView(R.id.activity_setting_permisson_txt)
    TextView permisson_txt;
    @BindView(R.id.activity_setting_yin)
    LinearLayout yin;
    @BindView(R.id.activity_setting_yin_txt)
    TextView yin_txt;
    @BindView(R.id.activity_setting_yin_mode)
    Switch yin_mode;
    @BindView(R.id.activity_setting_ds)
    LinearLayout ds;
    @BindView(R.id.activity_setting_ds_txt)
    TextView ds_txt;

    /**
     * RECORD_AUDIO grant state from the last onResume; it selects the permission popup variant and
     * whether that popup's confirm button opens settings.
     */
    private boolean isRecord = false;

    /**
     * Set by the first onResume and not cleared afterwards; setUserVisibleHint checks it so it
     * does not touch the bound views before the first resume.
     */
    private boolean isResume = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tools, container, false);
        // Must come before the init calls below, which dereference the bound fields and would
        // throw NullPointerException before binding.
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        initPopwindow();
        iniData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Builds a fresh permission popup. Index 1 is passed when recording is not granted and shows
     * the cancel button plus a confirm that leads to settings; any other index shows the granted
     * message with confirm only. onClick shows it right after, and both buttons route back to
     * onClick.
     */
    private void initPermissionPop(int index) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_permission, null);
        TextView tip = view.findViewById(R.id.pop_permission_content);
        TextView cancle = view.findViewById(R.id.pop_permission_cancle);
        TextView sure = view.findViewById(R.id.pop_permission_confirm);
        if (index == 1) {
            tip.setText("该应用未开启录音权限\n立即前往权限管理去设置");
            cancle.setVisibility(View.VISIBLE);
            sure.setText("前往设置");
        } else {
            tip.setText("该应用已开启录音权限");
            cancle.setVisibility(View.GONE);
            sure.setText("确定");
        }
        // Width and height are the two entries of ScreenSizeUtils.getScreenSize(), in pixels.
        popupWindowPermission = new CustomPopupWindow.Builder(getActivity()).view(view).widthpx(ScreenSizeUtils.getScreenSize()[0]).heightpx(ScreenSizeUtils.getScreenSize()[1]).isFocusable(true).build();
        cancle.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    /**
     * Built once and reused by both the tuning and key rows; onClick replaces the dsBean adapter
     * set here before every show.
     */
    private void initPopwindow() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_window, null);
        popupWindow = new CustomPopupWindow.Builder(getActivity()).view(contentView).widthpx(ScreenSizeUtils.getScreenSize()[0]).heightpx(ScreenSizeUtils.getScreenSize()[1]).isFocusable(true).build();
        listView = contentView.findViewById(R.id.pop_window_list);
        all = contentView.findViewById(R.id.pop_window_all);
        mAdapter = new TunAdapter(dsBean, getActivity());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        all.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        // Rechecked on each resume, so returning from the settings screen that the permission
        // popup opens refreshes the label.
        isRecord = CheckAudioPermission.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        if (isRecord) {
            permisson_txt.setText("已开启");
        } else {
            permisson_txt.setText("未开启");
        }
    }

    /**
     * Copies stored values into the widgets, defaulting to off, off, on, "E", 0 and "C". The
     * tuning label comes from "tuning_content", not beans[tuningIndex]; the index is parsed from a
     * string because saveData stores it as one.
     */
    public void iniData() {
        boolean displayMode = SharedPreferencesUtils.getBooleanData(getActivity(), "display_mode", false);
        boolean mode = SharedPreferencesUtils.getBooleanData(getActivity(), "poly", false);
        boolean yinxiao = SharedPreferencesUtils.getBooleanData(getActivity(), "tuning_yin_xiao", true);
        String tun_content = SharedPreferencesUtils.getStringData(getActivity(), "tuning_content", "E");
        // A stored value that is not a decimal integer makes parseInt throw; saveData writes it as
        // tuningIndex + "", e.g. "4" after picking "Drop C".
        tuningIndex = Integer.parseInt(SharedPreferencesUtils.getStringData(getActivity(), "tuning", "0"));
        String ds_content = SharedPreferencesUtils.getStringData(getActivity(), "ds", "C");
        sw_display.setChecked(displayMode);
        sw_mode.setChecked(mode);
        yin_mode.setChecked(yinxiao);
        ds_txt.setText(ds_content);
        if (yinxiao) {
            yin_txt.setText("允许");
        } else {
            yin_txt.setText("禁止");
        }

        if (displayMode) {
            display_txt.setText("Strobe");
        } else {
            display_txt.setText("Classic");
        }
        if (mode) {
            mode_txt.setText("On");
        } else {
            mode_txt.setText("Off");
        }
        tunning_txt.setText(tun_content);
    }

    private void initView() {
        display.setOnClickListener(this);
        mode.setOnClickListener(this);
        tunning.setOnClickListener(this);
        back.setOnClickListener(this);
        permisson.setOnClickListener(this);
        yin.setOnClickListener(this);
        ds.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Toggle cases only change the widgets; their state is stored when saveData next runs,
        // from onPause or when the page is hidden.
        switch (view.getId()) {
            case R.id.activity_setting_display://模式
                sw_display.setChecked(!sw_display.isChecked());
                if (sw_display.isChecked()) {
                    display_txt.setText("Strobe");
                } else {
                    display_txt.setText("Classic");
                }
                break;
            case R.id.activity_setting_mode://多音
                sw_mode.setChecked(!sw_mode.isChecked());
                if (sw_mode.isChecked()) {
                    mode_txt.setText("On");
                } else {
                    mode_txt.setText("Off");
                }
                break;
            case R.id.activity_setting_permisson://录音权限
                if (!isRecord) {
                    initPermissionPop(1);
                } else {
                    initPermissionPop(2);
                }
                // sw_mode is only the anchor that supplies the window token; Gravity.CENTER with
                // zero offsets centers the popup.
                popupWindowPermission.showAtLocation(sw_mode, Gravity.CENTER, 0, 0);
                break;
            case R.id.activity_setting_tuning://调音
            case R.id.activity_setting_ds://调号
                // Both rows open the same popup: the tuning row lists beans, the key row dsBean.
                isTuningList = view.getId() == R.id.activity_setting_tuning;
                // A new adapter per tap keeps the rows in step with the array onItemClick indexes:
                // after the tuning row the list has 8 rows, so position 7 is "B".
                listView.setAdapter(mAdapter = new TunAdapter(isTuningList ? beans : dsBean, getActivity()));
                popupWindow.showAtLocation(sw_mode, Gravity.CENTER, 0, 0);
                break;
            case R.id.activity_setting_yin://调音音效
                yin_mode.setChecked(!yin_mode.isChecked());
                if (yin_mode.isChecked()) {
                    yin_txt.setText("允许");
                } else {
                    yin_txt.setText("禁止");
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
                // Only in the not-granted form does confirm open the app's system settings;
                // otherwise it just closes.
                if (!isRecord) {
                    SettingUtil.GoToSetting(getActivity());
                }
                break;
            case R.id.pop_window_all:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved here so that leaving the screen keeps the latest choices.
        saveData();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (popupWindowPermission != null && popupWindowPermission.isShowing()) {
            popupWindowPermission.dismiss();
        }
    }

    /**
     * Reads state from the widgets, so it needs the views bound; any exception, such as one from a
     * null view, is printed and swallowed so the caller carries on.
     */
    public void saveData() {
        try {
            SharedPreferencesUtils.saveBooleanData(getActivity(), "display_mode", sw_display.isChecked());
            SharedPreferencesUtils.saveBooleanData(getActivity(), "poly", sw_mode.isChecked());
            String content = tunning_txt.getText().toString();
            SharedPreferencesUtils.saveStringData(getActivity(), "tuning", tuningIndex + "");
            SharedPreferencesUtils.saveStringData(getActivity(), "tuning_content", content);
            SharedPreferencesUtils.saveBooleanData(getActivity(), "tuning_yin_xiao", yin_mode.isChecked());
            SharedPreferencesUtils.saveStringData(getActivity(), "ds", ds_txt.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the array the popup was opened with: row 1 sets the key label to "D"
        // after the key row, or sets tuningIndex to 1 and the label to "Drop D" after the tuning
        // row.
        if (isTuningList) {
            tuningIndex = position;
            tunning_txt.setText(beans[position]);
        } else {
            ds_txt.setText(dsBean[position]);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Reloads stored values when the page becomes visible and saves them when it is hidden. Both
     * wait for the first onResume because the bound views may not exist before it, and errors are
     * printed and ignored.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser && isResume) {
                iniData();
            } else if (isResume) {
                saveData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
