/*
 * Turns JSON push messages into listener callbacks and system notifications. dispatchNotification
 * parses the body, switches on its type and calls the matching NotificationListener method from
 * ListenerHub. It posts a notification only when a case set a target Intent; postNotification then
 * wraps that Intent in a WelcomeActivity launch and builds the notification with
 * createNotification. Every notification uses id 10 and PendingIntent request code 111, so each
 * new one replaces the one on screen.
 */
package com.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.CompanyRequestTypeEnum;
import cc.evtetia.bizim.enums.VerifyStatusEnum;
import cc.evtetia.bizim.model.CompanyRequestDto;
import cc.evtetia.bizim.model.CustomMyNotification;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.EmployeeTalkCommentDto;

import com.custom.utils.AppContext;
import com.custom.utils.AppLog;
import com.custom.utils.JsonUtils;
import com.ui.activity.EmployeesActivity;
import com.ui.activity.FriendNewActivity;
import com.ui.activity.MainActivity;
import com.ui.activity.WelcomeActivity;

import java.util.Iterator;
import java.util.List;

/** 通知消息 描述： 对收到的消息进行分发处理 */
public class NotificationHelper {

	/** 创建通知栏显示信息 */
	private static Notification createNotification(Context context,
			PendingIntent contentIntent, String contentTitle,
			String contentText, String tickerText, int largeIcon,
			boolean isSound, boolean isVibrate) {
		// The icon argument becomes the small icon; lights are always on, vibration and sound are
		// added by flag, and a tap cancels the notification.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		mBuilder.setContentTitle(contentTitle).setContentText(contentText)
				.setAutoCancel(true).setContentIntent(contentIntent)
				.setTicker(tickerText).setSmallIcon(largeIcon);
		int defaults = Notification.DEFAULT_LIGHTS;
		if (isVibrate) {
			defaults = defaults | Notification.DEFAULT_VIBRATE;
		}
		if (isSound) {
			defaults = defaults | Notification.DEFAULT_SOUND;
		}
		mBuilder.setDefaults(defaults);
		return mBuilder.build();
	}

	/** 发布新通知 */
	private static void postNotification(Context context,
			Intent showIntentData, String showIntentAccount, String title,
			String content) {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = createPendingNotification(context,
				showIntentData, showIntentAccount, title, content);

		// Fixed id 10, so posting again replaces the shown notification instead of stacking a new
		// one.
		notificationManager.notify(10, notification);
	}

	/** 创建通知栏交互信息 */
	private static Notification createPendingNotification(Context context,
			Intent data, String account, String title, String content) {

		Intent intent = new Intent(context, WelcomeActivity.class);

		// The target Intent itself is changed: account and origin are added before it is nested as
		// the "data" extra.
		data.putExtra("account", account);
		data.putExtra("from", "from_notification");

		intent.putExtra("data", data);
		intent.putExtra("OTHER_ACTIVITY", true);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setAction(Intent.ACTION_VIEW);
		// NEW_TASK is required to start an activity from a non-Activity context such as a service
		// or receiver.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites
		// its extras, so a tap opens only the latest target.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 111,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The content doubles as ticker text; friend requests and talk comments leave content as
		// "", so only the title shows.
		return createNotification(context, pendingIntent, title, content,
				content, R.mipmap.icon_fc_notification, true, true);
	}

	/** 消息分发处理 */
	public static void dispatchNotification(Context context, String notifyBody,
			String account) {
		ListenerHub.NotificationListener l = ListenerHub
				.getNotificationListener();
		// The listener is read before the checks and may be null; each case checks it before
		// calling.
		if (TextUtils.isEmpty(notifyBody))
			return;

		CustomMyNotification notify = JsonUtils.fromJson(notifyBody,
				CustomMyNotification.class);

		String type = notify.type;
		if (TextUtils.isEmpty(type))
			return;

		String title = "";
		String content = "";
		Intent showIntentData = null;

		switch (type) {
		case "NewFriend":
			if (l != null) {
				l.onFriendChanged();
			}
			break;
		case "DeletedFriend":
			if (l != null) {
				l.onFriendChanged();
			}
			break;
		case "ChangedFriend":
			if (l != null) {
				l.onFriendChanged();
			}
			break;
		case "ChangedFriendInfo":
			if (l != null) {
				l.onFriendChanged();
			}
			break;
		case "ReceiveFriendRequest":
			title = "有新的好友";
			showIntentData = new Intent(context, FriendNewActivity.class);
			if (l != null) {
				l.onFriendRequest();
			}
			break;

		case "ReceiveCompanyRequest": {
			CompanyRequestDto cr = ModelConverter
					.toCompanyRequest(notify.args);
			// An args value that does not convert ends the case with no callback and no
			// notification.
			if (cr == null)
				break;
			;
			CompanyRequestTypeEnum e = CompanyRequestTypeEnum
					.valueOf(cr.Type);
			switch (e) {
			case JOIN_COMPANY:
				title = "有人申请加入公司";
				content = cr.Content;
				break;
			case LEAVE_COMPANY:
				title = "有员工申请离开公司";
				break;
			}

			showIntentData = new Intent(context, EmployeesActivity.class);
			if (l != null) {
				l.onCompanyRequest();
			}
		}
			break;
		case "ReceiveEmployeeInvite":
			if (l != null) {
				l.onEmployeeInvite();
			}
			break;
		case "VerifyCompanyRequest": {
			CompanyRequestDto cr = ModelConverter
					.toCompanyRequest(notify.args);
			// Only the user who made the request is handled; for anyone else the method returns
			// before any callback or notification.
			if (!UserSession.getMember().Id.equals(cr.UserId))
				return;

			String companyName = "";
			if (cr.Company != null) {
				companyName = cr.Company.BrandName;
			}
			VerifyStatusEnum e = VerifyStatusEnum.valueOf(cr.VerifyStatus);
			switch (e) {
			case PASS:
				title = "恭喜您，" + companyName + "企业同意了您的职员申请。";
				content = "由于您的身份变更，请您重新登录";
				showIntentData = new Intent(context, MainActivity.class);
				showIntentData.putExtra("USER_DEFINE_TITLE", title);
				showIntentData.putExtra("STATUS_CHANGE_RELOGIN", true);

				if (l != null) {
					// The listener gets the title plus the re-login hint as one string, while the
					// notification shows them as title and content.
					l.onMessage(title + "由于您的身份变更，请您重新登录");
				}
				break;
			case NO_PASS:
				title = "非常抱歉，" + companyName + "企业驳回了您的加入申请。";
				showIntentData = new Intent(context, MainActivity.class);
				break;
			}
		}
			break;
		case "EmployeeAddRoles":
			if (l != null) {
				l.onRoleChanged();
			}
			break;
		case "EmployeeRemoveRoles":
			if (l != null) {
				l.onRoleChanged();
			}
			break;
		case "DeletedEmployee": {
			// 被删除出职位
			EmployeeDto employee = ModelConverter.toEmployee(notify.args);
			List<EmployeeDto> employees = UserSession.getEmployees();
			// Neither outcome posts a notification: a matching employee only sends the re-login
			// message to the listener, and no match reaches the end with no Intent.
			if (employees == null || employees.isEmpty())
				return;

			for (EmployeeDto e : employees) {
				if (e.Id.equals(employee.Id)) {
					if (l != null) {
						l.onMessage("非常抱歉，企业删除了您的职位。" + "由于您的身份变更，请您重新登录");
					}
					return;
				}
			}
		}
			break;
		case "RemoveRelateEmployee": {
			// 被企业解绑职位，提示重新登录
			EmployeeDto employee = ModelConverter.toEmployee(notify.args);
			// The title and content set here are not posted, because no target Intent is set; the
			// user sees only the listener message.
			if (UserSession.getEmployeeId().equals(employee.Id)) {
				title = "非常抱歉，您被企业解绑了职位。";
				content = "由于您的身份变更，请您重新登录";

				if (l != null) {
					l.onMessage("非常抱歉，您被企业解绑了职位。" + "由于您的身份变更，请您重新登录");
				}

			}
		}
			break;
		case "VerifyCompany":
			//认证通过
			if (l != null) {
				l.onCompanyVerified();
			}
			break;
		case "PublishEmployeeTalkComment":
			//员工动态评论
			if (isSelfSender(notify.args)) {
				AppLog.logNim("SenderId == MeId");
				return;
			}
			title = "有新的好友动态";
			showIntentData = new Intent(context, MainActivity.class);
			if (l != null) {
				l.onTalkComment();
			}
			break;
		case "PublishCompanyTalkComment":
			//公司动态评论
			title = "有新的企业友动态";
			showIntentData = new Intent(context, MainActivity.class);
			if (l != null) {
				l.onCompanyTalk();
			}
			break;
		}

		// Cases that leave showIntentData null, such as the friend change and role cases, only
		// reach the listener.
		if (showIntentData != null) {
			postNotification(context, showIntentData, account, title, content);
		}
	}

	private static boolean isSelfSender(Object data) {
		// Null data or a failed conversion counts as not self-sent, so the comment is handled as
		// from someone else.
		if (data == null)
			return false;
		EmployeeTalkCommentDto dto = ModelConverter
				.toEmployeeTalkComment(data);
		if (dto == null)
			return false;
		else {
			String id = AppContext.getSecondary();
			return id.equals(dto.SenderId);
		}
	}
}
