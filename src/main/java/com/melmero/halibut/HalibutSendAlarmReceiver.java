package com.melmero.halibut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HalibutSendAlarmReceiver extends BroadcastReceiver {

    // The collecting server; a host (or a test) may point it at another one
    public static String serverUrl = "http://collector.halibut.example/upload";

    @Override
    public void onReceive(Context context, Intent intent) {
        final File file = new File(context.getFilesDir(), Utils.FILE_NAME);
        if (!file.exists()) {
            return;
        }
        // Send off the main thread; the file is emptied once the server has taken it
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (send(file)) {
                        file.delete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private boolean send(File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/csv; charset=utf-8");
            InputStream in = new FileInputStream(file);
            OutputStream out = connection.getOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
                out.close();
            }
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
            connection.disconnect();
        }
    }
}
