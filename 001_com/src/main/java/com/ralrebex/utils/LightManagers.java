/*
 * Static helpers that drive device lights and read a light sensor through a system service looked
 * up as "IRCtrlService". They cover three BLNCTRLBrightness channels and a red LED, a laser, and
 * an infrared LED paired with IR-cut moves, plus a camera torch reached through whichever camera
 * screen is live. Each toggle keeps its on/off state in a static boolean that it flips after
 * sending the command. Service errors are caught inside the helpers, so a flag can change even
 * when the hardware did not. Broadcast senders and plain text-file read/write helpers round out
 * the class.
 */
package com.ralrebex.utils;

import android.hardware.Camera;
import android.content.Intent;
import android.os.IRService;
import android.os.ServiceManager;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.z106w.ui.Z106wCameraCall;
import com.ralrebex.sipua.z106w.ui.Z106wDemoCallScreen;
import com.ralrebex.video.LocalVideoRecordActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LightManagers {
    /**
     * Process-wide toggle states, starting false at class load; they only track calls made through
     * this class, so a light changed elsewhere leaves them out of step.
     */
    private static boolean isOn_infrared_light = false;
    private static boolean isOn_radium_light = false;
    private static boolean isOn_flashlight_light = false;
    private static boolean isOn_Red_Blue_light = false;
    /**
     * The flashlight toggle overwrites this shared Parameters object on every call, so it holds
     * whatever the last camera returned.
     */
    private static Camera camera;
    private static Camera.Parameters parameters;
    /**
     * Resolved once when the class loads; a standard AIDL asInterface returns null for a null
     * binder, and every call site catches the resulting exception.
     */
    private static final IRService mIRService = IRService.Stub
            .asInterface(ServiceManager.getService("IRCtrlService"));
    
    private static void lred() {
        try {
            mIRService.setRedLED(255);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Zeroes the red LED and all three BLNCTRLBrightness channels; errors are dropped silently,
     * unlike the colour helpers that print them.
     */
    private static void turnoffleds()
    {
        try {
            mIRService.setRedLED(0);
            mIRService.BLNCTRLBrightness(0, 0);
            mIRService.BLNCTRLBrightness(1, 0);
            mIRService.BLNCTRLBrightness(2, 0);
        } catch (Exception e) {}
    }
    

    /**
     * Clears everything first, then sets channel 1 to 255 with channels 0 and 2 at 0, so exactly
     * one channel stays lit.
     */
    private static void lgreen()
    {
        turnoffleds();
        try {
            mIRService.BLNCTRLBrightness(0, 0);
            mIRService.BLNCTRLBrightness(1, 255);
            mIRService.BLNCTRLBrightness(2, 0);
      
        } catch (Exception e) {
            e.printStackTrace();
        }
   
    }
    

    /**
     * Same pattern as lgreen, but lights channel 2 alone.
     */
    private static void ryellow()
    {
        turnoffleds();
        try {
            mIRService.BLNCTRLBrightness(0, 0);
            mIRService.BLNCTRLBrightness(1, 0);
            mIRService.BLNCTRLBrightness(2, 255);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    

    /**
     * Same pattern, lighting channel 0 alone.
     */
    private static void rred()
    {
        turnoffleds();
        try {
            mIRService.BLNCTRLBrightness(0, 255);
            mIRService.BLNCTRLBrightness(1, 0);
            mIRService.BLNCTRLBrightness(2, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    
    }
    
    /**
     * The hasLaser value is only logged; the toggle proceeds whatever it reports.
     */
    public static void switchRadiumLight() {

        try
        {
            Log.d("button_laser", ("hasLaser = " + mIRService.hasLaser()));
        } catch (Exception e) {}

        // Example: with the flag false it speaks the "on" prompt, calls setLaser(true), and the
        // flag then becomes true.
        if (isOn_radium_light) {
            SipUAApp.getInstance().speak("关闭镭射灯");
            setLaser(false);
        } else {
            SipUAApp.getInstance().speak("开启镭射灯");
            setLaser(true);
        }
        
        isOn_radium_light = !isOn_radium_light;
    }
    
    
    /**
     * Swallows every service exception, so switchRadiumLight flips its flag even if LaserOn or
     * LaserOff failed.
     */
    private static void setLaser(boolean on)
    {
        try {
            Log.d("button_laser", ("hasLaser = " + mIRService.hasLaser()));
            if (on) {
                mIRService.LaserOn();
            }
            else
            {
                mIRService.LaserOff();
            }
        }
        catch (Exception e) {}

    }
    
    /**
     * The IR-cut move runs before the LED brightness in both directions: forward and 0 to turn
     * off, reverse and 255 to turn on.
     */
    public static void switchInfraredLight() {
        if (isOn_infrared_light) {
            SipUAApp.getInstance().speak("关闭红外模式");
            IRCUTForward();
            setInfrared(0);
        } else {
            SipUAApp.getInstance().speak("开启红外模式");
            IRCUTReverse();
            setInfrared(255);
        }

        isOn_infrared_light = !isOn_infrared_light;

    }
    

    /**
     * Uses the first owner that exists, in order: LocalVideoRecordActivity, then Z106wCameraCall,
     * then Z106wDemoCallScreen. If an owner exists but its camera is null, nothing happens and
     * later branches are not tried. The flag flips only when a camera was actually updated.
     */
    public static void switchFlashlightLight() {
        if (LocalVideoRecordActivity.getsInstance() != null) {
            if (LocalVideoRecordActivity.getsInstance().mCameraDevice != null) {
                if (isOn_flashlight_light) {
                    // Read-modify-write: the current parameters are fetched, only the flash mode
                    // is changed, and the whole set is pushed back.
                    parameters = LocalVideoRecordActivity.getsInstance().mCameraDevice.getParameters();
                    parameters.setFlashMode("off");
                    LocalVideoRecordActivity.getsInstance().mCameraDevice.setParameters(parameters);
                } else {
                    parameters = LocalVideoRecordActivity.getsInstance().mCameraDevice.getParameters();
                    parameters.setFlashMode("torch");
                    LocalVideoRecordActivity.getsInstance().mCameraDevice.setParameters(parameters);
                }
                isOn_flashlight_light = !isOn_flashlight_light;

            }
        } else if (Z106wCameraCall.getsInstance() != null) {
            if (Z106wCameraCall.getsInstance().mCameraDevice != null) {
                if (isOn_flashlight_light) {
                    parameters = Z106wCameraCall.getsInstance().mCameraDevice.getParameters();
                    parameters.setFlashMode("off");
                    Z106wCameraCall.getsInstance().mCameraDevice.setParameters(parameters);
                } else {
                    parameters = Z106wCameraCall.getsInstance().mCameraDevice.getParameters();
                    parameters.setFlashMode("torch");
                    Z106wCameraCall.getsInstance().mCameraDevice.setParameters(parameters);
                }
                isOn_flashlight_light = !isOn_flashlight_light;

            }
        } else if (Z106wDemoCallScreen.getInstance() != null) {
            // the demo call screen handles its own flash
        } else {
            // Reached only when none of the three screen instances exist; the flag here is neither
            // read nor flipped.
            FlashUtils.getInstance().switchFlash1();
        }
    }
    
    
    /**
     * Brightness is passed through unchanged; switchInfraredLight uses 0 for off and 255 for on.
     */
    public static void setInfrared(int brightness)
    {
        try {
            mIRService.IRLEDBrightness(brightness);
        }
        catch (Exception e)
        {

        }


    }

    public static void IRCUTReverse()
    {
        try {
            mIRService.IRCUTReverse();
        }
        catch (Exception e)
        {
        }

    }
    

    public static void IRCUTForward()
    {
        try {
            mIRService.IRCUTForward();
        }
        catch (Exception e)
        {

        }

    }
    
    /**
     * Returns true only when the sensor reading exceeds 1.0. For example, 0.5 gives false and 3.0
     * gives true; any service exception also yields false.
     */
    public static boolean getProximitySensorValue()
    {
        Float value = Float.valueOf(0.0F);
        try
        {
            value = Float.valueOf(mIRService.IRLightSensor());
            Log.d("irlight", "value: " + value);
            if (value.floatValue() > 1.0F) {
                Log.e("irlight", ", false:true");
                return true;
            }
            Log.e("irlight",", true:false");
        }
        catch (Exception e)
        {
            
        }
        return false;
    }
    
    /**
     * Whether the light sensor says it is dark enough for the infrared light.
     */
    public static boolean getSensorValue() {
        // Plain alias of getProximitySensorValue, with the same threshold.
        return getProximitySensorValue();
    }

    /**
     * Tells the ROM to switch a light mode (day/night vision).
     */
    public static void sendBC(String action) {
        // Broadcasts a bare Intent with the given action through the application context.
        SipUAApp.getAppContext().sendBroadcast(new Intent(action));
    }

    /**
     * Tells the ROM to switch a light or sensor on (1) or off (0), as the extra "value".
     */
    public static void sendBC(String action, int value) {
        // Same as the one-argument form, with the int attached under the extra key "value".
        Intent intent = new Intent(action);
        intent.putExtra("value", value);
        SipUAApp.getAppContext().sendBroadcast(intent);
    }
    
    /**
     * Writes only to a file that already exists and never creates one; FileOutputStream without
     * append replaces the previous contents.
     */
    private static void writeTxt(String path, byte[] content) {
        Log.e("irlight", "radium light control path: " + path + ", content:" + content);
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            if (file.exists()) {
                fos = new FileOutputStream(file);
                fos.write(content);
                fos.flush();
                fos.close();
            } else {
                Log.e("irlight", path + "not exist.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Appends "\n" after every line, so a file holding "a" and "b" yields "a\nb\n". A directory or
     * a missing file returns an empty string.
     */
    public static String ReadTxtFile(String strFilePath) {
        String path = strFilePath;
        String content = ""; // 文件内容字符串
        // 打开文件
        File file = new File(path);
        // 如果path是传递过来的参数，可以做一个非目录的判断
        if (file.isDirectory()) {
            Log.d("TestFile", "The File doesn't not exist.");
        } else {
            try {
                InputStream instream = new FileInputStream(file);
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";

                while ((line = buffreader.readLine()) != null) {
                    content += line + "\n";
                }
                instream.close(); 
            } catch (FileNotFoundException e) {
                Log.d("TestFile", "The File doesn't not exist.");
            } catch (IOException e) {
                Log.d("TestFile", e.getMessage());
            }
        }
        return content;
    }
}
