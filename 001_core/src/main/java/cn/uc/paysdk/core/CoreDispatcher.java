/*
 * Routes SDK commands for the core module. invoke handles ActivityCallback itself by attaching the
 * web view controller to the activity. For every other command it looks up a commander class in a
 * static table, creates a fresh instance and delegates to its call method. register stores the
 * module name and application context in global state and installs a no-op action callback, so it
 * must run before code that reads GlobalVars.appContext, such as the auth response parser. One
 * instance is tracked in a static field shared by the constructor and getInstance.
 */
package cn.uc.paysdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.core.commander.CommonCommander;
import cn.uc.paysdk.core.commander.InitCommander;
import cn.uc.paysdk.core.commander.PayCommander;
import cn.uc.paysdk.core.controller.WebViewController;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.Dispatcher;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.ICall;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.lib.base.ModuleConfig;
import cn.uc.paysdk.lib.global.ActionType;
import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.global.ResultCallback;
import cn.uc.paysdk.lib.logger.Logs;

import java.util.HashMap;

/**
 * Core Dispatcher
 *
 */
public class CoreDispatcher extends Dispatcher {

	public static final String MODULE_NAME = "core";
	public static final String VERSION = "1.0.0";
	public static final String TAG = "Core::Dispatcher";

    private static CoreDispatcher INSTANCE = null;
    
    /**
     * Maps each command to the ICall class that serves it; several commands share CommonCommander,
     * and the command itself is passed to call so one class can tell them apart.
     */
    private static HashMap<Commands, Class> COMMAND_CLASSES = new HashMap<Commands, Class>();
    /**
     * Installed as GlobalVars.actionCallback by register; it ignores every result code and action
     * type.
     */
    private ResultCallback<ActionType> noopCallback = new ResultCallback<ActionType>(){
        @Override
        public void onResult(Integer resultCode, ActionType actionType) {
            
        }};

	static{
        COMMAND_CLASSES.put(Commands.InitSdk, InitCommander.class);
        COMMAND_CLASSES.put(Commands.Pay, PayCommander.class);
        COMMAND_CLASSES.put(Commands.ExitSdk, CommonCommander.class);
        COMMAND_CLASSES.put(Commands.StartService, CommonCommander.class);
        COMMAND_CLASSES.put(Commands.StopService, CommonCommander.class);
	}

	public CoreDispatcher(){
		// Every construction overwrites the static reference, so getInstance returns the instance
		// built last, not necessarily the first one.
		INSTANCE = this;
	}

	/**
	 * singleton mode
	 * @return CoreDispatcher Object
	 */
	public static synchronized CoreDispatcher getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new CoreDispatcher();
        }
		return INSTANCE;
	}


	public Bundle invoke(Commands command, Bundle bundle, Activity activity, SDKCallbackListener callback){
		Bundle ret = null;

        switch(command){
            case ActivityCallback:
                Logs.d(TAG, "== activity callback ==");
                if(activity!=null && activity instanceof IActivityControl){
                    WebViewController.getInstance().attach(activity).onShow(bundle);
                }
                ret = new Bundle();
                ret.putInt("status", 0);
                break;
            default:
                // A new commander object is created on each invocation through its no-argument
                // constructor, so on this path commanders keep no state between calls.
                Class clazz = COMMAND_CLASSES.get(command);
                if(null != clazz){
                    try {
                        ICall call = (ICall) clazz.newInstance();
                        ret = call.call(command, bundle, activity, callback);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                        ret = new Bundle();
                        ret.putInt("status", 0);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        ret = new Bundle();
                        ret.putInt("status", 0);
                    }
                }else{
                    // For example, an unmapped command named Foo yields the message "core not
                    // define Foo function/interface.", returned with status 0.
                    String result = String.format("%s not define %s function/interface.", MODULE_NAME, command.toString());
                    Logs.e("invoke", result);
                    ret = new Bundle();
                    ret.putInt("status", 0);
                    ret.putString("msg", result);
                }
		}
		// Null only when a commander's call returns null; every other branch builds a bundle.
		return ret;
	}

	@Override
	public void register(Context context,
			String moduleName,
			CallbackListener<Bundle, Bundle> callbackListener,
			HashMap<Commands, IDispatcher> commandDispatchers) {
		Logs.d(TAG, "==Core Dispatcher register==");
		super.register(context, moduleName, callbackListener, commandDispatchers);
		// Runs after super.register. The application context is stored rather than the passed
		// context, so the long-lived global does not keep the caller's context itself.
		ModuleConfig.moduleName = moduleName;
		GlobalVars.appContext = context.getApplicationContext();  //save context
        //init sdk action callback
        GlobalVars.actionCallback = noopCallback;
	}
}
