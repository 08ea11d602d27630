/*
 * Converts dashboard values into arc angles in degrees. The instance method scales a value
 * linearly onto the sweep. The static method turns each AngleBean value range into a HighlightCR
 * holding an absolute start angle, a sweep and a parsed color, using the DashboardView's minimum,
 * maximum, start angle and sweep.
 */
package com.drarotix.erhuyueqi.customview;

import android.graphics.Color;

import com.drarotix.erhuyueqi.bean.AngleBean;
import com.drarotix.erhuyueqi.bean.HighlightCR;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DashBoardManager {

    private static final String start = "startAngle";//角度边界
    private static final String end = "endAngle";//角度边界

    /**
     * 默认坐标转扇形弧度
     */
    public int calibration2Angle(int value, int maxValue, int sweepAngle) {
        // Integer arithmetic truncates. For example, value 30, max 100 and sweep 270 give 8100 /
        // 100 = 81. A maxValue of 0 throws ArithmeticException.
        return value * sweepAngle / maxValue;
    }

    /**
     * 计算某些高亮显示的值所对应的扇形弧度
     */
    public static List<HighlightCR> calibration2Angle(List<AngleBean> list, DashboardView mDashboardView) {
        List<HighlightCR> dashboardList = new ArrayList<>();
        double totalValue = mDashboardView.getMaxValue() - mDashboardView.getMinValue();//总数值范围

        //存入数据
        for (int i = 0; i < list.size(); i++) {
            // For example, with min 0, max 100 and sweep 270, the range 20–40 gives a 54° arc that
            // starts 54° past the dashboard's start angle. If min equals max, the division by zero
            // produces Infinity or NaN.
            double angle = (list.get(i).getEnd() - list.get(i).getStart()) * mDashboardView.getSweepAngle() / totalValue;
            //起始值对应的相对角度，加上仪表盘起始角度后为绝对角度
            double start = (list.get(i).getStart() - mDashboardView.getMinValue()) * mDashboardView.getSweepAngle() / totalValue;
            // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
            dashboardList.add(new HighlightCR(mDashboardView.getStartAngle() + start, angle, Color.parseColor(list.get(i).getColor())));
        }
        // The list comes back in the reverse of the input order, so the last AngleBean becomes the
        // first entry.
        Collections.reverse(dashboardList);//反序
        return dashboardList;
    }
}
