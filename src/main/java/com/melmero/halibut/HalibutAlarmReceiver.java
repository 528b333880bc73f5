/*
 * Runs on each alarm broadcast and gathers a device snapshot in two stages. onReceive registers
 * this object for up to four environmental sensors and counts the successful registrations.
 * onSensorChanged stores each sensor's first usable reading, unregisters that sensor and
 * decrements the count. When the count reaches zero, a background thread runs getIOTrace. That
 * method reads block-device counters, battery and CPU temperature, system properties and memory
 * figures. It joins them with the sensor fields into one comma-separated line, passes it to
 * Utils.makeFile, then stores the current disk counters in preferences.
 */
package com.melmero.halibut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HalibutAlarmReceiver extends BroadcastReceiver implements SensorEventListener {

    static final String TAG = HalibutAlarmReceiver.class.getCanonicalName();

    /**
     * Sensor fields keep 0 until a reading arrives, and that 0 is what gets written for any sensor
     * the device lacks.
     */
    private int temp_battery = 0;
    private int temp_cpu = 0;
    private int temp_ambient = 0;
    private int humidity = 0;
    private int pressure = 0;
    private int magnetic = 0;
    private String adId;

    //Context 보관
    Context ctx;


    private SensorManager mSensorManager;
    private Sensor mPressure, mMagnetic, mTemp, mHumidity;

    /**
     * Number of sensors still awaiting their first accepted reading; the trace starts only when it
     * returns to zero.
     */
    private int sensingCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        ctx = context;

        mSensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        // Clears any earlier registration of this listener, so one object is never registered
        // twice for the same sensor.
        mSensorManager.unregisterListener(this);
        // getDefaultSensor returns null for a sensor the hardware lacks, and each null sensor is
        // skipped below without being counted.
        mPressure = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        mMagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mHumidity = mSensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
        mTemp = mSensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);


        try {
            //get AdId
            adId = Utils.getAdId(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //sensor
        if (mPressure != null) {
            // Only a registration that the manager accepts is counted. With no accepted sensor, no
            // callback arrives, and the trace is never started from this receiver.
            if (mSensorManager.registerListener(this, mPressure, SensorManager.SENSOR_DELAY_NORMAL)) {
                sensingCount++;
            }
        }
        if (mMagnetic != null) {
            if (mSensorManager.registerListener(this, mMagnetic, SensorManager.SENSOR_DELAY_NORMAL)) {
                sensingCount++;
            }
        }
        if (mHumidity != null) {
            if (mSensorManager.registerListener(this, mHumidity, SensorManager.SENSOR_DELAY_NORMAL)) {
                sensingCount++;
            }
        }
        if (mTemp != null) {
            if (mSensorManager.registerListener(this, mTemp, SensorManager.SENSOR_DELAY_NORMAL)) {
                sensingCount++;
            }
        }
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        //Check sensor type
        int type = event.sensor.getType();
        switch (type) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                // Stores the field's magnitude as sqrt(x²+y²+z²), truncated; axes 30, 40 and 0
                // give 50.
                magnetic = (int) Math.sqrt(event.values[0] * event.values[0] + event.values[1]
                        * event.values[1] + event.values[2] * event.values[2]);
                mSensorManager.unregisterListener(this, mMagnetic);
                sensingCount--;
                break;
            case Sensor.TYPE_PRESSURE:
                pressure = (int) event.values[0];
                // A zero pressure reading is ignored: the sensor stays registered and the method
                // returns before the count check, waiting for a nonzero value.
                if (pressure != 0) {
                    mSensorManager.unregisterListener(this, mPressure);
                    sensingCount--;
                } else {
                    return;
                }
                break;
            case Sensor.TYPE_AMBIENT_TEMPERATURE:
                temp_ambient = (int) event.values[0];
                mSensorManager.unregisterListener(this, mTemp);
                sensingCount--;
                break;
            case Sensor.TYPE_RELATIVE_HUMIDITY:
                humidity = (int) event.values[0];
                mSensorManager.unregisterListener(this, mHumidity);
                sensingCount--;
                break;
        }

        // All sensors have reported; collect the rest off the main thread
        if (sensingCount == 0) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        getIOTrace(ctx);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Reads the first line of thermal_zone0 through a cat process. Values above 1000 are divided
     * by 1000, so 45000 gives "45" while 45 stays "45". No output or an IOException leaves "0".
     * Non-numeric output throws NumberFormatException, which is not caught here.
     */
    public String getCPUTemparature() throws Exception {
        String cpu_temp = "0";
        try {
            Process p = Runtime.getRuntime().exec("cat /sys/class/thermal/thermal_zone0/temp");
            InputStream is = p.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = br.readLine();
            if (line != null) {
                long millis = Long.parseLong(line);
                if (millis > 1000) {
                    millis = millis / 1000;
                }
                cpu_temp = String.valueOf(millis);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return cpu_temp;
    }

    public int batteryTemperature() throws Exception {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns its
        // last intent without subscribing to later ones.
        Intent intent = ctx.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // The extra is in tenths of a degree and is divided as an int, so 312 becomes 31.
        int temperature = (int) intent.getIntExtra("temperature", 0) / 10;

        return temperature;
    }

    private void getIOTrace(Context ctx) throws Exception {
        Date time = new Date();

        // The date and hour are both taken from the same Date, so the two always describe one
        // moment.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREAN).format(time);
        String hour = new SimpleDateFormat("HH", Locale.KOREAN).format(time);

        try {
            Process p = Runtime.getRuntime().exec("cat /proc/diskstats");
            InputStream is = p.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = "";

            List<DiskUsageInfo> infoList = new ArrayList<DiskUsageInfo>();
            while ((line = br.readLine()) != null) {
                String regx = "\\s+";
                // The indices assume each line starts with padding, so the split yields an empty
                // words[0]. Then words[1] is the major number, words[2] the minor, words[3] the
                // name, and words[6] and words[10] the sectors read and written. A line with fewer
                // fields throws, and the outer catch then drops the whole trace.
                String[] words = line.split(regx);
                String type = words[3];
                String read = words[6];
                String write = words[10];
                // Keeps only entries with major "179" named mmcblk0 or mmcblk1, or the entry with
                // major "8", minor "0" named sda. Entries stay in file order.
                if ((TextUtils.equals(words[1], "179") && (TextUtils.equals(type, "mmcblk0") || TextUtils.equals(type, "mmcblk1")))
                        || (TextUtils.equals(words[1], "8") && TextUtils.equals(words[2], "0") && TextUtils.equals(type, "sda"))) {

                    infoList.add(new DiskUsageInfo(type, Long.parseLong(read), Long.parseLong(write), Utils.getReadDifference(ctx, type, read), Utils
                            .getWriteDifference(ctx, type, write)));
                }
            }


            if (infoList.size() != 0) {
                String mmcblock1type = null;
                long mmcblock1read = 0;
                long mmcblock1write = 0;

                // A second entry is optional. With only one, the second type prints as "null" and
                // its differences print as 0.
                if (infoList.size() > 1) {

                    mmcblock1type = infoList.get(1).getType(); // mmcblock1
                    mmcblock1read = infoList.get(1).getDiffRead(); // mmcblock1
                    mmcblock1write = infoList.get(1).getDiffWrite(); // mmcblock1
                }

                // The first matched entry always fills the first device columns, whichever name it
                // has.
                String mmcblock0type = infoList.get(0).getType(); // mmcblock0
                long mmcblock0read = infoList.get(0).getDiffRead(); // mmcblock0
                long mmcblock0write = infoList.get(0).getDiffWrite(); // mmcblock0


                String network = null;

                try {
                    network = Utils.getNetworkType(ctx);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String[] memoryInfo = Utils.getMemoryInfo(ctx);

                // Each %s takes the next argument in order, and the line ends with the literal
                // alarmmon. A new column needs both a placeholder and an argument in the matching
                // place, or every later column shifts.
                String fileName = String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,alarmmon",
                        adId, date, hour,
                        Build.MODEL,
                        Build.MANUFACTURER,
                        Build.CPU_ABI, getTotalMemorySize(),
                        getAvailableMemorySize(),
                        Utils.getCarrier(ctx),
                        network,
                        Build.VERSION.RELEASE,
                        mmcblock0type,
                        mmcblock0read,
                        mmcblock0write,
                        mmcblock1type,
                        mmcblock1read, mmcblock1write, batteryTemperature(), // b_temp,
                        temp_ambient, // a_temp,
                        getCPUTemparature(), // c_temp,
                        humidity, // m_humidity,
                        pressure, // m_pressure,
                        magnetic, // m_magnetic,
                        Utils.getTotalExternalSDMemorySize(), // total_external_sd_memory
                        Utils.getAvailableExternalSDMemorySize(), // available_external_sd_memory
                        get_actdate(), // actdate
                        get_rfcal_date(), // rfcal_date
                        get_arch(), // arch
                        get_board_platform(), // board_platform
                        memoryInfo[0], // total_system_memory
                        memoryInfo[1] // available_system_memory
                );


                // Counters are saved only after makeFile returns, so an exception before this
                // point leaves the stored values as they were.
                Utils.makeFile(fileName, ctx);

                for (DiskUsageInfo usageInfo : infoList) {
                    saveData(usageInfo.getType(), usageInfo.getRead(), usageInfo.getWrite());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private String getTotalMemorySize() throws Exception {
        return Utils.getTotalExternalMemorySize();
    }

    private String getAvailableMemorySize() throws Exception {
        return Utils.getAvailableMemorySize();
    }

    public void saveData(String type, long read, long write) throws Exception {
        // Keys are built from the device name, such as mmcblk0_READ and mmcblk0_WRITE, and they
        // hold the raw cumulative counters.
        new MyPreference(ctx).put(String.format("%s_READ", type), read);
        new MyPreference(ctx).put(String.format("%s_WRITE", type), write);
    }

    /**
     * Returns the first output line of getprop for this property. It returns an empty string when
     * no line is read or the exec fails. The next three methods follow the same pattern for their
     * own properties.
     */
    public static String get_actdate() throws Exception {
        String actdate = "";
        try {
            Process p = Runtime.getRuntime().exec("getprop ril.actdate");
            InputStream is = p.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = br.readLine();

            if (line != null) {
                actdate = line;

            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return actdate;
    }

    public static String get_rfcal_date() throws Exception {
        String rfcal_date = "";
        try {
            Process p = Runtime.getRuntime().exec("getprop ril.rfcal_date");
            InputStream is = p.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = br.readLine();
            if (line != null) {
                rfcal_date = line;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return rfcal_date;
    }

    public static String get_arch() throws Exception {
        String arch = "";
        try {
            Process p = Runtime.getRuntime().exec("getprop ro.arch");
            InputStream is = p.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = br.readLine();
            if (line != null) {
                arch = line;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return arch;
    }

    public static String get_board_platform() throws Exception {
        String board_platform = "";
        try {
            Process p = Runtime.getRuntime().exec("getprop ro.board.platform");
            InputStream is = p.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = br.readLine();
            if (line != null) {
                board_platform = line;

            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return board_platform;
    }

}
