/*
 * Loads app settings from a bundled asset: the asset named by the MD5 hex of "seetings" is read as
 * UTF-8 text, Base64-decoded, parsed by GsonUtil into Seeting entries, and the url of each entry
 * with a known name is copied into a static Constant field. initSeeting must run before code that
 * reads those fields; any exception is printed, and fields not yet assigned keep their prior
 * values.
 */
package com.drarotix.erhuyueqi.utils;

import android.content.Context;
import android.util.Base64;

import com.drarotix.erhuyueqi.bean.Seeting;
import com.drarotix.erhuyueqi.constant.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SeetingUtil {


    public static void initSeeting(Context context) {
        try {
            // The asset file must be named with this 32-character lowercase digest.
            String md5 = Md5Utils.getMd5Code("seetings");
            //读取文件存放的内容,获取文本存放的内容
            String s1 = readAssetsTxt(context, md5);
            byte[] encode = Base64.decode(s1.getBytes(), Base64.DEFAULT);
            String s = new String(encode);
            List<Seeting> seetings = GsonUtil.stringToList(s, Seeting.class);
            // Names match case-insensitively; a later entry with the same name overwrites an
            // earlier one, and unmatched entries are ignored.
            for (int i = 0; i < seetings.size(); i++) {
                if (seetings.get(i).getName().equalsIgnoreCase("服务协议")) {
                    Constant.serviceUrl = seetings.get(i).getUrl();
                }
                if (seetings.get(i).getName().equalsIgnoreCase("隐私政策")) {
                    Constant.yinSiUrl = seetings.get(i).getUrl();
                }
                if (seetings.get(i).getName().equalsIgnoreCase("调音教程")) {
                    Constant.TYJC = seetings.get(i).getUrl();
                }
                if (seetings.get(i).getName().equalsIgnoreCase("微信APPID")) {
                    Constant.APP_ID = seetings.get(i).getUrl();
                }
                if (seetings.get(i).getName().equalsIgnoreCase("微信appsecret")) {
                    Constant.key_wet = seetings.get(i).getUrl();
                }
                if (seetings.get(i).getName().equalsIgnoreCase("微信商户秘钥")) {
                    Constant.key_wet1 = seetings.get(i).getUrl();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取asset目录下文件。
     * @param context
     * @param fileName
     * @return content
     */
    private static  String readAssetsTxt(Context context, String fileName){
        try {
            InputStream is = context.getAssets().open(fileName);

            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Convert the buffer into a string.
            String text = new String(buffer, "utf-8");
            return text;
        } catch (IOException e) {
            e.printStackTrace();
            // On failure this message is returned in place of the asset content, and initSeeting
            // goes on to decode and parse it.
            return "读取错误，请检查文件名";
        }
    }
}
