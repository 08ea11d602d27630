/*
 * Smooths a stream of integer category predictions by keeping the 15 most recent values and
 * returning the one that occurs most often among them. Each call to filtering shifts the window,
 * puts the new value at index 0, counts every value in a HashMap, and findKeyWithMaxValue picks
 * the most frequent key. The window starts as all zeros, so after five calls with 5 the count is
 * five 5s against ten 0s and 0 is still returned; the eighth 5 is the first to win.
 */
package com.drarotix.erhuyueqi.core;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 分类滤波器，功能为过滤掉偶然的分类预测，取最近15次预测的众数
 */

public class CategoryFilter {
    /**
     * Expects a non-empty map. filtering always passes one, because it counts all 15 slots.
     */
    private static Integer findKeyWithMaxValue(Map<Integer, Integer> map) {
        //将map.entrySet()转换成list
        List<Map.Entry<Integer, Integer>> list = new LinkedList<Map.Entry<Integer, Integer>>(map.entrySet());
        //通过比较器来实现排序
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                //升序排序
                return ((Comparable) ((Map.Entry) (o1)).getValue())
                        .compareTo(((Map.Entry) (o2)).getValue());
            }
        });
        // After the ascending sort by count, the last entry has the highest count. The sort is
        // stable, so a tie goes to whichever tied key the HashMap iterated last.
        return list.get(list.size() - 1).getKey();
    }

    private int windowSize;
    private int[] xMem;

    public CategoryFilter() {
        this.windowSize = 15;
        xMem=new int[windowSize];
        int i;
        for (i = 0; i < windowSize; i++){
            xMem[i] = 0;
        }
    }

    public final int filtering(int x) {
        int i;
        // Copies from the end backwards so each slot is read before it is overwritten; the value
        // in slot 14 falls out of the window.
        for (i = windowSize - 1; i > 0; i--){
            xMem[i] = xMem[i - 1];
        }

        xMem[0] = x;
        Map<Integer, Integer> map = new HashMap<>();
        for (i = 0; i <windowSize; ++i) {
            int number = xMem[i];
            if (map.get(number) == null) {
                map.put(number, 1);
            } else {
                int count = map.get(number) + 1;
                map.put(number, count);
            }
        }

        return findKeyWithMaxValue(map);
    }
}
