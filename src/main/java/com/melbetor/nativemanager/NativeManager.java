/*
 * Routes string commands from Unity to Java action objects by reflection, and sends messages back
 * to Unity. request splits a name like "admob.show" into an action key and a method name. It
 * creates one instance per key from a fixed class table on first use and reuses it afterwards. It
 * then calls a public method of that name, trying the no-argument form before the one taking
 * params. Void calls return a fixed marker, and exceptions raised during lookup or invocation come
 * back as stack frames in the returned string.
 */
package com.melbetor.nativemanager;

import android.util.Log;

import com.melbetor.action.AdMobAction;
import com.melbetor.action.SoundManager;
import com.melbetor.action.SystemAction;
import com.melbetor.google.GooglePlayServices;
import com.melbetor.inapp.GoogleBillingAction;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.HashMap;

public class NativeManager {
    private final static String TAG = "NativeManager";
    public static NativeManager instance = null;
    /**
     * Holds the instance already created for each action key, so later requests reuse its state.
     */
    private HashMap<String, Object> actionMap = new HashMap<String, Object>();
    private HashMap<String, Class> classMap = new HashMap<String, Class>();
    
    /**
     * The null check is repeated inside the class lock so that two threads racing on first use
     * don't both construct an instance.
     */
    public static NativeManager getInstance() {
        if(NativeManager.instance == null) {
            synchronized (NativeManager.class) {
                if(NativeManager.instance == null) {
                    NativeManager.instance = new NativeManager();
                }
            }
        }
        
        return NativeManager.instance;
    }
    
    public NativeManager() {
        classMap.put("system", SystemAction.class);
        classMap.put("gamecenter", GooglePlayServices.class);
        classMap.put("admob", AdMobAction.class);
        classMap.put("billing", GoogleBillingAction.class);
        classMap.put("sound", SoundManager.class);
    }
    
    public String request(String commandName, String params) {

        Log.w("Native", "In request!!!!!!");
        // For "system.getVersion", action is "system" and func is "getVersion", and any further
        // segments are ignored. A name with no dot throws here, before the try block, so that
        // exception reaches the caller.
        String commands[] = commandName.split("\\.");
        String action = commands[0];
        String func = commands[1];
        
        Log.w(TAG, "Call From Unity:"+action+":"+func+":"+params);
        String ret = "";
        
        try {
            Object act = this.getAction(action);
            
            // Try a no-argument method first, then fall back to one taking the String parameter
            try {
                Method m = act.getClass().getMethod(func);
                if(m.getReturnType().equals(Void.TYPE)) {
                    m.invoke(act);
                    ret = "Void.TPYE";
                }else {
                    // A method that returns something other than a String fails this cast, and the
                    // outer catch then turns it into a stack-trace string.
                    ret = (String) m.invoke(act);
                }
            } catch (NoSuchMethodException e) {
                // Reached only when there is no no-argument method; one that throws is reported below.
                if(act.getClass().getMethod(func, String.class).getReturnType().equals(Void.TYPE)) {
                    act.getClass().getMethod(func, String.class).invoke(act, params);
                    ret = "Void.TPYE";
                }else {
                    ret = (String) act.getClass().getMethod(func, String.class).invoke(act, params);
                }
            }
        } catch (Exception e) {
            // The failure is reported through the return value rather than being thrown.
            ret = this.getStackTrace(e);
        }
        
        return ret;
    }
    
    private Object getAction(String action) throws Exception {
        Object ret = actionMap.get(action);
        
        if(ret == null) {
            Class clazz = classMap.get(action);
            // An unknown key gives a null class, so this line throws and request reports it. A
            // known class needs an accessible no-argument constructor.
            ret = clazz.newInstance();
            actionMap.put(action, ret);
        }
        
        return ret;
    }
    
    private String getStackTrace(Exception ex) {
        String ret = "";
        // Frames are joined with no separator, and the exception message is not included.
        for(StackTraceElement ste : ex.getStackTrace()) {
            ret += ste.toString();
        }
        
        return ret;
    }
    
    public void call(String command, String params) {
        String commands[] = command.split("\\.");
        String objName = commands[0];
        String method = commands[1];
        
        // Uses the same split as request, so "Main.OnResult" delivers params to the OnResult
        // method of the Unity object named Main.
        UnityPlayer.UnitySendMessage(objName, method, params);
    }
}
