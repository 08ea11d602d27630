/*
 * Generates eight-character strings of ASCII digits and letters, and integers from 1 to 20.
 */
package com.drarotix.erhuyueqi.utils;

import java.util.Random;

public class RandomUtils {

    public static String getRundom(){
        StringBuffer sb = new StringBuffer();
        Random random = new Random();

        for (int i = 0; i < 8; i++) {
            // nextInt(3) is already 0 to 2, so the modulo never changes it.
            int type = random.nextInt(3) % 4;
            char c = 0;
            switch (type) {
                case 0:
                    // nextInt(57) gives 0 to 56, modulo 10 folds it to 0 to 9, and adding 48
                    // yields '0' to '9'; the other cases add 65 for 'A' to 'Z' and 97 for 'a' to
                    // 'z'.
                    int num = random.nextInt(57) % 10 + 48;
                    c = (char) num;
                    break;
                case 1:
                    int upnum = random.nextInt(90) % 26 + 65;
                    c = (char) upnum;
                    break;
                case 2:
                    int lownum = random.nextInt(122) % 26 + 97;
                    c = (char) lownum;
                    break;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * 随机取1~20的数
     * @return 1~20 的随机数
     */
    public static  int  getRandom(){
        int max=20;
        int min=1;
        Random random = new Random();
        // nextInt(20) gives 0 to 19, modulo 20 leaves it unchanged, and adding 1 gives 1 to 20.
        int s = random.nextInt(max)%(max-min+1) + min;
        return s;
    }

}
