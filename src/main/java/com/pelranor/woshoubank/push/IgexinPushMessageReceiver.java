/*
 * Reads the integer "action" extra from a push broadcast. For action 10001 it reads the "payload"
 * bytes into a string, and it ignores every other action.
 */
package com.pelranor.woshoubank.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * 个推 消息接收
 */
public class IgexinPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Getui", "onReceive: "+intent);
        try {
            Bundle b = intent.getExtras();
            int action =0;
            // If there are no extras, or the read fails, action stays 0 and control falls through
            // to the default branch.
            try { 
                action =b.getInt("action"); 
            }catch (Throwable e) { 
                e.printStackTrace();
            }
            Log.e("Getui","action is : "+action);
            switch (action) {
            case 10001:
                // 获取透传数据
                byte[] payload = b.getByteArray("payload");
                String pushMessage = "";
                if (payload != null) {
                     // The bytes are decoded with the platform default charset.
                     pushMessage = new String(payload);
                }
                break;

            default:
                break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
