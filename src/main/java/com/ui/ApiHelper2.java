/*
 * Static helpers that send the app's server requests and open the screens that follow from them.
 * Most methods show a LoadingDialog and build a JSON body or query string. They send it through
 * ApiRequests, wrapped in a ResultDispatcher bound to the caller's Handler. On success they cast
 * the data to a model type and then start an activity, fill FriendGroupCache or update
 * ReminderUtils counts. Login has two steps: login sends the credentials and stores one employee
 * identity in UserSession, then loginNim signs in to NetEase IM with that identity's AccId and
 * AccToken. Many later requests read the employee id that login stores.
 */
package com.ui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.CustomerGroup;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.FriendGroup;
import cc.evtetia.bizim.model.FriendGroupByEnt;
import cc.evtetia.bizim.model.MemberV1_1Dto;
import cc.evtetia.bizim.model.NotificationsCount;
import cc.evtetia.bizim.model.VersionDto;

import com.custom.bean.ShareInfo;
import com.custom.utils.AppContext;
import com.custom.utils.AppUpdater;
import com.custom.utils.AppUtils;
import com.custom.utils.CountdownButton;
import com.custom.utils.DialogUtil;
import com.custom.utils.ErrorReporter;
import com.custom.utils.ToastUtils;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.demo.main.reminder.ReminderUtils;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.ui.ResultDispatcher.ResultListener;
import com.ui.activity.ChatDetailActivity;
import com.ui.activity.EnterpriseDetailActivity;
import com.ui.activity.FriendCardActivity;
import com.ui.activity.MobShareActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiHelper2
{

	/**
	 * Builds a unique image name from a random UUID plus ".jpg". A 36-character UUID followed by
	 * ".jpg" gives a 40-character name.
	 */
	public static String newImageFileName()
	{
		return UUID.randomUUID().toString() + ".jpg";
	}

	/**
	 * Builds the login request body with RememberMe set to true and the device model as
	 * LoginMethod. PushMethod is added only on a MIUI ROM with a non-empty stored push token, as
	 * "XiaoMi:" plus the token; token "abc" gives "XiaoMi:abc". A JSONException is only printed,
	 * so the object returned holds just the keys put before it.
	 */
	public static JSONObject buildLoginParams(String account, String password)
	{
		JSONObject loginData = new JSONObject();
		try
		{
			loginData.put("Account", account);
			loginData.put("Password", password);
			loginData.put("RememberMe", true);
			loginData.put("LoginMethod", android.os.Build.MODEL);
			
			boolean isMiuiRom = RomDetector.isMiuiRom();
			String pemToken = UserSession.getPushToken();
			if (isMiuiRom && !TextUtils.isEmpty(pemToken)) {
				loginData.put("PushMethod", "XiaoMi:" + pemToken);
			}				
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return loginData;
	}	
	
	/**
	 * 登录服务器，成功后登录网易云信
	 */
	public static void login(final Context context, final Handler handler,
			final String loginParams,
			final LoginCallback callback)
	{
		// The loading dialog opened here stays up across both login steps. It is dismissed when
		// the member has no identities, in the HttpResult overload, or by loginNim's callbacks
		// once the IM login ends.
		LoadingDialog.showWithMessage(context, false, "登录中...");
		ApiRequests.login(loginParams, 
				new ResultDispatcher(handler, new ResultListener()
				{					
					// Only dismisses the loading dialog; no LoginCallback method is called from
					// this overload.
					@Override
					public void onResult(HttpResult result)
					{
						LoadingDialog.dismissOnHandler(handler);
					}
					
					@Override
					public void onResult(Object data)
					{
						// The member is stored in UserSession before an identity is chosen, so the
						// session holds it even when there is no enterprise to log in to.
						MemberV1_1Dto member = (MemberV1_1Dto) data;
						MobclickAgent.onProfileSignIn(member.PhoneNumber);

						UserSession.setMember(member);
						
						String loginAccid = null;
						String loginAccToken = null;										
						List<EmployeeDto> employees = member.Identities;
						
						// With no identities there is no IM account to use, so the flow stops here
						// and onNoEnterprise is called directly, not posted to the handler.
						if(employees == null || employees.isEmpty())
						{
							LoadingDialog.dismissOnHandler(handler);
							ToastUtils.showToast(context, "您当前未加入任何企业,请先加入");
							callback.onNoEnterprise();
							return;
						}
						
						// Prefers the identity whose CompanyId matches the company stored by an
						// earlier login, and otherwise uses the first one. With identities for
						// companies A and B, a stored B picks B. A stored C falls back to A, and
						// the stored company id becomes A.
						String lastLogonCompanyId = UserSession.getCompanyId();
						
						if(!TextUtils.isEmpty(lastLogonCompanyId)){
							boolean hasSameLastLogonCompanyId = false;
							
							for (EmployeeDto employeeDto : employees) {
								if(lastLogonCompanyId.equals(employeeDto.CompanyId)){
									hasSameLastLogonCompanyId = true;
									UserSession.setEmployee(employeeDto);
									UserSession.setEmployeeId(employeeDto.Id);
									AppContext.setSecondary(employeeDto.Id);//Employee Id
									loginAccid = employeeDto.AccId;
									loginAccToken = employeeDto.AccToken;																		
									break;
								}								
							}
							
							// No identity matched the stored company, so the stored id is cleared
							// and replaced with the first identity's company.
							if(!hasSameLastLogonCompanyId){
								//没有便初始化
								UserSession.setCompanyId("");
								EmployeeDto employeeDto = employees.get(0);
								UserSession.setEmployee(employeeDto);
								UserSession.setCompanyId(employeeDto.CompanyId);
								UserSession.setEmployeeId(employeeDto.Id);
								AppContext.setSecondary(employeeDto.Id);//Employee Id
								
								loginAccid = employeeDto.AccId;
								loginAccToken = employeeDto.AccToken;							
							}
						}else{
							// Nothing was stored, so the first identity is used and its company id
							// is stored.
							EmployeeDto employeeDto = employees.get(0);
							UserSession.setEmployee(employeeDto);
							UserSession.setCompanyId(employeeDto.CompanyId);
							UserSession.setEmployeeId(employeeDto.Id);
							AppContext.setSecondary(employeeDto.Id);//Employee Id
							
							loginAccid = employeeDto.AccId;
							loginAccToken = employeeDto.AccToken;
						}
						
						// Both values come from the chosen identity; loginNim finishes the flow
						// and reports to the LoginCallback.
						loginNim(context, handler, loginAccid, loginAccToken, callback);
					}
				}));

	}	

	private static void hideLoginWaiting(Handler handler,
			AbortableFuture<LoginInfo> future)
	{
		LoadingDialog.dismissOnHandler(handler);		
	}

	/**
	 * Stores the IM account and token in Preferences.
	 */
	private static void saveAccount(String account, String token)
	{
		Preferences.saveUserAccount(account);
		Preferences.saveUserToken(token);
	}

	/**
	 * Signs in to NetEase IM with the given account and token. The SDK reports through the
	 * RequestCallback. Each outcome dismisses the loading dialog, shows a toast and then posts the
	 * matching LoginCallback method to the handler, so the callback runs on the handler's thread.
	 */
	public static void loginNim(final Context context, final Handler handler,
			final String accId, final String accToken,
			final LoginCallback callback)
	{
		// 发起登录
		final AbortableFuture<LoginInfo> future = NIMClient
				.getService(AuthService.class).login(
						new LoginInfo(accId, accToken));
		
		future.setCallback(new RequestCallback<LoginInfo>()
		{
			@Override
			public void onSuccess(LoginInfo param)
			{
				onLoginSuccess(param);
			}
			
			@Override
			public void onFailed(int code)
			{
				hideLoginWaiting(handler, future);
				
				// Codes 302 and 404 show the login_failed string resource. Any other code is shown
				// as a number after the failure text; code 500 gives "登录失败: 500".
				if (code == 302 || code == 404)
				{
					ToastUtils.showToastOnHandler(context, context
							.getResources().getString(R.string.login_failed),
							handler);
				}
				else
				{
					ToastUtils.showToastOnHandler(context, "登录失败: " + code,
							handler);
				}
				
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						callback.onFailed();
					}
				});
			}
			
			@Override
			public void onException(Throwable exception)
			{
				hideLoginWaiting(handler, future);
				ToastUtils.showToastOnHandler(context, context
						.getResources().getString(R.string.login_exception),
						handler);
				
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						callback.onException();
					}
				});
			}

			// Records the account in DemoCache, stores the lower-cased account as the AppContext
			// token (so "AbC" becomes "abc") and saves account and token to Preferences. It then
			// applies the notification settings and starts building the cache before it tells the
			// caller.
			private void onLoginSuccess(LoginInfo param)
			{
				hideLoginWaiting(handler, future);
				DemoCache.setAccount(accId);
				AppContext.setToken(accId.toLowerCase());
				saveAccount(accId, accToken);
				
				// 初始化消息提醒
				NIMClient.toggleNotification(UserPreferences
						.getNotificationToggle());
				
				// 初始化免打扰
				if (UserPreferences.getStatusConfig() == null)
				{
					// A stored status-bar config is kept. The DemoCache default is saved only when
					// none is stored, and whichever one is stored is then applied.
					UserPreferences.setStatusConfig(DemoCache
							.getNotificationConfig());
				}
				
				NIMClient.updateStatusBarNotificationConfig(UserPreferences
						.getStatusConfig());
				
				// 构建缓存
				DataCacheManager.buildDataCacheAsync();
				LoadingDialog.dismissOnHandler(handler);
				
				// The success toast and onSuccess are posted together, so both run on the
				// handler's thread, toast first.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						ToastUtils.showToast(context, "登录成功");
						callback.onSuccess();
					}
				});
			}
		});
	}	
	
	/**
	 * Opens the enterprise screen with isLogonCompany false.
	 */
	public static void openEnterprise(Context context, Handler handler, String enterpriseId)
	{
		openEnterpriseDetail(context, handler, enterpriseId, false);
	}
	
	/**
	 * Fetches a company with its categories' Type and Parent fields; id "7" is sent as
	 * "7?fields=Categories.Type,Categories.Parent". On success it opens EnterpriseDetailActivity.
	 * A null company only shows an error toast.
	 */
	public static void openEnterpriseDetail(final Context context,
			final Handler handler, String enterpriseId, final boolean isLogonCompany)
	{
		LoadingDialog.show(context, false);

		enterpriseId = enterpriseId
				+ "?fields=Categories.Type,Categories.Parent";
		ApiRequests.getCompany(enterpriseId, 
				new ResultDispatcher(handler, new ResultListener()
				{
					public void onResult(Object data)
					{
						LoadingDialog.dismissOnHandler(handler);

						CompanyV1_1Dto company = (CompanyV1_1Dto) data;

						if (company == null)
						{
							ToastUtils.showToast(context, "获取企业信息出错");
						}
						else
						{
							EnterpriseDetailActivity.start(context, company, isLogonCompany);
						}
					}

					@Override
					public void onResult(HttpResult result) {
					}
				}));
	}
	
	/**
	 * Asks the server whether the current version name needs an update. With showToast false the
	 * check stays silent unless an update is needed; the update dialog still shows then, forced
	 * when NeedForceUpdate is set. A null result does nothing.
	 */
	public static void checkVersion(final Context context,
			final Handler handler, final boolean showToast)
	{
		if(showToast){
			ToastUtils.showToast(context, "版本更新检测中...");
		}
		
		// Uses a plain ResultCallback rather than a ResultDispatcher, and sends its later toasts
		// through showToastOnHandler with the given handler.
		ApiRequests.checkVersion(AppUtils.getVersionName(context),
				new ResultCallback()
				{
					@Override
					public void onResult(Object data)
					{
						if(data != null){
							VersionDto model = (VersionDto)data;				
							if(model.NeedForceUpdate || model.NeedUpdate){
								new AppUpdater(context, handler).showUpdateDialog(model.Description, model.DownloadUri, model.NeedForceUpdate);
							} else{
								if(showToast){
									ToastUtils.showToastOnHandler(context, "您当前为最新版本，无须升级", handler);
								}									
							}
						}
					}

					// Shows the failure toast only when the check was started with showToast.
					@Override
					public void onResult(HttpResult result) {
						if(showToast){
							ToastUtils.showToastOnHandler(context, "版本更新检测失败", handler);
						}
					}
				});	
	}

	/**
	 * The string is passed to openPersonDetail as the employee id, with forward 0 choosing the
	 * chat screen.
	 */
	public static void openChatDetail(Context context, Handler handler, String model)
	{
		openPersonDetail(context, handler, model, 0);
	}
	
	
	/**
	 * forward 1 chooses the friend card screen.
	 */
	public static void openFriendCard(Context context, Handler handler, String employeeId)
	{
		openPersonDetail(context, handler, employeeId, 1);
	}
	
	/**
	 * Loads an employee with company, user companies, relationship, privacy and friend-group
	 * fields, as seen by the current employee through meId. Id "9" with stored employee id "3"
	 * requests "9?fields=...&meId=3". forward 0 starts the chat screen and 1 the friend card; any
	 * other value only dismisses the dialog.
	 */
	public static void openPersonDetail(final Context context, final Handler handler, String employeeId, final int forward)
	{
		LoadingDialog.show(context, false);

		String url = employeeId + "?fields=Company,User.Companies,RelationshipOfUs,PrivacySettings,FriendOfUs.Group" 
				+ "&meId=" + UserSession.getEmployeeId();
		
		ApiRequests.getEmployee(url, 
				new ResultDispatcher(handler, new ResultListener()
				{
					public void onResult(Object data)
					{
						LoadingDialog.dismissOnHandler(handler);

						EmployeeDto employee = (EmployeeDto)data;

						if (employee == null)
						{
							ToastUtils.showToast(context, "获取个人信息出错");
						}
						else
						{
							if(forward == 0){
								ChatDetailActivity.startChat(context, employee);
							}else if(forward == 1){
								FriendCardActivity.start(context, employee);
							}
						}
					}

					@Override
					public void onResult(HttpResult result) {
					}
				}));
	}	
	
	public static void openShare(Context context){
		MobShareActivity.start(context);
	}
	
	/**
	 * 发送手机验证码
	 */
	public static void sendPhoneCode(final Context context, final Handler handler,
			 TextView btnSendCode, String phone)
	{
 		// The countdown button is bound before sending, but counting starts only in the success
 		// listener, so nothing starts counting when the request fails.
 		final CountdownButton countdownBtn = new CountdownButton(context, handler, btnSendCode);
		LoadingDialog.showWithMessage(context, false, "发送中...");

		// The body is {"PhoneNumber": phone}; a JSONException is only printed.
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("PhoneNumber", phone);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		ApiRequests.postPhoneCode(jsonObj.toString(), 
				new ResultDispatcher(handler, new ResultListener()
				{
					public void onResult(Object data)
					{
						LoadingDialog.dismissOnHandler(handler);
						// Dismisses both the loading dialog and any DialogUtil dialog for this
						// context before the success toast.
						DialogUtil.dismiss(context);
						
						ToastUtils.showToast(context, "发送成功");
						countdownBtn.startCountdown();						
					}

					@Override
					public void onResult(HttpResult result) {
					}
				}));
	}
	
	/**
	 * Same flow as sendPhoneCode, but the same body goes to ApiRequests.postPhoneCodeV2.
	 */
	public static void sendPhoneCodeV2(final Context context, final Handler handler,
			 TextView btnSendCode, String phone)
	{
 		final CountdownButton countdownBtn = new CountdownButton(context, handler, btnSendCode);
		LoadingDialog.showWithMessage(context, false, "发送中...");

		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("PhoneNumber", phone);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		ApiRequests.postPhoneCodeV2(jsonObj.toString(), 
				new ResultDispatcher(handler, new ResultListener()
				{
					public void onResult(Object data)
					{
						LoadingDialog.dismissOnHandler(handler);
						DialogUtil.dismiss(context);
						
						ToastUtils.showToast(context, "发送成功");
						countdownBtn.startCountdown();						
					}

					@Override
					public void onResult(HttpResult result) {
					}
				}));
	}	
	
	/**
	 * Same flow as sendPhoneCode, but the phone is sent as a query string instead of a JSON body.
	 */
	public static void sendPhoneCodeQuery(final Context context, final Handler handler,
			 TextView btnSendCode, String phone)
	{
 		final CountdownButton countdownBtn = new CountdownButton(context, handler, btnSendCode);
		LoadingDialog.showWithMessage(context, false, "发送中...");
		
		// Uri.encode escapes reserved characters, so "+86 138" becomes "?PhoneNumber=%2B86%20138".
		String postUrl = "?PhoneNumber=" + android.net.Uri.encode(phone);

		ApiRequests.getPhoneCode(postUrl,
				new ResultDispatcher(handler, new ResultListener()
				{
					public void onResult(Object data)
					{
						LoadingDialog.dismissOnHandler(handler);
						DialogUtil.dismiss(context);
						
						ToastUtils.showToast(context, "发送成功");
						countdownBtn.startCountdown();						
					}

					@Override
					public void onResult(HttpResult result) {
					}
				}));
	}	
	
	/**
	 * Signs the profile in to Umeng analytics with the phone, then logs an onProfileSignIn event.
	 * Its info is "phone:<phone> <model>,<SDK level>,<release>"; phone "123", model "X", level 30
	 * and release "11" give "phone:123 X,30,11". An exception while building or sending the event
	 * is passed to ErrorReporter and not thrown.
	 */
	public static void reportProfileSignIn(String phone)
	{
		MobclickAgent.onProfileSignIn(phone);
		try
		{
			HashMap<String, String> info = new HashMap<String, String>();
			String model = android.os.Build.MODEL;
			int androidVersionCode = Build.VERSION.SDK_INT;
			String androidVersion = Build.VERSION.RELEASE;
			info.put("info", "phone:" + phone + " " + model + "," + androidVersionCode + "," + androidVersion);
			MobclickAgent.onEvent(AppContext.getContext(),
					"onProfileSignIn", info);
		}
		catch (Exception e)
		{
			ErrorReporter.reportOtherError("onProfileSignIn: "
					+ e.toString());
		}
	}
	
	/**
	 * Chooses the share text in three tiers. The current company is used first when its BrandName
	 * is non-empty: its id goes into the link, and a non-empty AboutUs replaces the default text.
	 * Otherwise the current employee is used when its Name is non-empty, and failing that a
	 * generic invitation. The logo image URL is the same in every case.
	 */
	public static ShareInfo buildShareInfo(Context context){
		ShareInfo sendInfo = new ShareInfo();
		
		// The company is looked up by the stored company id, so it follows the identity that login
		// chose.
		CompanyV1_1Dto company = UserSession.getCompany(UserSession.getCompanyId());
		if(company != null && !TextUtils.isEmpty(company.BrandName)){
			sendInfo.share_title = "《" + company.BrandName + "》邀请您共同使用云桥辅料专业平台";
			sendInfo.share_url = "https://www.app.example/index/app/?id=" + company.Id;
			sendInfo.share_content = "云桥是一款简单、免费、便捷的商务社交工具。个人/商户/公司可利用其建立自己的商业圈。";
			if(!TextUtils.isEmpty(company.AboutUs)){
				sendInfo.share_content = company.AboutUs;
			}
		}else{
			EmployeeDto employee = UserSession.getEmployee();
			if(employee != null && !TextUtils.isEmpty(employee.Name)){
				sendInfo.share_title = "《" + employee.Name + "》邀请您共同使用云桥辅料专业平台";
				sendInfo.share_url = "https://www.app.example/index/app/";					
				sendInfo.share_content = "云桥是一款简单、免费、便捷的商务社交工具。个人/商户/公司可利用其建立自己的商业圈。";
			}else{
				sendInfo.share_title = "邀请您共同使用云桥辅料专业平台";
				sendInfo.share_url = "https://www.app.example/index/app/";	
				sendInfo.share_content = "云桥是一款简单、免费、便捷的商务社交工具。个人/商户/公司可利用其建立自己的商业圈。";
			}
		}				
		sendInfo.share_img_url = "https://www.app.example/Apps/Res/Imgs/Logo_50x50.png";
		
		return sendInfo;
	}
	/**
	 * 将文件名转换为imgurl
	 */
	public static String getFileUrl(String imgPathName)
	{
		// Joins the domain and the name with one slash, so "a/b.jpg" gives fileDomain +
		// "/a/b.jpg". A leading slash in the name is kept, which gives two slashes.
		return AppConfig.fileDomain + "/" + imgPathName;
	}
	
	/**
	 * Shows a loading dialog and fetches the URL through a dispatcher bound to the handler.
	 * Nothing here dismisses the dialog, so the given listener has to.
	 */
	public static void fetchData(final Context context, final Handler handler,
			String url, ResultListener listener)
	{
		LoadingDialog.show(context, false);
		ApiRequests.fetch(url, new ResultDispatcher(handler, listener));
	}	
	
	/**
	 * Receives the raw result object, after the loaders that cache it have already stored it in
	 * FriendGroupCache.
	 */
	public interface DataCallback
	{
		void onResult(Object data);
	}
	
	/**
	 * Queries the count of one notification type for the current employee and stores it in
	 * ReminderUtils. Employee "3" gives "&meId=3&type=ReceiveFriendRequest". The HttpResult
	 * overload is empty, so the stored count is changed only when data arrives.
	 */
	public static void loadNewFriendCount(final Handler handler)
	{
			StringBuffer urlBuffer = new StringBuffer("&meId=" + UserSession.getEmployeeId());
			urlBuffer.append("&type=" + "ReceiveFriendRequest");	
			 
			ApiRequests.getNotificationsCount(urlBuffer.toString(),
					new ResultDispatcher(handler, new ResultListener(){						
						@Override
						public void onResult(Object data)
						{
							ReminderUtils.setNewFriendCounts((NotificationsCount)data);
						}

						@Override
						public void onResult(HttpResult result) {
						}
					}));
	}		
	
	/**
	 * Same query with type ReceiveCompanyRequest, stored as the company request count.
	 */
	public static void loadCompanyRequestCount(final Handler handler)
	{
			StringBuffer urlBuffer = new StringBuffer("&meId=" + UserSession.getEmployeeId());
			urlBuffer.append("&type=" + "ReceiveCompanyRequest");	
			 
			ApiRequests.getNotificationsCount(urlBuffer.toString(),
					new ResultDispatcher(handler, new ResultListener(){						
						@Override
						public void onResult(Object data)
						{
							ReminderUtils.setCompanyRequestCount((NotificationsCount)data);
						}

						@Override
						public void onResult(HttpResult result) {
						}
					}));
	}
	
	/**
	 * Same query with type ReceiveEmployeeInvite.
	 */
	public static void loadEmployeeInviteCount(final Handler handler)
	{
			StringBuffer urlBuffer = new StringBuffer("&meId=" + UserSession.getEmployeeId());
			urlBuffer.append("&type=" + "ReceiveEmployeeInvite");	
			 
			ApiRequests.getNotificationsCount(urlBuffer.toString(),
					new ResultDispatcher(handler, new ResultListener(){						
						@Override
						public void onResult(Object data)
						{
							ReminderUtils.setReceiveEmployeeInviteCount((NotificationsCount)data);
						}

						@Override
						public void onResult(HttpResult result) {
						}
					}));
	}	
	
	/**
	 * Same query with type PublishEmployeeTalkComment, the count that markRead resets for that
	 * type.
	 */
	public static void loadDynamicFriendCount(final Handler handler)
	{
			StringBuffer urlBuffer = new StringBuffer("&meId=" + UserSession.getEmployeeId());
			urlBuffer.append("&type=" + "PublishEmployeeTalkComment");	
			 
			ApiRequests.getNotificationsCount(urlBuffer.toString(),
					new ResultDispatcher(handler, new ResultListener(){						
						@Override
						public void onResult(Object data)
						{
							ReminderUtils.setDynamicFriendCount((NotificationsCount)data);
						}

						@Override
						public void onResult(HttpResult result) {
						}
					}));
	}		
	
	/**
	 * Same query with type PublishCompanyTalkComment.
	 */
	public static void loadDynamicCompanyCount(final Handler handler)
	{
			StringBuffer urlBuffer = new StringBuffer("&meId=" + UserSession.getEmployeeId());
			urlBuffer.append("&type=" + "PublishCompanyTalkComment");	
			 
			ApiRequests.getNotificationsCount(urlBuffer.toString(),
					new ResultDispatcher(handler, new ResultListener(){						
						@Override
						public void onResult(Object data)
						{
							ReminderUtils.setDynamicCompanyCount((NotificationsCount)data);
						}

						@Override
						public void onResult(HttpResult result) {
						}
					}));
	}	
	
	/**
	 * Fetches the friend list with nested user and company data plus the NoGroup and
	 * ColleagueGroup fields. It saves the list through FriendGroupCache, which writes a
	 * per-employee file, then passes the same data to the callback if one was given.
	 */
	public static void loadFriends(final Handler handler, final DataCallback callback){
			// isNext is true only when a callback is given, and it is handed to the dispatcher as
			// its first argument.
			boolean isNext = (callback != null);
		
			String url = "?fields=Friends,Friends.Friend.User,Friends.Friend.Company,NoGroup,ColleagueGroup&MeId="
					+ UserSession.getEmployeeId();
		
			ApiRequests.getFriends(url, 
					new ResultDispatcher(isNext, handler, new ResultListener(){						
						@Override
						public void onResult(Object data)
						{
							List<FriendGroup> items = (List<FriendGroup>)data;
							FriendGroupCache.getInstance().setFriendGroups(items);
							
							if(callback != null){
								callback.onResult(data);
							}							
						}

						@Override
						public void onResult(HttpResult result) {
						}
					}));			
		}
	
	/**
	 * Same flow for friends grouped by enterprise, stored with setFriendGroupsByEnt.
	 */
	public static void loadFriendGroups(final Handler handler, final DataCallback callback){
		boolean isNext = (callback != null);
	
		String url = "?fields=Friends.Friend.User,Friends.Friend.Company,Group&MeId="
				+ UserSession.getEmployeeId();
	
		ApiRequests.getFriendGroupsByEnt(url, 
				new ResultDispatcher(isNext, handler, new ResultListener(){						
					@Override
					public void onResult(Object data)
					{
						List<FriendGroupByEnt> items = (List<FriendGroupByEnt>)data;
						FriendGroupCache.getInstance().setFriendGroupsByEnt(items);
						
						if(callback != null){
							callback.onResult(data);
						}
					}

					@Override
					public void onResult(HttpResult result) {
					}
				}));			
	}
	
	/**
	 * Fetches customer groups for the stored company id; the cache still files them under the
	 * current employee id.
	 */
	public static void loadColleagues(final Handler handler, final DataCallback callback){
		boolean isNext = (callback != null);
	
		String url = "?CompanyId="
				+ UserSession.getCompanyId();
	
		ApiRequests.getCustomerGroups(url, 
				new ResultDispatcher(isNext, handler, new ResultListener(){						
					@Override
					public void onResult(Object data)
					{
						List<CustomerGroup> items = (List<CustomerGroup>)data;
						FriendGroupCache.getInstance().setCustomerGroups(items);
						
						if(callback != null){
							callback.onResult(data);
						}						
					}

					@Override
					public void onResult(HttpResult result) {
					}
				}));			
	}	
	
	/**
	 * Fetches a company list from the caller's URL and only forwards it to the callback. Nothing
	 * is cached, and with a null callback the result goes unused.
	 */
	public static void loadItems(final Handler handler, final DataCallback callback, String url){
		 
			ApiRequests.getItems(url,
					new ResultDispatcher(handler, new ResultListener(){						
						@Override
						public void onResult(Object data)
						{
							List<CompanyV1_1Dto> items = (List<CompanyV1_1Dto>)data;
							if(callback != null){
								callback.onResult(data);
							}
						}

						@Override
						public void onResult(HttpResult result) {
						}
					}));		
	}		

	/**
	 * Marks notifications of one type as read for the current employee; IsRead is sent as the
	 * string "true". On success the matching ReminderUtils count is cleared.
	 */
	public static void markRead(final Handler handler, final String type, String id)
	{
		JSONObject jsonParams = new JSONObject();
		try
		{						
			jsonParams.put("meId", UserSession.getEmployeeId());
			jsonParams.put("IsRead", "true");
			jsonParams.put("Type", type);
			jsonParams.put("Id", id);			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		ApiRequests.markNotificationsRead(jsonParams.toString(), 
				new ResultDispatcher(handler, new ResultListener()
				{
					public void onResult(Object data)
					{
						// Matching is exact: the combined type must be
						// "PublishEmployeeTalkComment,PublishCompanyTalkComment" in that order to
						// reset both counts, and an unknown type clears nothing.
						if("PublishEmployeeTalkComment".equals(type)){
							ReminderUtils.resetDynamicFriendCount();
						}else if("PublishCompanyTalkComment".equals(type)){
							ReminderUtils.resetDynamicCompanyCount();
						}else if("ReceiveFriendRequest".equals(type)){
							ReminderUtils.setNewFriendCounts(null);
						}else if("ReceiveCompanyRequest".equals(type)){
							ReminderUtils.setCompanyRequestCount(null);
						}else if("PublishEmployeeTalkComment,PublishCompanyTalkComment".equals(type)){
							ReminderUtils.resetDynamicCount();
						}else if("ReceiveEmployeeInvite".equals(type)){
							ReminderUtils.resetReceiveEmployeeInviteCount();
						}						
					}

					@Override
					public void onResult(HttpResult result) {
					}
				}));				
	}
	
	/**
	 * Deletes one item by wrapping its id in a one-element array under "Id", giving for example
	 * {"Id":["5"],"TargetId":"t"}. On success it notifies ListenerHub.
	 */
	public static void removeItem(final Handler handler, String itemId, String targetId, Context context)
	{
		JSONObject jsonParams = new JSONObject();
		try
		{
			JSONArray itemIds = new JSONArray();
			itemIds.put(itemId);
			
			jsonParams.put("Id", itemIds);
			jsonParams.put("TargetId", targetId);		
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		ApiRequests.removeItems(jsonParams.toString(), new ResultDispatcher(handler, new ResultListener()
		{
			public void onResult(Object data)
			{
				ListenerHub.fireMessage();
			}

			@Override
			public void onResult(HttpResult result) {
			}
		}));
	}	
	
	/**
	 * login calls onNoEnterprise directly from its result listener, while loginNim posts
	 * onSuccess, onFailed and onException to the handler.
	 */
	public interface LoginCallback
	{
		void onSuccess();
		void onNoEnterprise();
		void onFailed();
		void onException();
	}
	
}
