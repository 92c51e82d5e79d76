/*
 * Runs a sample session against the SuperPlatform SDK singleton. It is launched through start with
 * the app id, sign key, packet id and debug mode as extras. onCreate reads these and initialises
 * the SDK, and the init and login callbacks then move the screen from a login button to a loading
 * pane and on to the main content. Button handlers build PayInfo, CollectInfo and
 * SuperRoleBindInfo requests from fixed sample values, pass them to the SDK and show each callback
 * result as a toast. Each Activity lifecycle event is forwarded to the SDK, and both back presses
 * and the exit button go through the SDK logout flow before the process is killed.
 */
package com.cyreza.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperCheckBindValidListener;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperPlatform;
import cn.mibetia.supersdk.open.SuperRewardListener;
import cn.mibetia.supersdk.open.SuperRoleBindInfo;
import cn.mibetia.supersdk.open.SuperRoleBindListener;

import java.util.HashMap;
import java.util.Map;

/**
 * SDKdemo主页面Activity
 * @Explain :主要是演示SDK调用流程与方法
 */
public class MainActivity extends Activity {
	
	private static final String TAG = "Ewan_Demo_MainActivity";
	
    /**
     * Event codes passed to doSDKCollectData. getCollectInfo maps each code to a CollectInfo whose
     * first argument repeats the same value, from 1 to 4.
     */
    private static final int COLLECT_DATA_TYPE_LOGIN_ROLE = 1;
    private static final int COLLECT_DATA_TYPE_CREATE_ROLE = 2;
    private static final int COLLECT_DATA_TYPE_LEVEL_UP = 3;
    private static final int COLLECT_DATA_TYPE_EXIT_ROLE = 4;
    /**
     * Extra keys written by start and read back in initData. Both sides must use these constants,
     * or the strings arrive as null and the debug mode as 0.
     */
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_SIGN_KEY = "sign_key";
    public static final String KEY_PACKET_ID = "packet_id";
    public static final String KEY_DEBUG_MODE = "DEBUGMODE";

	private LinearLayout mainContentLayout;

	private LinearLayout progressBarLayout;

	private Button loginBtn;

	private Button userCenterBtn;

	private Button switchAccountBtn;

	private EditText priceEt;

	private Button payBtn;
	
	/**
	 * Only the init success and first-login success callbacks set these to true. They are saved
	 * and restored under the keys HasInit and HasLogin.
	 */
	private boolean hasInit;
	private boolean hasLogin;
	
	/**
	 * Copied from the launching Intent in initData and passed unchanged into InitInfo.
	 */
	private String mAppId;
	private String mSignKey;
	private String mPacketId;
	private int mDebugMode;
	
	private Button collectRoleCreateBtn;
	private Button collectRoleLoginBtn;
	private Button collectRoleLvUpBtn;
	private Button collectRoleExitBtn;
	private Button bindBtn;
	private Button checkBindBtn;
	private Button exitBtn;
	private TextView dialogTv;

    private Button bindRewardBtn;

    private Button authRewardBtn;
    
    /**
     * Packs the four init values into extras. FLAG_ACTIVITY_NEW_TASK is added only when the caller
     * is not an Activity, because Android refuses to start an activity from another kind of
     * Context without that flag.
     */
    public static void start(Context context, String appId, String signKey, String packetId, int debug) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.putExtra(KEY_APP_ID, appId);
        starter.putExtra(KEY_SIGN_KEY, signKey);
        starter.putExtra(KEY_PACKET_ID, packetId);
        starter.putExtra(KEY_DEBUG_MODE, debug);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews looks up its views. SuperPlatform.onCreate runs
		// before initViews, which already queries the SDK through isHasPlatform,
		// isHasSwitchAccount and enableReward to decide which buttons work.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		SuperPlatform.getInstance().onCreate(this);
		initViews();
		initData(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in initData. No other demo state is saved.
		outState.putBoolean("HasInit", hasInit);
		outState.putBoolean("HasLogin", hasLogin);
	}
	

	private void initData(Bundle savedInstanceState) {
		// Flags are restored only when the Activity is recreated; on a first launch they stay
		// false. The Intent extras are read again and SDK init starts again whatever the restored
		// hasInit is.
		if (savedInstanceState != null) {
			hasInit = savedInstanceState.getBoolean("HasInit");
			hasLogin = savedInstanceState.getBoolean("HasLogin");
			showToast("hasInit:" + hasInit + ", hasLogin:" + hasLogin);
		}
		mAppId = getIntent().getStringExtra(KEY_APP_ID);
		mSignKey = getIntent().getStringExtra(KEY_SIGN_KEY);
		mPacketId = getIntent().getStringExtra(KEY_PACKET_ID);
		// A missing debug extra becomes 0.
		mDebugMode = getIntent().getIntExtra(KEY_DEBUG_MODE, 0);
		doSDKInit();
	}
	
	private void doSDKInit() {
		InitInfo initInfo = new InitInfo();
		// 设置appid
		initInfo.setAppId(mAppId);
		// 设置sign_key
		initInfo.setSignKey(mSignKey);
		// 设置包ID
		initInfo.setPacketId(mPacketId);
		// 设置模式
		initInfo.setDebugMode(mDebugMode);
		// Debug mode 1 is labelled as the production environment and any other value as test. An
		// Intent without the extra gives 0, so it is shown as test.
		showToast(String.format("Demo:%s环境,appId=%s,packetId=%s", initInfo.getDebugMode() == 1 ? "正式" : "测试", initInfo.getAppId(), initInfo.getPacketId()));
		// Init is asynchronous and both outcomes end in showLoginViews, so the login button
		// appears whether or not init succeeded. Only success sets hasInit and reads the OAID.
		SuperPlatform.getInstance().init(this, initInfo, new SuperInitListener() {

			@Override
			public void onSuccess() {
				hasInit = true;
				//获取OAID
				String oaid = SuperPlatform.getInstance().getOAID(MainActivity.this);
				showToast("Demo:初始化成功！" + "OAID: " + oaid);
				showLoginViews();
			}

			@Override
			public void onFail(String msg) {
				showToast("Demo:初始化失败！");
				showLoginViews();
			}
		});

	}

	private void initViews() {
		progressBarLayout = findViewById(R.id.progress_bar_layout);
		mainContentLayout = findViewById(R.id.main_content_layout);
		dialogTv = findViewById(R.id.dialog_tv);


		loginBtn  = findViewById(R.id.btn_login); 
		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doSDKLogin();
			}
		});

		userCenterBtn = findViewById(R.id.btn_user_center);
		// The user-center and switch-account buttons get a listener only when the SDK reports the
		// feature. Otherwise the button text gets a suffix, turns grey and the button is made
		// non-clickable.
		if(SuperPlatform.getInstance().isHasPlatform()){
			userCenterBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					doSDKEnterPlatform();
				}
			});
		} else {
			userCenterBtn.setText(userCenterBtn.getText().toString() + "(不可用状态)");
			userCenterBtn.setTextColor(Color.GRAY);
			userCenterBtn.setClickable(false);
		}

		switchAccountBtn = findViewById(R.id.btn_switch_account);
		if(SuperPlatform.getInstance().isHasSwitchAccount()){
			switchAccountBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					doSDKSwithAccount();
				}
			});
		} else {
			switchAccountBtn.setText(switchAccountBtn.getText().toString() + "(不可用状态)");
			switchAccountBtn.setTextColor(Color.GRAY);
			switchAccountBtn.setClickable(false);
		}

		priceEt = findViewById(R.id.et_price);

		payBtn  = findViewById(R.id.btn_pay);
		payBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text, text that parseInt rejects (including numbers beyond int range) and
				// values not above zero all give the same toast. For example, "-5" parses but
				// stops at the price check, while "12" calls doSDKPay(12).
				String priceStr = priceEt.getText().toString();
				if(TextUtils.isEmpty(priceStr)){
					showToast("支付金额有误！");
					return;
				}
				int price;
				try {
					price = Integer.parseInt(priceStr);
				} catch (NumberFormatException e) {
					showToast("支付金额有误！");
					return;
				}
				if(price <= 0){
					showToast("支付金额有误！");
				} else {
					doSDKPay(price);
				}
			}
		});

		collectRoleCreateBtn = findViewById(R.id.btn_collect_role_create);
		collectRoleCreateBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doSDKCollectData(COLLECT_DATA_TYPE_CREATE_ROLE);
			}
		});
		collectRoleLoginBtn = findViewById(R.id.btn_collect_role_login);
		collectRoleLoginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doSDKCollectData(COLLECT_DATA_TYPE_LOGIN_ROLE);
			}
		});

		collectRoleLvUpBtn = findViewById(R.id.btn_collect_role_lvup);
		collectRoleLvUpBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doSDKCollectData(COLLECT_DATA_TYPE_LEVEL_UP);
			}
		});

		collectRoleExitBtn = findViewById(R.id.btn_collect_role_exit);
		collectRoleExitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doSDKCollectData(COLLECT_DATA_TYPE_EXIT_ROLE);
			}
		});
		bindBtn = findViewById(R.id.btn_bind);
		bindBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This handler and the check-bind handler use the same fixed sample role. The
				// three callbacks report an already bound role, a completed bind or a cancelled
				// bind.
				SuperRoleBindInfo SuperRoleBindInfo = new SuperRoleBindInfo("九王妃", "119", "1", "bind role");
				SuperPlatform.getInstance().bindRole(MainActivity.this, SuperRoleBindInfo, new SuperRoleBindListener() {
					
					@Override
					public void roleHasBinded() {
						showToast("角色已绑定");
					}
					
					@Override
					public void bindSuccess() {
						showToast("绑定成功");
					}
					
					@Override
					public void bindCancel() {
						showToast("绑定取消");
					}
				});
			}
		});
		checkBindBtn = findViewById(R.id.btn_check_bind);
		checkBindBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SuperRoleBindInfo SuperRoleBindInfo = new SuperRoleBindInfo("九王妃", "119", "1", "bind role");
				// Checks the bind state of the same sample role without binding it. Valid, invalid
				// and cancelled are each reported with their own toast.
				SuperPlatform.getInstance().checkBindValid(MainActivity.this, SuperRoleBindInfo, new SuperCheckBindValidListener() {
					
					@Override
					public void valid() {
						showToast("角色绑定状态有效！");
					}
					
					@Override
					public void invalid() {
						showToast("角色绑定状态无效！");
					}

					@Override
					public void cancle() {
						showToast("取消校验角色绑定状态！");
					}
				});
				
			}
		});
		
		exitBtn = findViewById(R.id.btn_exit);
		exitBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});

        bindRewardBtn = findViewById(R.id.btn_bind_reward);
        bindRewardBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Completion means only that the SDK flow ended, and the toast leaves the actual
                // reward result to the server notification. The two strings passed to onCompleted
                // are not read here or in the auth handler.
                SuperPlatform.getInstance().checkBindReward(MainActivity.this, "12000", "1", new SuperRewardListener() {
                    @Override
                    public void onCompleted(String s, String s1) {
                        showToast("绑定完成: 具体结果请以服务端通知为准");
                    }

                    @Override
                    public void onFail(String s) {
                        showToast("绑定失败: " + s);
                    }
                });
            }
        });

        authRewardBtn = findViewById(R.id.btn_authc_reward);
        authRewardBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SuperPlatform.getInstance().checkAuthReward(MainActivity.this, "12000", "1", new SuperRewardListener() {
                    @Override
                    public void onCompleted(String s, String s1) {
                        showToast("认证完成: 具体结果请以服务端通知为准");
                    }

                    @Override
                    public void onFail(String s) {
                        showToast("认证失败: " + s);
                    }
                });
            }
        });

        // Both reward buttons already have listeners at this point. When the SDK reports rewards
        // as disabled, they are hidden with GONE, so the user cannot reach those listeners.
        if (!SuperPlatform.getInstance().enableReward(this)) {
            bindRewardBtn.setVisibility(View.GONE);
            authRewardBtn.setVisibility(View.GONE);
        }
	}
	

	protected void doSDKLogin() {
		// A first login sets hasLogin and shows the loading pane. A switch-account success shows
		// the same pane with the reload text but leaves hasLogin unchanged. When the SDK asks the
		// game to switch accounts, the screen goes back to the login button so the player logs in
		// again.
		SuperPlatform.getInstance().login(MainActivity.this, new SuperLoginListener() {
			
			@Override
			public void onLoginSuccess(SuperLogin login) {

				hasLogin = true;
				showToast("Demo:登入成功\n加载数据角色！");
				// Logs the open id, area id and tp uid from the SDK after a successful login.
				// These values are not kept in any field.
				Log.i(TAG, "登入成功,openid = " + login.getOpenId());
				Log.i(TAG, "AreaId = " + login.getAreaId());
				Log.i(TAG, "tpuid = " + SuperPlatform.getInstance().getTpUid());
				showContentViews(false);
			}

			@Override
			public void onLoginFail(String msg) {
				showToast("Demo:登入失败 msg = " + msg);
			}

			@Override
			public void onLoginCancel() {
				showToast("Demo:取消登入");
			}

			@Override
			public void onNoticeGameToSwitchAccount() {
				showToast("Demo:游戏弹出登入页面");
				showLoginViews();
			}

			@Override
			public void onSwitchAccountSuccess(SuperLogin login) {
				showToast("切换帐号成功\n先释放旧角色，再重新加载游戏角色！");
				Log.i(TAG, "切换成功,openid = " + login.getOpenId());
				Log.i(TAG, "AreaId = " + login.getAreaId());
				Log.i(TAG, "tpuid = " + SuperPlatform.getInstance().getTpUid());
				showContentViews(true);
			}

		});
	}

	private void doSDKEnterPlatform() {
		SuperPlatform.getInstance().enterPlatform(MainActivity.this);
	}

	private void doSDKSwithAccount() {
		SuperPlatform.getInstance().switchAccount(MainActivity.this);
	}

	/**
	 * The price has already been checked to be above zero by the pay button handler. Each callback
	 * only shows a toast, and the message passed to onFail is not displayed.
	 */
	private void doSDKPay(int price) {
		PayInfo payInfo = getPayInfo(price);
		SuperPlatform.getInstance().pay(MainActivity.this, payInfo, new SuperPayListener() {

			@Override
			public void onComplete() {
				showToast("Demo:支付成功！");
			}

			@Override
			public void onCancel() {
				showToast("Demo:取消支付！");
			}

			@Override
			public void onFail(String msg) {
				showToast("Demo:支付失败！");
			}
		});
	}

	/**
	 * Product count is ten per price unit; for example, price 6 gives 60. The server id, product
	 * name and order string are fixed values that repeat on every call.
	 */
	private PayInfo getPayInfo(int price) {
		PayInfo payIfo = new PayInfo();
		payIfo.setPrice(price);
		payIfo.setServerId("1");
		payIfo.setProductName("元宝");
		payIfo.setProductNumber(price*10);
		payIfo.setOrder("20130412191122-001-001");
		return payIfo;
	}

	private void doSDKCollectData(int type){
		CollectInfo collectInfo = getCollectInfo(type);
		SuperPlatform.getInstance().collectData(MainActivity.this, collectInfo);
	}

	private CollectInfo getCollectInfo(int type) {
		CollectInfo collectInfo = null;
		Map<String, String> extras = new HashMap<String, String>();
		// Codes outside 1 to 4 fall to the default label, which shares the login branch, so they
		// are reported as a role login. Only level-up adds an extra, the current time in
		// milliseconds as a string. The other types send an empty map.
		switch (type) {
		case COLLECT_DATA_TYPE_CREATE_ROLE:
			collectInfo = new CollectInfo(2, "1", "益玩测试服", "12000", "superSdkDemo测试", 0, "role create", extras);
			break;
		case COLLECT_DATA_TYPE_LOGIN_ROLE:
		default:
			collectInfo = new CollectInfo(1, "1", "益玩测试服", "12000", "superSdkDemo测试", 119, "role login", extras);
			break;
		case COLLECT_DATA_TYPE_LEVEL_UP:
			extras.put("lvuptime", "" + System.currentTimeMillis());
			collectInfo = new CollectInfo(3, "1", "益玩测试服", "12000", "superSdkDemo测试", 120, "role level up", extras);
			break;
		case COLLECT_DATA_TYPE_EXIT_ROLE:
			collectInfo = new CollectInfo(4, "1", "益玩测试服", "12000", "superSdkDemo测试", 120, "role exit", extras);
			break;

		}
		return collectInfo;
	}



	// 将Activity生命周期转发给SDK
	@Override
	protected void onStart() {
		// In each forwarded callback the superclass method runs first and the SDK is notified
		// after it.
		super.onStart();
		SuperPlatform.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SuperPlatform.getInstance().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SuperPlatform.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SuperPlatform.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SuperPlatform.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SuperPlatform.getInstance().onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SuperPlatform.getInstance().onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unlike the other forwarded callbacks, this one and onWindowFocusChanged pass no Activity
		// to the SDK.
		SuperPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SuperPlatform.getInstance().onWindowFocusChanged(hasFocus);
	}
	
	public void showExitDialog(){
		// Exit goes through SDK logout. If the SDK leaves the confirmation to the game, a
		// non-cancellable dialog appears and only its confirm button exits. If the SDK handles
		// exit itself, onGameExit exits at once. Both paths call SuperPlatform.exit before
		// exitGame.
		SuperPlatform.getInstance().logout(MainActivity.this, new SuperLogoutListener() {
			
			@Override
			public void onGamePopExitDialog() {
				new AlertDialog.Builder(MainActivity.this).setTitle("游戏自带退出框").setCancelable(false)
                .setMessage("您确定要退出游戏吗?")
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SuperPlatform.getInstance().exit(MainActivity.this);
                        exitGame();
                    }
                }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog; the SDK is not told and the session
                        // continues.
                        dialog.dismiss();
                    }
                }).create().show();
				
			}
			
			@Override
			public void onGameExit() {
				SuperPlatform.getInstance().exit(MainActivity.this);
                exitGame();
			}
		});
	}
	
    @Override
    public void onBackPressed() {
    	// Back never finishes the Activity directly; it always opens the exit flow.
    	showExitDialog();
    }
    
    private void exitGame() {
    	// Finishes this Activity, brings the home screen to the front with a new-task MAIN/HOME
    	// intent, and then ends the process. No caller code after exitGame runs.
    	finish();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        System.exit(0);
    }
    
	private void hideAllViews(){
		// Hides the login button, loader and content together on the UI thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				loginBtn.setVisibility(View.GONE);
				progressBarLayout.setVisibility(View.GONE);
				mainContentLayout.setVisibility(View.GONE);
			}
		});
	}
	
	private void showLoginViews(){
		// runOnUiThread lets SDK callbacks call this from any thread, and on the UI thread it runs
		// immediately. Only the login button stays visible.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				loginBtn.setVisibility(View.VISIBLE);
				progressBarLayout.setVisibility(View.GONE);
				mainContentLayout.setVisibility(View.GONE);
			}
		});
	}
	
	private void showContentViews(final boolean isSwitchAccount){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				loginBtn.setVisibility(View.GONE);
				// Shows the loader with one of two texts, chosen by whether this follows a
				// switch-account success or a first login.
				progressBarLayout.setVisibility(View.VISIBLE);
				mainContentLayout.setVisibility(View.GONE);
				if (isSwitchAccount) {
					dialogTv.setText("模拟重新加载数据角色中，请稍候...");
				} else {
					dialogTv.setText("模拟加载数据角色中，请稍候...");
				}
				// The Handler is created inside the Runnable, so it binds to the UI thread's
				// Looper. After 3000 ms it swaps the loader for the main content. Returning false
				// also lets Handler.handleMessage run, which does nothing for a plain Handler.
				Handler handler = new Handler(new Handler.Callback() {
					
					@Override
					public boolean handleMessage(Message msg) {
						loginBtn.setVisibility(View.GONE);
						progressBarLayout.setVisibility(View.GONE);
						mainContentLayout.setVisibility(View.VISIBLE);
						return false;
					}
				});
				handler.sendEmptyMessageDelayed(0, 3000);
			}
		});
	}
	
	private void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Callers on any thread use this, and the toast is always built on the UI thread
				// with LENGTH_LONG.
				Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

}
