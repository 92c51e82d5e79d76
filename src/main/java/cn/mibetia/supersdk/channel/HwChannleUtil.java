/*
 * Routes JSON command messages from a caller to the PgsMoment game-community SDK, an app-market
 * content provider for downloaded game resources, HiAnalytics event reporting and HMS IAP
 * subscription screens, and answers through SimpleCallback with a JSON object holding code and
 * msg. commonApi4 is the single entry point: it stores the context, reads the "type" key and calls
 * one private handler. Three static fields carry state between calls: mContext for editManage, a
 * lazily built analytics instance, and an isStart flag that pairs the BEGIN and END resource
 * actions. The update flow runs AgGetUpdateRes (sends BEGIN once and lists files), then
 * AgGetResEnd (sends END), with AgUpdateEnd reporting the outcome.
 */
package cn.mibetia.supersdk.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.util.Log;

import cn.mibetia.supersdk.open.SimpleCallback;

import com.huawei.game.dev.gdp.android.sdk.api.PgsMoment;
import com.huawei.game.dev.gdp.android.sdk.api.bean.InstantPublishBean;
import com.huawei.game.dev.gdp.android.sdk.api.bean.MomentInitParam;
import com.huawei.game.dev.gdp.android.sdk.api.bean.Response;
import com.huawei.game.dev.gdp.android.sdk.api.callback.CheckAdultCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.InstantPublishCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsCloseCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsInitCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsOpenCallback;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.type.ReportPolicy;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HwChannleUtil {
	private static String TAG = "super_HwChannelUtil";
	/**
	 * Overwritten by every commonApi4 call and read later by editManage and its success listener,
	 * so it holds whatever context the latest dispatch passed; that listener casts it to Activity.
	 */
	private static Context mContext;
	/**
	 * Shared by the three provider calls: the update-file query in agGetUpdateFile,
	 * submitResAction and submitUpdateResult.
	 */
	private static final String PROVIDER_URI = "content://com.huawei.appgallery.game.CONTENT_URI";
	/**
	 * Key read from each provider reply Bundle, where 0 is treated as success; Bundle.getInt
	 * returns 0 when the key is absent.
	 */
	private static final String PROVIDER_RETURN_CODE = "returnCode";
	/**
	 * Created by initAnalytics(Context) on first need and kept for the life of the process;
	 * upAnalytics calls that method first so onEvent has an instance.
	 */
	private static HiAnalyticsInstance HiAInstance;
	/**
	 * True from the BEGIN action sent by agGetUpdateFile until endResAction clears it, so repeated
	 * update-file queries send BEGIN just once.
	 */
	private static boolean isStart = false;
	
	/**
	 * Looks the name up through Resources.getIdentifier in the app's own package; an unknown name
	 * gives 0 from getIdentifier, and a thrown exception returns the initial 0 too, so callers
	 * test for 0 rather than catch.
	 */
	public static int getResourceID(Context context, String resourceName, String resourceType) {
		Resources res = context.getResources();
		String packageName = context.getPackageName();
		int mresult = 0;
		try {
			mresult = res.getIdentifier(resourceName, resourceType, packageName);
		} catch (Exception e) {
			return mresult;
		}
		return mresult;
	}

	/**
	 * 从assets目录中读取文件
	 */
	public static String readStringFromAssets(Context context, String fileName) {
		StringBuffer sb = new StringBuffer();
		BufferedReader br = null;
		InputStreamReader in = null;
		InputStream input = null;
		try {
			// Uses the application context's AssetManager, so fileName is a path relative to the
			// assets root.
			AssetManager am = context.getApplicationContext().getAssets();
			input = am.open(fileName);
			in = new InputStreamReader(input);
			br = new BufferedReader(in);
			// The first line goes in without a separator and each later line is prefixed with a
			// newline, so lines "a" and "b" come back as "a\nb" with no trailing newline.
			sb.append(br.readLine());
			String line ;
			while ((line = br.readLine()) != null) {
				sb.append("\n" + line);
			}
		} catch (IOException e) {
			// On a failure the method still returns what was collected so far, which is an empty
			// string if the open itself failed.
			e.printStackTrace();
		} finally {
			// Closing the BufferedReader also closes the reader and stream it wraps, so the two
			// later closes act on already closed objects.
			try {
				if (br != null) br.close();
				if (in != null) in.close();
				if (input != null) input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 通过反射关闭 Android 隐藏 API 警告弹窗
	 */
	@SuppressLint("PrivateApi")
    public static void closeAndroid10Dialog() {
		try {
			// This block only resolves PackageParser$Package and makes its String constructor
			// accessible; it creates no instance, and a failure is printed without stopping the
			// second block.
			@SuppressLint("PrivateApi")Class<?> packageClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor<?> packageConstructor = packageClass.getDeclaredConstructor(String.class);
			packageConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// currentActivityThread is static, hence the null receiver in invoke; the flag is then
			// set to true on that instance so it reads as already shown.
			@SuppressLint("PrivateApi")Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
			Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
			currentActivityThread.setAccessible(true);
			Object activityThread = currentActivityThread.invoke((Object) null);
			Field warningShownField = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
			warningShownField.setAccessible(true);
			warningShownField.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires args[0] to be a JSONObject, so an empty args array or another type throws out of
	 * this method. The first switch maps each known type to the same command string and logs the
	 * rest; an unknown type leaves command empty and falls through the second switch, so the
	 * callback is never called for it.
	 */
	public static void commonApi4(Context context, SimpleCallback callback, Object... args) {
		// Stored before dispatch because editManage takes its context from this field rather than
		// from a parameter.
		mContext = context;
    	String command = "" ;
		JSONObject messageObj = (JSONObject) args[0];
    	String type = messageObj.optString("type");
    	switch (type) {
			case "PgsInit"://华为社区初始化：，code // 1 成功 0 失败
				command = "PgsInit";
				break;
			case "PgsOpen"://进入社区：
				command = "PgsOpen";
				break;
			case "PgsPublish"://发表内容
				command = "PgsPublish";
				break;
			case "PgsClose"://退出社区
				command = "PgsClose";
				break;
			case "PgsCheckAdult"://社区实名认证检测
				command = "PgsCheckAdult";
				break;
			case "AgGetUpdateRes":
				command = "AgGetUpdateRes";
				break;		
			case "AgGetResEnd":
				command = "AgGetResEnd";
				break;
			case "AgUpdateEnd":
				command = "AgUpdateEnd";
				break;
			case "initAnalytics":
				command = "initAnalytics";
				break;
			case "upAnalytics":
				command = "upAnalytics";
				break;
			case "payManage":
				command = "payManage";
				break;
			case "payEdit":
				command = "payEdit";
				break;
			case "getChannel":
				command = "getChannel";
				break;
			default:
				Log.d(TAG, "\u672a\u627e\u5230\u5bf9\u5e94\u64cd\u4f5c" + type);
				command = "";
				break;
		}
		switch (command) {
			case "PgsInit":
        		PgsInit(context, callback);
        		break;
        	case "PgsOpen":
        		PgsOpen(callback);
        		break;
        	case "PgsPublish":
        		PgsPublish(messageObj, callback);
        		break;
        	case "PgsClose":
        		PgsClose(messageObj, callback);
        		break;
        	case "PgsCheckAdult":
        		PgsCheckAdult(callback);
        		break;
        	case "AgGetUpdateRes":
        		AgGetUpdateRes(context, callback);
        		break;		
        	case "AgGetResEnd":
        		AgGetResEnd(context, callback);
        		break;		
        	case "AgUpdateEnd":
        		AgUpdateEnd(context,messageObj, callback);
        		break;	
        	case "initAnalytics":
        		initAnalytics(context, callback);
        		break;	
        	case "upAnalytics":
        		upAnalytics(context,messageObj, callback);
        		break;	
        	// payManage and payEdit take no callback, so those two requests get no reply through
        	// it; their outcome only reaches the log.
        	case "payManage":
        		payManage(context);
        		break;	
        	case "payEdit":
        		editManage(messageObj);
        		break;
        	case "getChannel":
				getChannel(callback);
				break;

        }
        
    }

	/**
	 * Answers at once, on the calling thread, with code 1 and a fixed channel name.
	 */
	private static void getChannel(SimpleCallback callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", 1);
			jsonObject.put("msg", "huawei");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callback.callback(jsonObject);
	}

    /**
     * The three meta-data values have "psg" removed before use. A missing key stops the reading
     * there, and init then reports the invalid value through the callback.
     */
    private static void PgsInit(Context context,SimpleCallback callback) {
		String HuaweiAPPID = "";
		String PSG_CLIENT_ID = "";
		String PSG_CLIENT_SECRET = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			// GET_META_DATA is needed for metaData to be filled; when the app declares no
			// meta-data the bundle is null, the catch prints the error and all three values stay
			// empty.
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = applicationInfo.metaData;
			HuaweiAPPID = bundle.getString("PSG_APP_ID");
			HuaweiAPPID = HuaweiAPPID.replace("psg", "");
			PSG_CLIENT_ID = bundle.getString("PSG_CLIENT_ID");
			PSG_CLIENT_ID = PSG_CLIENT_ID.replace("psg", "");
			PSG_CLIENT_SECRET = bundle.getString("PSG_CLIENT_SECRET");
			PSG_CLIENT_SECRET = PSG_CLIENT_SECRET.replace("psg", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The last two arguments, null and 1, are passed as given; success maps to code 1 with msg
		// "success", failure to code 0 with the SDK message, and the SDK return code goes only to
		// the log.
		MomentInitParam initParam = new MomentInitParam(context, HuaweiAPPID, PSG_CLIENT_ID, PSG_CLIENT_SECRET, null, 1);
		PgsMoment.init(initParam, new PgsInitCallback() {
			@Override
			public void onSuccess(Response response) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("code", 1);
					jsonObject.put("msg", "success");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callback.callback(jsonObject);
			}

			@Override
			public void onFailure(Response response) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("code", 0);
					jsonObject.put("msg", response.getMsg());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callback.callback(jsonObject);
				Log.e(TAG, "RtnCode: " + response.getRtnCode() + "; Msg: " + response.getMsg());
			}
		});
    }

    /**
     * Unlike PgsInit, failure forwards the SDK return code itself as code, and success carries the
     * SDK message instead of a fixed text.
     */
    private static void PgsOpen(SimpleCallback callback) {
		PgsMoment.open(new PgsOpenCallback() {
			@Override
			public void onSuccess(Response response) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("code", 1);
					jsonObject.put("msg", response.getMsg());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callback.callback(jsonObject);
			}

			@Override
			public void onFailure(Response response) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("code", response.getRtnCode());
					jsonObject.put("msg", response.getMsg());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callback.callback(jsonObject);
				Log.e(TAG, "RtnCode: " + response.getRtnCode() + "; Msg: " + response.getMsg());
			}
		});

    }

    private static void PgsPublish(JSONObject messageObj, SimpleCallback callback) {
    	//本地文件path
		String[] imgPaths = null;
		try {
			// The value must have been stored in the JSONObject as a String[] object; a missing
			// key leaves imgPaths null and publishing still runs with it, while another stored
			// type throws ClassCastException, which this catch does not handle.
			imgPaths = (String[]) messageObj.get("paths");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	Log.d(TAG,"paths " +  Arrays.toString(imgPaths));
		//即时发表的内容
		String content = messageObj.optString("content");
		// A missing content key becomes an empty string through optString; the replies mirror
		// PgsOpen except that success sends the fixed msg "success".
		PgsMoment.publish(new InstantPublishBean(imgPaths, content), new InstantPublishCallback() {
			@Override
			public void onSuccess(Response response) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("code", 1);
					jsonObject.put("msg", "success");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callback.callback(jsonObject);
			}

			@Override
			public void onFailure(Response response) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("code", response.getRtnCode());
					jsonObject.put("msg", response.getMsg());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callback.callback(jsonObject);
				Log.e(TAG, "RtnCode: " + response.getRtnCode() + "; Msg: " + response.getMsg());
			}
		});
    }

    private static void PgsClose(JSONObject messageObj, SimpleCallback callback) {
    	// The same "content" key used by PgsPublish supplies the extra text handed to
    	// closeWithConfirm; a missing key gives an empty string.
    	String extra = messageObj.optString("content");
		// One onResult handles both outcomes by testing isSuccess; the callback call sits inside
		// each try, so a JSONException while building the reply means no callback for that result.
		PgsMoment.closeWithConfirm(extra, new PgsCloseCallback() {
			@Override
			public void onResult(Response response) {
				if (response.isSuccess()) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("code", 1);
						jsonObject.put("msg", "\u6210\u529f\u5173\u95ed");
						callback.callback(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("code", response.getRtnCode());
						jsonObject.put("msg", response.getMsg());
						callback.callback(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.e(TAG, "RtnCode: " + response.getRtnCode() + "; Msg: " + response.getMsg());
				}
			}
		});
    }

    private static void PgsCheckAdult(SimpleCallback callback) {
		PgsMoment.checkAdult(new CheckAdultCallback() {
			@Override
			public void onSuccess(int result) {
				JSONObject jsonObject = new JSONObject();
				try {
					// Any result other than 0 and 1 maps to code 3, so on success callers see 0, 1
					// or 3, and on failure the SDK return code.
					if (result == 0) {// 0 未成年
						jsonObject.put("code", 0);
						jsonObject.put("msg", "\u5f53\u524d\u7528\u6237\u4e3a\u672a\u6210\u5e74\u4eba");
					} else if (result == 1) {//1 成年人
						jsonObject.put("code", 1);
						jsonObject.put("msg", "\u5f53\u524d\u7528\u6237\u4e3a\u6210\u5e74\u4eba");
					} else {  // 未完成实名认证
						jsonObject.put("code", 3);
						jsonObject.put("msg", "\u5f53\u524d\u7528\u6237\u672a\u5b8c\u6210\u5b9e\u540d\u8ba4\u8bc1");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callback.callback(jsonObject);
			}

			@Override
			public void onFailure(Response response) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("code", response.getRtnCode());
					jsonObject.put("msg", response.getMsg());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callback.callback(jsonObject);
				Log.e(TAG, "RtnCode: " + response.getRtnCode() + "; Msg: " + response.getMsg());

			}
		});
    }


	/**
	 * Runs the update-file query on the calling thread and forwards its JSON unchanged; the codes
	 * 1 and 201 to 207 are built in agGetUpdateFile.
	 */
	private static void AgGetUpdateRes(Context context, SimpleCallback callback) {
		JSONObject jsonObject = agGetUpdateFile(context);
		callback.callback(jsonObject);
	}

	/**
	 * Replies code 1 whatever the provider answered, since endResAction only logs the outcome; it
	 * also clears isStart so the next query sends BEGIN again.
	 */
	private static void AgGetResEnd(Context context, SimpleCallback callback) {
		endResAction(context);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", 1);
			jsonObject.put("msg", "success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callback.callback(jsonObject);
	}

	/**
	 * optInt reads a missing "code" as 0, which submitUpdateResult turns into provider result 1;
	 * the callback still receives code 1 however the provider answers.
	 */
	private static void AgUpdateEnd(Context context, JSONObject messageObj, SimpleCallback callback) {
		int resultCode = messageObj.optInt("code");
		submitUpdateResult(context, resultCode);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", 1);
			jsonObject.put("msg", "success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callback.callback(jsonObject);
	}

	/**
	 * Replies code 1 once an instance exists; a repeated call keeps the first instance and its
	 * report policies.
	 */
	private static void initAnalytics(Context context, SimpleCallback callback) {
		initAnalytics(context);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", 1);
			jsonObject.put("msg", "success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callback.callback(jsonObject);
	}

	/**
	 * Creates the analytics instance on first use, with the report policies of initAnalytics.
	 * "eventBundle" must hold an Android Bundle object. Any other value, or a missing key,
	 * throws and reports code 0.
	 */
	private static void upAnalytics(Context context, JSONObject messageObj,SimpleCallback callback) {
		
		initAnalytics(context);
		
		JSONObject jsonObject = new JSONObject();
		
		String eventName = messageObj.optString("eventName");
		try {
			// Both the cast and onEvent sit in the outer try, so a failure in either reaches the
			// code 0 reply with the exception text in msg; a missing eventName is sent as an empty
			// string.
			Bundle eventBundle = (Bundle)messageObj.get("eventBundle");
			HiAInstance.onEvent(eventName, eventBundle);
			try {
				jsonObject.put("code", 1);
				jsonObject.put("msg", "success");
			} catch (JSONException e){
				e.printStackTrace();
			}
			callback.callback(jsonObject);
		} catch (Exception e) {
			try {
				jsonObject.put("code", 0);
				jsonObject.put("msg", "fail "+e.toString());
			} catch (JSONException e1){
				Log.d(TAG, e1.toString());
			}
			callback.callback(jsonObject);
			Log.d(TAG, e.toString());
		}

	}
	
	/**
	 * Opens the IAP screen selected by type 2 and launches it from the passed context, which the
	 * success listener casts to Activity; no result is reported back to the caller.
	 */
	private static void payManage(Context context) {
        StartIapActivityReq req = new StartIapActivityReq();
		req.setType(2);
		Task<StartIapActivityResult> task = Iap.getIapClient(context).startIapActivity(req);
		task.addOnSuccessListener(new OnSuccessListener<StartIapActivityResult>() {
			@Override
			public void onSuccess(StartIapActivityResult result) {
				Log.i("startIapActivity", "onSuccess");
				// A null result leaves nothing to launch, so the listener only logs.
				if (result != null) {
					result.startActivity((Activity) context);
				}
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				Log.e("startIapActivity", "onFailure");
			}
		});
    }
	
	/**
	 * Same flow as payManage with type 3 and the productId from the message, empty when missing,
	 * but the client and the launch both use mContext from the last commonApi4 call.
	 */
	private static void editManage(JSONObject messageObj) {
        StartIapActivityReq req = new StartIapActivityReq();
		req.setSubscribeProductId(messageObj.optString("productId"));
		req.setType(3);
		IapClient mClient = Iap.getIapClient(mContext);
		Task<StartIapActivityResult> task = mClient.startIapActivity(req);
		task.addOnSuccessListener(new OnSuccessListener<StartIapActivityResult>() {
			@Override
			public void onSuccess(StartIapActivityResult result) {
				Log.i("startIapActivity", "onSuccess");
				if (result != null) {
					result.startActivity((Activity) mContext);
				}
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				Log.e("startIapActivity", "onFailure");
			}
		});
    }

	/**
	 * Runs only once, while HiAInstance is null.
	 */
	public static void initAnalytics(Context context) {
			if (HiAInstance == null) {
				HiAInstance = HiAnalytics.getInstance(context);
				Log.d(TAG, "user Analytics");

				// 设置按需上传策略
				ReportPolicy policy1 = ReportPolicy.ON_MOVE_BACKGROUND_POLICY;
				// ON_SCHEDULED_TIME_POLICY is a shared enum constant, so setThreshold(600) changes
				// that constant for the whole process, not a copy.
				ReportPolicy policy2 = ReportPolicy.ON_SCHEDULED_TIME_POLICY;
				policy2.setThreshold(600);
				// A HashSet keeps no order, so the order of the two adds has no effect on what is
				// passed to setReportPolicies.
				Set<ReportPolicy> reportPolicies = new HashSet<>();
				reportPolicies.add(policy2);
				reportPolicies.add(policy1);
				HiAInstance.setReportPolicies(reportPolicies);

			}
	}


	/**
	 * The branch depends on the installed version of com.huawei.appmarket: older versions are read
	 * straight from a folder on external storage, newer ones through the content provider. Each
	 * failure path gets its own code from 201 to 207, so the caller can tell which step failed.
	 */
	private static JSONObject agGetUpdateFile(Context context) {
        // BEGIN is sent on the first query and again only after AgGetResEnd resets the flag.
        if (!isStart){
            isStart = true;
            startResAction(context);
        }
        JSONObject jsonObject = new JSONObject();

        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            // Throws NameNotFoundException when that package is not installed, which the outer
            // catch turns into code 206.
            PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.appmarket", 0);
            long versionCode;
            // getLongVersionCode exists from API 28; older releases only have the int versionCode
            // field.
            if (Build.VERSION.SDK_INT >= 28) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
            Log.i(TAG, "AGversionCode is:" + versionCode);

            if (versionCode < 120101302) {
                //华为应用市场低于12.1.1.302, 直接从SDCard读取
                File fileStore = new File(Environment.getExternalStorageDirectory().getPath() + "/Download/gameresource", context.getPackageName());
                if (fileStore.exists()) {
                    Log.d(TAG,  "file list: " + Arrays.toString(fileStore.listFiles()));
                    // An existing folder with no entries gives 201, and a missing folder gives 202
                    // below.
                    if (fileStore.listFiles().length>0) {
                        URI[] fileUris = new URI[fileStore.listFiles().length];
                        long[] fileLengths = new long[fileStore.listFiles().length];
                        String[] fileNames = new String[fileStore.listFiles().length];

                        for (int i = 0; i < fileStore.listFiles().length; i++) {
                            fileUris[i] = fileStore.listFiles()[i].toURI();
                            fileLengths[i] = fileStore.listFiles()[i].length();
                            fileNames[i] = fileStore.listFiles()[i].getName();
                        }

                        try {
                            jsonObject.put("code", 1);
                            jsonObject.put("msg", "\u83b7\u53d6\u66f4\u65b0\u6587\u4ef6\u6210\u529f");
                            jsonObject.put("uris", fileUris);
                            jsonObject.put("lengths", fileLengths);
                            jsonObject.put("names", fileNames);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        try {
                            jsonObject.put("code", 201);
                            jsonObject.put("msg", "\u83b7\u53d6\u5931\u8d25\uff0c\u6587\u4ef6\u4e0d\u5b58\u5728");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.d(TAG,  "file is no exits: " + fileStore.getAbsolutePath());
                    try {
                        jsonObject.put("code", 202);
                        jsonObject.put("msg", "\u83b7\u53d6\u5931\u8d25\uff0c\u6587\u4ef6\u4e0d\u5b58\u5728");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return jsonObject;
            } else {
                //华为应用市场高于12.1.1.302, 使用ContentProvider读取
                InputStream inputStream = null;
                try {
                    Uri uri = Uri.parse(PROVIDER_URI);
                    ContentResolver contentResolver = context.getContentResolver();
                    ContentProviderClient providerClient = contentResolver.acquireUnstableContentProviderClient(uri);
                    // If no provider matches the URI the client is null, the call throws and the
                    // catch below reports 205.
                    Bundle bundle = callAndRelease(providerClient, "queryDetail", null);
                    // A null reply is treated as return code 1, so both no reply and any nonzero
                    // code give 204 with that code in msg; for example a reply with returnCode 3
                    // becomes 204 with "rtnCode 3".
                    int returnCode = bundle == null ? 1 : bundle.getInt(PROVIDER_RETURN_CODE);
                    if (returnCode != 0) {
                        try {
                            jsonObject.put("code", 204);
                            jsonObject.put("msg", "\u672a\u77e5\u9519\u8bef rtnCode " + returnCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return  jsonObject;
                    } else {
                        String[] fileUris = bundle.getStringArray("fileUris");
                        long[] fileLengths = bundle.getLongArray("fileLengths");
                        String[] fileNames = bundle.getStringArray("fileNames");

                        if (fileUris != null) {
                            // Each pass closes the previous stream before opening the next, and the
                            // last one opened reaches the close in the finally block. The loop also
                            // reads fileNames[i], which assumes the provider sends arrays of equal
                            // length.
                            for (int i = 0; i < fileUris.length; i++) {
                                Log.d(TAG,  "File uri\uff1a " + fileUris[i]);
                                Log.d(TAG,  "file name " + fileNames[i]);
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                inputStream = context.getContentResolver().openInputStream(Uri.parse(fileUris[i]));
                            }
                            // These puts have no try of their own, so a JSONException here goes to
                            // the catch below and becomes 205.
                            jsonObject.put("code", 1);
                            jsonObject.put("msg", "\u83b7\u53d6\u66f4\u65b0\u6587\u4ef6\u6210\u529f");
                            jsonObject.put("uris", fileUris);
                            jsonObject.put("lengths", fileLengths);
                            jsonObject.put("names", fileNames);
                            return  jsonObject;
                        } else {
                            try {
                                jsonObject.put("code", 203);
                                jsonObject.put("msg", "\u83b7\u53d6\u5931\u8d25\uff0c\u6587\u4ef6\u4e0d\u5b58\u5728");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception on the provider path, including RemoteException and failures
                    // opening the file streams, ends as 205.
                    Log.e(TAG,  "tryReadFile fail: " + e.getMessage());
                    try {
                        jsonObject.put("code", 205);
                        jsonObject.put("msg", "\u672a\u77e5\u9519\u8bef"+e.getMessage());
                    } catch (JSONException e1) {
                        e.printStackTrace();
                    }
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Log.e(TAG,  "close inputStream fail: " + e.getMessage());
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG,  "catch a NameNotFoundException");
            try {
                jsonObject.put("code", 206);
                jsonObject.put("msg", "\u672a\u5b89\u88c5\u534e\u4e3a\u5e94\u7528\u5e02\u573a"+e.getMessage());
            } catch (JSONException e1) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // 207 covers any other exception from the version lookup or the external-storage
            // branch.
            Log.i(TAG,  "catch a Exception");
            try {
                jsonObject.put("code", 207);
                jsonObject.put("msg", "\u672a\u77e5\u9519\u8bef"+e.getMessage());
            } catch (JSONException e1) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Calls the provider and releases its client, whether the call answers or throws.
     */
    private static Bundle callAndRelease(ContentProviderClient providerClient, String method, Bundle extras)
            throws RemoteException {
        try {
            // The request is carried by the method name and extras; the arg parameter is always an
            // empty string.
            return providerClient.call(method, "", extras);
        } finally {
            // With a null client the call throws NullPointerException, and this check lets that
            // exception propagate instead of raising a second one from release.
            if (providerClient != null) {
                providerClient.release();
            }
        }
    }

    /**
     * Sends the action under the "action" key; every outcome is only logged, so callers cannot
     * tell whether the provider accepted it.
     */
    private static void submitResAction(Context context, String Action) {
        try {
            Uri uri = Uri.parse(PROVIDER_URI);
            ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
            ContentProviderClient providerClient = contentResolver.acquireUnstableContentProviderClient(uri);
            Bundle bundle = new Bundle();
            bundle.putString("action", Action);
            Bundle result = callAndRelease(providerClient, "submitResAction", bundle);
			// A null reply and any nonzero returnCode are both logged as failure.
			if (result == null || result.getInt(PROVIDER_RETURN_CODE) != 0 ) {
				Log.e(TAG, "submitResAction failed");
			} else {

				Log.d(TAG, "submitResAction success!");
			}
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "submitResAction IllegalArgumentException!");
        } catch (Exception e) {
            Log.e(TAG, "submitResAction exception!");
        }

    }

    /**
     * Does not touch isStart; agGetUpdateFile sets the flag itself before calling this.
     */
    public static void startResAction(Context context) {
        submitResAction(context, "BEGIN");
    }

    private static void endResAction(Context context) {
        // Cleared before the provider call, so the flag resets even when sending END fails.
        isStart = false;
        submitResAction(context, "END");
    }


    /**
     * Inverts the caller's flag for the provider: flag 1 sends result 0, while flag 0, 2 or any
     * other value sends result 1.
     */
    private static void submitUpdateResult(Context context, int flag) {
        try {
            int result;
            if (flag == 1) {
                result = 0;
            } else {
                result = 1;
            }

            Uri uri = Uri.parse(PROVIDER_URI);
            ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
            ContentProviderClient providerClient = contentResolver.acquireUnstableContentProviderClient(uri);
            Bundle bundle = new Bundle();
            bundle.putInt("result", result);

            Bundle callReturn = callAndRelease(providerClient, "submitUpdateResult", bundle);
            if (callReturn == null || callReturn.getInt(PROVIDER_RETURN_CODE) != 0) {
                // The reply Bundle itself is appended, which prints as null when the provider gave
                // no reply.
                Log.e(TAG, "submitUpdateResult failed!" + callReturn );
            } else {

                Log.d(TAG, "submitUpdateResult success!");
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "submitUpdateResult IllegalArgumentException");
        } catch (Exception e) {
            Log.e(TAG, "submitUpdateResult Exception");
        }
    }

}
