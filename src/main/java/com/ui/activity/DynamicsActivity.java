/*
 * Shows a scrolling feed of talks, which are posts with images and comments, in personal or
 * enterprise modes, and lets the user comment, reply, delete, publish and change their header
 * background. The launching intent supplies a DynamicEnum mode and an optional id. The mode
 * decides the endpoint, the query filters built by buildTalkUrl, and how initHeader fills the
 * header. Each load callback fills the shared talks list and creates the adapter and header lazily
 * through initAdapter on the first response. The target of the comment input is kept in view tags:
 * commentEdit holds the talk index and commentLayout holds the comment index, or -1 for a plain
 * comment. Changing the background runs from the photo menu to camera or album, then
 * onActivityResult, uploadImage, uploadToQiniu and saveBackground.
 */
package com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.enums.DynamicEnum;
import cc.evtetia.bizim.enums.ListOperEnum;
import cc.evtetia.bizim.model.BaseGroup;
import cc.evtetia.bizim.model.BaseTalk;
import cc.evtetia.bizim.model.CompanyTalk;
import cc.evtetia.bizim.model.CompanyV1_1Dto;
import cc.evtetia.bizim.model.EmployeeDto;
import cc.evtetia.bizim.model.EmployeeTalk;
import cc.evtetia.bizim.model.EmployeeTalkCommentDto;
import cc.evtetia.bizim.model.FriendGroup;
import cc.evtetia.bizim.model.MemberV1_1Dto;
import cc.evtetia.bizim.model.QiniuToken;
import cc.evtetia.bizim.model.TalkImage;

import com.custom.bean.MyImages;
import com.custom.utils.JsonUtils;
import com.custom.utils.ImageSaver;
import com.custom.utils.ImageUtil;
import com.custom.utils.ImageIntentUtil;
import com.custom.utils.DialogUtil;
import com.custom.utils.AppLog;
import com.custom.utils.RefreshUtils;
import com.custom.utils.CacheUtils;
import com.custom.utils.ToastUtils;
import com.custom.widget.MyRecyclerView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.ralvotro.multiphotopicker.view.PublishActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.ui.GroupHelper;
import com.ui.ListenerHub;
import com.ui.adapter.HorizontalGroupAdapter;
import com.ui.adapter.DynamicsAdapter;
import com.ui.QiniuUploaderFactory;
import com.ui.ApiRequests;
import com.ui.ModelConverter;
import com.ui.UserSession;
import com.ui.AvatarLoader;
import com.ui.Callback;
import com.ui.ImageManager;
import com.ui.LoadingDialog;
import com.ui.HttpResult;
import com.ui.ResultDispatcher;
import com.ui.ListOperDialog;
import com.ui.ConfirmDialog;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.MineInfoView;
import com.ui.widget.MineGroupHolder;
import com.ui.widget.DividerDecoration;
import com.ui.ApiHelper2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicsActivity extends UIActivity {
	/**
	 * Pull-to-refresh here reloads from page 0 in whichever mode is active.
	 */
	private SwipeRefreshLayout swipeRefresh;
	private MyRecyclerView recyclerView;
	/**
	 * Read from the intent in readIntent; picks the personal or company endpoint, the query
	 * filters and the header layout. isPersonalMode treats null as personal.
	 */
	private DynamicEnum dynamicType;
	/**
	 * Optional id from "mId_extra". It becomes SenderId for PERSONAL_SOMEONE and CompanyId for
	 * ENTERPRISE_SOMEONE, and is skipped when empty.
	 */
	private String targetId;
	/**
	 * Created once in initAdapter and reused by onNewIntent to rebuild the header for a new
	 * intent.
	 */
	private MineGroupHolder headerHolder;
	/**
	 * Id of the group picked in the header strip; null or empty adds no group filter to the query.
	 */
	private String groupId;
	/**
	 * Current employee id from the session; sent as the comment SenderId and used as meId, and as
	 * SenderId for PERSONAL_SELF queries.
	 */
	private String myId;
	private View commentLayout;//评论输入层
	/**
	 * Its tag holds the index in talks of the talk being commented on, or -1 when none.
	 */
	private EditText commentEdit;
	private DynamicsAdapter adapter;
	/**
	 * Latest launching intent; onNewIntent replaces it so initHeader and buildTalkUrl read the new
	 * extras.
	 */
	private Intent intent;
	/**
	 * Set to the take-photo path in onICreate; the camera writes there and both image result
	 * branches decode from it.
	 */
	private String imageDir;                //临时图片路径
	/**
	 * Result code for the publisher opened in personal mode; onActivityResult reloads personal
	 * talks for it.
	 */
	private final int selfRequestCode  = 100;
	/**
	 * Result code for the publisher opened in enterprise mode; onActivityResult reloads company
	 * talks for it.
	 */
	private final int friendRequestCode = 101;      //发送公司动态
	private FcTitleTopBar titleBar;
	/**
	 * The single list shown by the adapter. Positions passed around the activity are indexes into
	 * this list, not adapter positions.
	 */
	private List<BaseTalk> talks = new ArrayList<>();
	/**
	 * Last page loaded successfully. Load more asks for pageIndex + 1, and a refresh resets it to
	 * 0.
	 */
	private int pageIndex = 0;
	/**
	 * Take size per request. Skip is page * pageSize, so page 2 gives Skip=20&Take=10.
	 */
	private final int pageSize = 10;
	/**
	 * Groups shown in the header strip. Index 0 is treated as "no group" by the click handler.
	 */
	private List<BaseGroup> groups;
	/**
	 * False while the first group is picked; for PERSONAL_SELF this adds HasAcl=false to the
	 * query.
	 */
	private boolean groupSelected;

	/**
	 * Must run before reloadTalks, because the load callbacks use recyclerView and swipeRefresh,
	 * and the send button is wired here.
	 */
	private void initViews() {
		titleBar = (FcTitleTopBar) findViewById(R.id.lineTop);
		titleBar.setTitle("");
		titleBar.setRightTxtTitle("发布", "好友动态");
		titleBar.setOnLeftClick(new Callback() {

			@Override
			public void callback(Object... obj) {
				finish();
			}
		});
		// The publisher gets true in personal mode. Its result code tells onActivityResult which
		// feed to refresh after a post.
		titleBar.setOnRightClick(new Callback() {

			@Override
			public void callback(Object... obj) {
				if (isPersonalMode()) {
					PublishActivity.launchForResult(DynamicsActivity.this, true, selfRequestCode);
				} else {
					PublishActivity.launchForResult(DynamicsActivity.this, false, friendRequestCode);
				}
			}
		});
		recyclerView = (MyRecyclerView) findViewById(R.id.recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new DividerDecoration(DynamicsActivity.this, R.drawable.rv_item_divider));
		// Any scroll closes the comment input and the keyboard, but leaves the tags as they are.
		recyclerView.setOnIScrollListener(new MyRecyclerView.OnScrollListener() {

			@Override
			public void onScroll() {
				//隐藏评论输入
				commentLayout.setVisibility(View.GONE);
				DialogUtil.hideSoftInput(mContext);  //隐藏软键盘
			}
		});
		// Requests the page after the last one loaded; pageIndex only advances when that response
		// has items.
		recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {

			@Override
			public void onLoadMore() {
				if (isPersonalMode()) {
					loadPersonalTalks(false, pageIndex + 1);
				} else {
					loadCompanyTalks(false, pageIndex + 1);
				}
			}
		});
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (isPersonalMode()) {
					loadPersonalTalks(true, 0);
				} else {
					loadCompanyTalks(true, 0);
				}
			}
		});
		commentLayout = findViewById(R.id.view_conment);
		commentEdit = (EditText) commentLayout.findViewById(R.id.edt_content);
		// Both tags start as Integer -1, meaning no talk and no comment are targeted. onClick and
		// onOperClick cast them to int, so they must hold Integers.
		commentEdit.setTag(-1);
		commentLayout.setTag(-1);
		// The send button is handled by this activity's onClick, which reads the tags to choose
		// comment or reply.
		commentLayout.findViewById(R.id.tv_send).setOnClickListener(this);
		commentLayout.setVisibility(View.GONE);             //默认隐藏评论输入层
	}

	/**
	 * 评论动态
	 * @param position 动态位置
	 */
	private void sendPersonalComment(final int position) {
		// position comes from commentEdit's tag set in onOperClick. Blank or whitespace-only text
		// is rejected with a toast and nothing is sent.
		String content = commentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToast(mContext, "评论内容不能为空");
		} else {
			BaseTalk talk = talks.get(position);
			JSONObject params = new JSONObject();
			try {
				params.put("SenderId", myId);
				params.put("TalkId", talk.Id);
				params.put("Content", content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// ResultDispatcher delivers results through mHandler; the failure overload does
			// nothing here, so the input stays open with its text.
			ResultDispatcher listener = new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {

				@Override
				public void onResult(HttpResult netResult) {
				}

				@Override
				public void onResult(Object result) {
					DialogUtil.hideSoftInput(mContext);
					EmployeeTalkCommentDto comment = (EmployeeTalkCommentDto) result;
					List<EmployeeTalkCommentDto> comments = talks.get(position).Comments;
					// A talk with no comments may have a null list, so a new list is created and
					// written back to the talk before adding.
					if (comments == null) {
						comments = new ArrayList<>();
					}
					comments.add(comment);
					talks.get(position).Comments = comments;
					// notifyItemChanged needs an adapter position, so the list index goes through
					// toAdapterPosition before only that row is redrawn.
					adapter.notifyItemChanged(adapter.toAdapterPosition(position));
					commentLayout.setVisibility(View.GONE);
					commentEdit.setText("");
				}
			});
			ApiRequests.createEmployeeTalkComment(params.toString(), listener);
		}
	}

	/**
	 * 回复个人动态
	 * @param position 动态位置
	 * @param commentPosition 评论位置
	 */
	private void sendPersonalReply(final int position, final int commentPosition) {
		// Same flow as sendPersonalComment, plus ReplyToId taken from the comment at
		// commentPosition, which onCommentClick stored in commentLayout's tag.
		String content = commentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToast(mContext, "回复内容不能为空");
		} else {
			BaseTalk talk = talks.get(position);
			JSONObject params = new JSONObject();
			try {
				params.put("SenderId", myId);
				params.put("TalkId", talk.Id);
				params.put("ReplyToId", talk.Comments.get(commentPosition).Id);
				params.put("Content", content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ResultDispatcher listener = new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {

				@Override
				public void onResult(HttpResult netResult) {
				}

				@Override
				public void onResult(Object result) {
					DialogUtil.hideSoftInput(mContext);
					EmployeeTalkCommentDto comment = (EmployeeTalkCommentDto) result;
					BaseTalk talk = talks.get(position);
					int commentSize = talk.Comments.size();
					// Adding at index size appends the reply after the existing comments.
					talk.Comments.add(commentSize, comment);
					adapter.notifyItemChanged(adapter.toAdapterPosition(position));
					commentLayout.setVisibility(View.GONE);
					commentEdit.setText("");
					// Clears the "reply to name:" hint that onCommentClick set.
					commentEdit.setHint("");
				}
			});
			ApiRequests.createEmployeeTalkComment(params.toString(), listener);
		}
	}

	/**
	 * 通过员工id查看动态
	 */
	public static void startWithEmployee(Context mContext, EmployeeDto employee, String id, DynamicEnum type) {
		// readIntent reads the mode code and id extras. The employee extra is optional, and
		// initHeader and buildTalkUrl look for it by key.
		Intent intent = new Intent(mContext, DynamicsActivity.class);
		intent.putExtra("DynamicEnum_code_extra", type.getCode());
		intent.putExtra("mId_extra", id);
		if (employee != null) {
			intent.putExtra("employee_extra", employee);
		}
		mContext.startActivity(intent);
	}

	/**
	 * 通过id查看动态
	 */
	public static void startWithId(Context mContext, String id, DynamicEnum type) {
		startWithEmployee(mContext, null, id, type);
	}

	public static void start(Context mContext, DynamicEnum type) {
		// Passes a null id, so buildTalkUrl adds no SenderId or CompanyId filter from targetId.
		startWithId(mContext, null, type);
	}

	private void readIntent(Intent intent) {
		// Falls back to PERSONAL_FRIENDS when no mode code was supplied.
		dynamicType = DynamicEnum.valueOf(intent.getIntExtra("DynamicEnum_code_extra", DynamicEnum.PERSONAL_FRIENDS.getCode()));
		targetId = intent.getStringExtra("mId_extra");
	}

	private void initHeader(final MineGroupHolder holder) {
		// The header has its own horizontal list for the group strip, separate from the feed list.
		MyRecyclerView recyclerView = holder.getGroupRecycler();
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		//获取分组列表
		groups = GroupHelper.getGroupList(isPersonalMode());
		final HorizontalGroupAdapter groupAdapter = new HorizontalGroupAdapter(groups);
		// Picking a group marks it selected, stores its id and reloads the feed from page 0 with
		// the new filter.
		groupAdapter.setListener(new HorizontalGroupAdapter.OnHorizontalGroupClickListener() {
			@Override
			public void onItemClick(Object item, int index) {
				BaseGroup group = (BaseGroup) item;
				GroupHelper.selectGroup(groups, index);
				groupAdapter.setItems(groups);
				groupId = group.Id;
				if (index == 0) {
					groupSelected = false;      //不选择任何组
				} else {
					groupSelected = true;
				}
				reloadTalks();
			}
		});
		recyclerView.setAdapter(groupAdapter);
		// Filtering runs after setAdapter and replaces groups with the filtered copy, so the click
		// handler's index and the adapter items match.
		if (dynamicType == DynamicEnum.PERSONAL_SELF) {
			//个人自己时过滤掉两个固定id的分组
			List<BaseGroup> groupList = new ArrayList<>();
			for (BaseGroup group : groups) {
				// Groups with an empty id are kept; only the two fixed ids are dropped.
				if (TextUtils.isEmpty(group.Id) || (!group.Id.equals("00000000-0000-0000-0000-000000000000")
						&& !group.Id.equals("00000000-0000-0000-0000-000000000001"))) {
					groupList.add(group);
				}
			}
			groups = groupList;
			groupAdapter.setItems(groups);
		} else if (dynamicType == DynamicEnum.PERSONAL_FRIENDS) {
			//好友广播第一项改为全部
			groups.get(0).Name = "全部";
			groupAdapter.setItems(groups);
		}
		// Sets up the header content and the portrait and info taps for each mode.
		switch (dynamicType) {
			case PERSONAL_COLLEAGUE:
				//个人同事
				recyclerView.setVisibility(View.GONE);
				// Without an employee extra the colleague header keeps its default content and no
				// tap handlers.
				if (intent.hasExtra("employee_extra")) {
					final EmployeeDto employeeDto = (EmployeeDto) intent.getSerializableExtra("employee_extra");
					titleBar.setRightTxtTitle("发布", employeeDto.Name);
					showEmployeeInfo(holder, employeeDto);
					if (employeeDto != null) {
						AppLog.logTest("toJson: " + JsonUtils.toJson(employeeDto, EmployeeDto.class));
					}
					holder.getMineInfoView().setDelegate(new MineInfoView.MineInfoViewDelegate() {
						@Override
						public void onPortraitClick(String portrait) {
							//点击头像开启聊天
							ApiHelper2.openChatDetail(mContext, mHandler, employeeDto.Id);
						}

						@Override
						public void onInfoClick() {
							ApiHelper2.openChatDetail(mContext, mHandler, employeeDto.Id);
						}
					});
				}
				break;
			case PERSONAL_SELF:
			case PERSONAL_FRIENDS:
				//个人自己或者好友
				recyclerView.setVisibility(View.VISIBLE);
				MemberV1_1Dto myInfo = UserSession.getMember();
				final EmployeeDto employeeDto = UserSession.getEmployee();
				showSelfInfo(holder, myInfo, employeeDto);
				UserSession.getEmployee();
				// The background is loaded at screen width by 200dp only when a background url is
				// set.
				if (myInfo != null && !TextUtils.isEmpty(myInfo.VisualizationImgUrl)) {
					asyncImageLoader.display(holder.getBgImg(), myInfo.VisualizationImgUrl,
							asyncImageLoader, mContext, ScreenUtil.screenWidth, ScreenUtil.dip2px(200));
				}
				// Tapping the background starts the change flow: photo menu, capture, upload,
				// save.
				holder.getBgImg().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						showPhotoMenu();
					}
				});
				holder.getMineInfoView().setDelegate(new MineInfoView.MineInfoViewDelegate() {
					@Override
					public void onPortraitClick(String portrait) {
						//点击头像查看自己的动态
						DynamicsActivity.startWithEmployee(mContext, employeeDto, employeeDto.Id, DynamicEnum.PERSONAL_SOMEONE);
					}

					@Override
					public void onInfoClick() {
					}
				});
				break;
			case PERSONAL_SOMEONE:
				//个人别人
				recyclerView.setVisibility(View.GONE);
				if (intent.hasExtra("employee_extra")) {
					final EmployeeDto employeeDto2 = (EmployeeDto) intent.getSerializableExtra("employee_extra");
					titleBar.setRightTxtTitle("发布", employeeDto2.Name);
					showEmployeeInfo(holder, employeeDto2);
					if (employeeDto2 != null) {
						AppLog.logTest("toJson: " + JsonUtils.toJson(employeeDto2, EmployeeDto.class));
					}
					holder.getMineInfoView().setDelegate(new MineInfoView.MineInfoViewDelegate() {
						@Override
						public void onPortraitClick(String portrait) {
							//点击头像，自己的时候看资料，别人的时候开启聊天
							EmployeeDto myInfo = UserSession.getEmployee();
							// The sender is compared with the current employee. A match opens the
							// profile screen; anyone else opens a chat.
							if (myInfo != null && employeeDto2.Id.equals(myInfo.Id)) {
								PersonalActivity.start(mContext, myInfo.User, myInfo);
							} else {
								ApiHelper2.openChatDetail(mContext, mHandler, employeeDto2.Id);
							}
						}

						@Override
						public void onInfoClick() {

						}
					});
				}
				break;
			case ENTERPRISE_SOMEONE:
				//企业别人
				if (intent.hasExtra("employee_extra")) {
					//先显示本地缓存
					EmployeeDto employeeDto2 = (EmployeeDto) intent.getSerializableExtra("employee_extra");
					showEmployeeCompany(holder, employeeDto2);
				} else if (intent.hasExtra("company_extra")) {
					CompanyV1_1Dto companyInfo = (CompanyV1_1Dto) intent.getSerializableExtra("company_extra");
					showCompanyInfo(holder, companyInfo);
				}
				break;
			// ENTERPRISE_SELF falls through, so both modes show the current employee's company.
			case ENTERPRISE_SELF:
				//企业自己
			case ENTERPRISE_FRIENDS:
				//企业朋友
				showEmployeeCompany(holder, UserSession.getEmployee());
		}
	}

	/**
	 * 展示公司信息
	 */
	private void showCompanyInfo(MineGroupHolder holder, CompanyV1_1Dto companyInfo) {
		// Switches the header to the company view. A null company leaves the previous name and
		// logo in place.
		holder.getMineInfoView().setVisibility(View.GONE);
		holder.getEntView().setVisibility(View.VISIBLE);
		if (companyInfo != null) {
			holder.getBrandName().setText(companyInfo.BrandName);
			asyncImageLoader.display(holder.getBrandImg(), companyInfo.LogoUrl, asyncImageLoader, mContext);
		}
	}

	/**
	 * 在企业头显示员工所在公司信息
	 */
	private void showEmployeeCompany(final MineGroupHolder holder, EmployeeDto employee) {
		// With no employee object the company view is shown empty.
		if (employee == null) {
			//企业出现，但是自己没有员工对象
			holder.getMineInfoView().setVisibility(View.GONE);
			holder.getEntView().setVisibility(View.VISIBLE);
		} else {
			//企业出现，但是有员工对象
			if (!TextUtils.isEmpty(employee.CompanyId)) {
				// When a company id exists, the cached employee.Company is shown now and the
				// fetched company replaces it when the request returns.
				holder.getMineInfoView().setVisibility(View.GONE);
				holder.getEntView().setVisibility(View.VISIBLE);
				//最新的公司信息
				ApiRequests.getCompany(employee.CompanyId, new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
					@Override
					public void onResult(HttpResult netResult) {
					}

					@Override
					public void onResult(Object result) {
						CompanyV1_1Dto companyInfo = (CompanyV1_1Dto) result;
						showCompanyInfo(holder, companyInfo);
					}
				}));
			}
			//先展示本地缓存
			showCompanyInfo(holder, employee.Company);
		}
	}

	/**
	 * 展示个人信息
	 */
	private void showSelfInfo(MineGroupHolder holder, MemberV1_1Dto myInfo, EmployeeDto employeeDto) {
		// Shows the personal info view. With a null employee the view is made visible but not
		// bound.
		holder.getMineInfoView().setVisibility(View.VISIBLE);
		holder.getEntView().setVisibility(View.GONE);
		if (employeeDto != null) {
			holder.getMineInfoView().setColorWhite();
			holder.getMineInfoView().bindEmployeeWithMember(employeeDto, myInfo);
		}
	}

	private void uploadImage(final File file, final Bitmap bitmap) {
		// The loading dialog stays up through the token request, the upload and saveBackground. It
		// is dismissed in saveBackground's success callback, by ResultDispatcher when a request
		// fails, or when the upload fails.
		LoadingDialog.show(mContext, false);
		//获取上传token
		ApiRequests.getQiniuUploadToken(new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {

			@Override
			public void onResult(HttpResult netResult) {
			}

			@Override
			public void onResult(Object result) {
				// The token from the response is passed on to authorise the upload.
				String token = ((QiniuToken) result).Token;
				uploadToQiniu(file, bitmap, token);
			}
		}));
	}

	private void uploadToQiniu(final File file, final Bitmap bitmap, String token) {
		// The options only log upload progress; the other values are left null or false.
		UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {

			@Override
			public void progress(String key, double percent) {
				AppLog.logHttp("七牛上传progress:" + percent);
			}
		}, null);
		// A new file name is generated as the storage key; on success that key is turned into a
		// public url by getFileUrl.
		QiniuUploaderFactory.getInstance().buildUploadManager().put(file, ApiHelper2.newImageFileName(), token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				// On failure the loading dialog opened in uploadImage is dismissed and the flow
				// stops before saveBackground.
				if (info == null || !info.isOK()) {
					LoadingDialog.dismissOnHandler(mHandler);
					return;
				}
				final String fileUrl = ApiHelper2.getFileUrl(key);
				saveBackground(fileUrl, bitmap);
			}
		}, options);
	}

	/**
	 * 删除动态
	 */
	private void deleteTalk(final String talkId, final int position) {
		// The row is only removed after the server confirms, as described below.
		ApiRequests.deleteEmployeeTalk(talkId, new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {

			@Override
			public void onResult(HttpResult netResult) {
			}

			@Override
			public void onResult(Object result) {
				//从列表中删除该动态
				ToastUtils.showToast(mContext, "成功删除了动态");
				// position was captured when the delete was tapped and may be stale, so the item
				// is found by its id only after the server confirms.
				for (int i = 0; i < talks.size(); i++) {
					if (TextUtils.equals(talkId, talks.get(i).Id)) {
						talks.remove(i);
						break;
					}
				}
				// setItems redraws the whole list after the removal.
				adapter.setItems(talks);
			}
		}));
	}

	private void saveBackground(final String backgroundUrl, final Bitmap bitmap) {
		// Sends the new background url together with the current member's Id through fetchData.
		JSONObject params = new JSONObject();
		try {
			params.put("VisualizationImgUrl", backgroundUrl);
			params.put("Id", UserSession.getMember().Id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiHelper2.fetchData(mContext, mHandler, params.toString(), new ResultDispatcher.ResultListener() {
			@Override
			public void onResult(HttpResult netResult) {
			}

			@Override
			public void onResult(Object result) {
				LoadingDialog.dismissOnHandler(mHandler);
				// The background view is taken from the adapter's header, so the new image appears
				// without reloading the header.
				ImageView backgroundView = ((MineGroupHolder) adapter.getHeaderHolder()).getBgImg();
				if (backgroundView != null) {
					asyncImageLoader.display(backgroundView, backgroundUrl, asyncImageLoader, mContext, ScreenUtil.screenWidth, ScreenUtil.dip2px(200));
				}
				ToastUtils.showToast(mContext, "修改背景成功");
				// Updates the cached member so later headers use the new url, then tells profile
				// listeners about the change.
				MemberV1_1Dto myInfo = UserSession.getMember();
				myInfo.VisualizationImgUrl = backgroundUrl;
				UserSession.setMember(myInfo);
				ListenerHub.getProfileListener().onProfileChanged();
			}
		});
	}

	/**
	 * 显示员工信息
	 */
	private void showEmployeeInfo(MineGroupHolder holder, EmployeeDto employee) {
		holder.getMineInfoView().setVisibility(View.VISIBLE);
		holder.getEntView().setVisibility(View.GONE);
		// The header is filled from a fresh fetch rather than from the passed-in employee's
		// fields.
		if (employee != null) {
			loadEmployeeHeader(employee.Id, holder);
		}
	}

	private void loadEmployeeHeader(String employeeId, final MineGroupHolder holder) {
		// The id is followed by a fields query so the response includes Company and User, which
		// the background url needs.
		ApiRequests.getEmployee(employeeId + "?fields=Company,User", new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {

			@Override
			public void onResult(HttpResult netResult) {
			}

			@Override
			public void onResult(Object result) {
				EmployeeDto employee = (EmployeeDto) result;
				holder.getMineInfoView().setColorWhite();
				holder.getMineInfoView().bindEmployee(employee);
				if (employee.User != null && !TextUtils.isEmpty(employee.User.VisualizationImgUrl)) {
					asyncImageLoader.display(holder.getBgImg(), employee.User.VisualizationImgUrl,
							asyncImageLoader, mContext, ScreenUtil.screenWidth, ScreenUtil.dip2px(200));
				} else {
					// Without a user background url a bundled default image is shown.
					holder.getBgImg().setImageResource(R.mipmap.aside_panel_hd_bg);
				}
			}
		}));
	}

	private void addCompanyTalks(List<CompanyTalk> feeds) {
		// Appends each company talk to the shared list as a BaseTalk.
		for (CompanyTalk talk : feeds) {
			talks.add(talk);
		}
	}

	/**
	 * 加载个人动态
	 *
	 * @param isRefresh 是否下拉刷新
	 */
	private void loadPersonalTalks(final boolean isRefresh, final int page) {
		// The failure overload makes sure the adapter exists, then stops the loading indicators
		// without redrawing the list.
		ApiRequests.getEmployeeTalks(buildTalkUrl(isRefresh, page), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {

			@Override
			public void onResult(HttpResult netResult) {
				if (adapter == null) {
					initAdapter();
				}
				RefreshUtils.finishLoadWithoutNotify(recyclerView, swipeRefresh, adapter);
			}

			@Override
			public void onResult(Object result) {
				// Dismisses any loading dialog on each successful response.
				LoadingDialog.dismissOnHandler(mHandler);
				List<EmployeeTalk> allTalks = (List<EmployeeTalk>) result;
				// An empty or null page means there is nothing more, so load more is disabled. On
				// a refresh the list is also cleared so the feed shows empty.
				if (allTalks == null || allTalks.isEmpty()) {
					//已加载完所有内容
					if (adapter == null) {
						initAdapter();
					}
					RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, swipeRefresh, adapter);
					if (isRefresh) {
						//当前没有内容，刷新adapter
						talks.clear();
						initAdapter();
					}
				} else {
					//刷新内容，刷新adapter
					if (isRefresh) {
						// A refresh replaces the list. A load more appends, then advances
						// pageIndex; for example pageIndex 0 asks for page 1 (Skip=10) and becomes
						// 1 on success.
						pageIndex = 0;
						talks.clear();
						addPersonalTalks(allTalks);
					} else {
						addPersonalTalks(allTalks);
						pageIndex++;
					}
					initAdapter();
					RefreshUtils.finishLoadAndNotify(recyclerView, swipeRefresh, adapter);
					// A page shorter than 10 is taken as the last one; for example 7 items are
					// shown and load more is then disabled.
					if (allTalks.size() < 10) {
						RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, swipeRefresh, adapter);
					}
				}
			}
		}));
	}

	private String buildTalkUrl(boolean isRefresh, int page) {
		// Builds only the query string passed to ApiRequests. The fields value lists the related
		// objects the server should include.
		StringBuffer url;
		if (isPersonalMode()) {
			url = new StringBuffer("?fields=Acl.Groups.Customers,Acl.Groups.Friends.Friend.User,Sender.User,Sender.Company,Images,Comments.Sender,Comments.ReplyTo.Sender");
			// meId is added only in personal mode.
			url.append("&meId=").append(myId);
		} else {
			url = new StringBuffer("?fields=Acl.Groups.Customers,Acl.Groups.Friends.Friend.User,Company,Sender.User,Sender.Company,Images,Comments.Sender,Comments.ReplyTo.Sender");
		}
		if (isRefresh) {
			//刷新
			url.append("&Skip=0&Take=").append(pageSize);
		} else {
			//加载更多
			url.append("&Skip=").append(page * pageSize).append("&Take=").append(pageSize);
		}
		switch (dynamicType) {
			case PERSONAL_SOMEONE:  //个人别人
				if (!TextUtils.isEmpty(targetId)) {
					//他人id
					url.append("&SenderId=").append(targetId);
				}
				if (!TextUtils.isEmpty(groupId)) {
					//好友分组
					url.append("&aclGroupId=").append(groupId);
				}
				break;
			case PERSONAL_SELF: //个人自己
				url.append("&SenderId=").append(myId);
				if (!TextUtils.isEmpty(groupId)) {
					url.append("&aclGroupId=").append(groupId);
				}
				//未选组时不显示组别
				if (!groupSelected) {
					// With the first group picked, HasAcl=false is added.
					url.append("&HasAcl=").append(false);
				}
				break;
			case PERSONAL_FRIENDS:  //个人朋友
				if (!TextUtils.isEmpty(groupId)) {
					//好友分组
					url.append("&OnlyFriend=true&friendGroupId=").append(groupId);
				}
				break;
			case PERSONAL_COLLEAGUE://个人同事
				// When the intent has an employee with an id, the query is rebuilt to only
				// SenderId and fields, dropping the paging and meId parts added above.
				EmployeeDto employee = (EmployeeDto) intent.getSerializableExtra("employee_extra");
				if (employee != null && !TextUtils.isEmpty(employee.Id)) {
					url = new StringBuffer();
					url.append("?SenderId=" + employee.Id);
					url.append("&fields=Acl.Groups.Customers,Acl.Groups.Friends.Friend.User,Sender.User,Sender.Company,Images,Comments.Sender,Comments.ReplyTo.Sender");
				}
				break;
			case ENTERPRISE_SELF:
				//企业自己，所属企业id
				url.append("&CompanyId=").append(UserSession.getCompanyId());
				break;
			case ENTERPRISE_FRIENDS:
				//企业朋友
				break;
			case ENTERPRISE_SOMEONE:
				//企业别人，他人所属企业id
				if (!TextUtils.isEmpty(targetId)) {
					url.append("&CompanyId=").append(targetId);
				}
				break;
		}
		return url.toString();
	}

	private void reloadTalks() {
		// Refreshes from page 0 in the current mode, then sets the title text for the friends and
		// self feeds.
		if (isPersonalMode()) {
			loadPersonalTalks(true, 0);
		} else {
			loadCompanyTalks(true, 0);
		}
		switch (dynamicType) {
			case PERSONAL_FRIENDS:
				titleBar.setRightTxtTitle("发布", "好友动态");
				break;
			case PERSONAL_SELF:
				titleBar.setRightTxtTitle("发布", "我的动态");
				break;
		}
	}

	/**
	 * 评论动态
	 * @param position 动态位置
	 */
	private void sendCompanyComment(final int position) {
		// Same as sendPersonalComment, but posts to the company comment endpoint.
		String content = commentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToast(mContext, "评论内容不能为空");
		} else {
			BaseTalk talk = talks.get(position);
			JSONObject params = new JSONObject();
			try {
				params.put("SenderId", myId);
				params.put("TalkId", talk.Id);
				params.put("Content", content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ResultDispatcher listener = new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {

				@Override
				public void onResult(HttpResult netResult) {
				}

				@Override
				public void onResult(Object result) {
					DialogUtil.hideSoftInput(mContext);
					EmployeeTalkCommentDto comment = (EmployeeTalkCommentDto) result;
					List<EmployeeTalkCommentDto> comments = talks.get(position).Comments;
					if (comments == null) {
						comments = new ArrayList<>();
					}
					comments.add(comment);
					talks.get(position).Comments = comments;
					adapter.notifyItemChanged(adapter.toAdapterPosition(position));
					commentLayout.setVisibility(View.GONE);
					commentEdit.setText("");
				}
			});
			ApiRequests.createCompanyTalkComment(params.toString(), listener);
		}
	}

	/**
	 * 回复企业动态
	 * @param position 动态位置
	 * @param commentPosition 评论位置
	 */
	private void sendCompanyReply(final int position, final int commentPosition) {
		// Same as sendPersonalReply, but posts to the company comment endpoint.
		String content = commentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToast(mContext, "回复内容不能为空");
		} else {
			BaseTalk talk = talks.get(position);
			JSONObject params = new JSONObject();
			try {
				params.put("SenderId", myId);
				params.put("TalkId", talk.Id);
				params.put("ReplyToId", talk.Comments.get(commentPosition).Id);
				params.put("Content", content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ResultDispatcher listener = new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {

				@Override
				public void onResult(HttpResult netResult) {
				}

				@Override
				public void onResult(Object result) {
					DialogUtil.hideSoftInput(mContext);
					EmployeeTalkCommentDto comment = (EmployeeTalkCommentDto) result;
					BaseTalk talk = talks.get(position);
					int commentSize = talk.Comments.size();
					talk.Comments.add(commentSize, comment);
					adapter.notifyItemChanged(adapter.toAdapterPosition(position));
					commentLayout.setVisibility(View.GONE);
					commentEdit.setText("");
					commentEdit.setHint("");
				}
			});
			ApiRequests.createCompanyTalkComment(params.toString(), listener);
		}
	}

	private void addPersonalTalks(List<EmployeeTalk> feeds) {
		// Appends each employee talk to the shared list as a BaseTalk.
		for (EmployeeTalk talk : feeds) {
			talks.add(talk);
		}
	}

	private void initAdapter() {
		// The first call builds the adapter, inflates the header, runs initHeader and attaches
		// listeners, so the header appears after the first load response. Later calls only hand
		// the list to setItems.
		if (adapter == null) {
			adapter = new DynamicsAdapter(talks);
			View header = LayoutInflater.from(mContext).inflate(R.layout.header_dynamic, recyclerView, false);
			headerHolder = new MineGroupHolder(header);
			initHeader(headerHolder);
			adapter.setHeaderHolder(headerHolder);
			adapter.setListener(new DynamicsAdapter.OnDynamicActionListener() {
				@Override
				public void onHeadClick(Object item, int posi) {
					//点击头像打开发布者的动态
					if (isPersonalMode()) {
						EmployeeTalk talk = (EmployeeTalk) item;
						DynamicsActivity.startWithEmployee(mContext, talk.Sender, talk.SenderId, DynamicEnum.PERSONAL_SOMEONE);
					} else {
						CompanyTalk talk = (CompanyTalk) item;
						DynamicsActivity.startWithEmployee(mContext, talk.Sender, talk.CompanyId, DynamicEnum.ENTERPRISE_SOMEONE);
					}
				}

				@Override
				public void onImageClick(Object item, int itemPosi, int imagePosi) {
					BaseTalk talk = (BaseTalk) item;
					List<TalkImage> images = talk.Images;
					//查看大图
					MyImages images2 = new MyImages();
					images2.images = new ArrayList<>();
					for (TalkImage newImage : images) {
						MyImages.MyImage my_image = images2.new MyImage();
						my_image.height = ScreenUtil.screenHeight;
						my_image.width = ScreenUtil.screenWidth;
						// Removes the "?imageView2" processing suffix so the preview loads the
						// full image; for example "a.jpg?imageView2/1/w/200" becomes "a.jpg". It
						// overwrites the talk's stored path.
						int underline = newImage.OriginalPath.indexOf("?imageView2");
						if (underline != -1) {
							newImage.OriginalPath = newImage.OriginalPath.substring(0, underline);
						}
						my_image.url = newImage.OriginalPath;
						images2.images.add(my_image);
					}
					UIPreImageActivity.start(mContext, images2, imagePosi);
				}

				@Override
				public void onCommentClick(Object item, final int index, Object comment, final int inner) {
					//回复评论，输入栏显示
					commentLayout.setVisibility(View.VISIBLE);
					commentEdit.setTag(index);
					commentLayout.setTag(inner);
					EmployeeTalkCommentDto commentDto = (EmployeeTalkCommentDto) comment;
					commentEdit.setHint("回复" + commentDto.Sender.Name + ":");
				}

				@Override
				public void onOperClick(Object item, final int index) {
					// Tapping the same talk's action button again closes the input. Another talk
					// opens a plain comment, with the inner tag set to -1 and the text cleared.
					if ((int) commentEdit.getTag() == index) {
						//正在评论相同
						commentLayout.setVisibility(View.GONE);
						commentEdit.setTag(-1);
					} else {
						commentLayout.setVisibility(View.VISIBLE);
						commentEdit.setTag(index);
						commentLayout.setTag(-1);
						commentEdit.setHint("评论");
						commentEdit.setText("");
					}
				}

				@Override
				public void onCommentReply(Object item, int index, Object comment, int inner) {
					//打开评论者个人动态
					EmployeeTalkCommentDto emp = (EmployeeTalkCommentDto) comment;
					// Opens the feed of the comment's sender.
					DynamicsActivity.startWithEmployee(mContext, emp.Sender, emp.SenderId, DynamicEnum.PERSONAL_SOMEONE);
				}

				@Override
				public void onAclClick(Object item, int index) {
					BaseTalk baseTalk = (BaseTalk) item;
					if (baseTalk instanceof CompanyTalk) {
						//企业不做权限
					} else if (baseTalk instanceof EmployeeTalk) {
						EmployeeTalk employeeTalk = (EmployeeTalk) baseTalk;
						List<FriendGroup> groups = new ArrayList<>();
						// Each ACL group is converted to a FriendGroup for the group list screen.
						for (Object group : employeeTalk.Acl.Groups) {
							groups.add(ModelConverter.toFriendGroup(group));
						}
						AclGroupsActivity.start(mContext, groups);
					}
				}

				@Override
				public void onCommentLongClick(Object item, int index, Object comment, int inner) {
					//打开被回复者个人动态
					EmployeeTalkCommentDto emp = (EmployeeTalkCommentDto) comment;
					if (emp.ReplyTo != null) {
						DynamicsActivity.startWithEmployee(mContext, emp.ReplyTo.Sender, emp.ReplyTo.SenderId, DynamicEnum.PERSONAL_SOMEONE);
					}
				}

				@Override
				public void onDeleteClick(Object item, final int index) {
					//删除动态
					final BaseTalk employeeTalk = (BaseTalk) item;
					//弹出提示框确定
					ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
					confirmDialog.setMessage("确定删除该动态吗？");
					confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
						@Override
						public void onConfirm() {
							deleteTalk(employeeTalk.Id, index);
						}
					});
					confirmDialog.show();
				}
			});
			recyclerView.setAdapter(adapter);
		} else {
			adapter.setItems(talks);
		}
	}

	private void loadCompanyTalks(final boolean isRefresh, final int page) {
		// Mirrors loadPersonalTalks, using the company endpoint and CompanyTalk items.
		ApiRequests.getCompanyTalks(buildTalkUrl(isRefresh, page), new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {

			@Override
			public void onResult(HttpResult netResult) {
				if (adapter == null) {
					initAdapter();
				}
				RefreshUtils.finishLoadWithoutNotify(recyclerView, swipeRefresh, adapter);
			}

			@Override
			public void onResult(Object result) {
				LoadingDialog.dismissOnHandler(mHandler);
				List<CompanyTalk> allTalks = (List<CompanyTalk>) result;
				if (allTalks == null || allTalks.isEmpty()) {
					//已加载完所有内容
					if (adapter == null) {
						initAdapter();
					}
					RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, swipeRefresh, adapter);
					if (isRefresh) {
						//当前没有内容，刷新adapter
						talks.clear();
						initAdapter();
					}
				} else {
					//刷新内容，刷新adapter
					if (isRefresh) {
						pageIndex = 0;
						talks.clear();
						addCompanyTalks(allTalks);
					} else {
						addCompanyTalks(allTalks);
						pageIndex++;
					}
					initAdapter();
					RefreshUtils.finishLoadAndNotify(recyclerView, swipeRefresh, adapter);
					if (allTalks.size() < 10) {
						RefreshUtils.finishLoadAndDisableLoadMore(recyclerView, swipeRefresh, adapter);
					}
				}
			}
		}));
	}

	/**
	 * 判断是是否是个人模式
	 */
	private boolean isPersonalMode() {
		// A missing mode counts as personal, matching readIntent's default.
		if (dynamicType == null) {
			return true;
		}
		if (dynamicType == DynamicEnum.PERSONAL_SOMEONE
				|| dynamicType == DynamicEnum.PERSONAL_FRIENDS
				|| dynamicType == DynamicEnum.PERSONAL_SELF
				|| dynamicType == DynamicEnum.PERSONAL_COLLEAGUE) {
			return true;
		}
		return false;
	}

	private void openAlbum() {
		Intent pickIntent = ImageIntentUtil.getPickImageIntent();
		// Album picks return with code 1003 in onActivityResult.
		startActivityForResult(pickIntent, 1003);
	}

	private void takePhoto() {
		Intent takeIntent = ImageIntentUtil.getTakePhotoIntent(imageDir);
		// The camera writes to imageDir and returns with code 1004.
		startActivityForResult(takeIntent, 1004);
	}

	/**
	 * 显示拍照/相册选项
	 */
	private void showPhotoMenu() {
		// Offers camera or album for the new background.
		List<Object> items = new ArrayList<>();
		items.add(ListOperEnum.TAKE_PHOTO);
		items.add(ListOperEnum.PICK_PHOTO);
		ListOperDialog dialog = new ListOperDialog(mContext, items);
		dialog.setListener(new ListOperDialog.ListOperListener() {
			@Override
			public void onSelect(Object item) {
				ListOperEnum listEnum = (ListOperEnum) item;
				switch (listEnum) {
					case TAKE_PHOTO:
						takePhoto();    //拍照获取图片
						break;
					case PICK_PHOTO:
						openAlbum();    //打开相册获取图片
						break;
				}
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		super.onActivityResult(requestCode, resultCode, intentData);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1003:
					//相册选择背景图片
					Uri uri = intentData.getData();                             // 获取图片uri
					// The picked image is copied through AvatarLoader, then decoded from imageDir
					// and scaled to screen width by 200dp.
					AvatarLoader.copyPickedImage(this, uri);
					Bitmap bitmap = ImageUtil.decodeScaled(imageDir, ScreenUtil.screenWidth, ScreenUtil.dip2px(200));                            // 解析图片
					ImageSaver.saveBitmap(bitmap, "temp_pick.jpg");             // 保存压缩后的图片
					File selectFile = new File(CacheUtils.getPickImagePath());      // 压缩后的图片文件
					uploadImage(selectFile, null);                      // 上传图片到服务器
					break;
				case 1004:
					//相机取图片
					Bitmap bitmapTake = ImageUtil.decodeScaled(imageDir, ScreenUtil.screenWidth, ScreenUtil.dip2px(200));                            // 解析图片
					ImageSaver.saveBitmap(bitmapTake, "temp_take.jpg");         // 保存压缩后的图片
					// The upload reads the file at getTakePhotoPath. That path and the name given
					// to saveBitmap above have to stay in step.
					File takeFile = new File(CacheUtils.getTakePhotoPath());        // 压缩后的图片文件
					uploadImage(takeFile, null);                        // 上传图片到服务器
					break;
				// After publishing, the matching feed is reloaded from page 0.
				case selfRequestCode:
					loadPersonalTalks(true, 0);
					break;
				case friendRequestCode:
					loadCompanyTalks(true, 0);
					break;

			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_send:
				// role is the talk index and innerRole the comment index; -1 in innerRole selects
				// a plain comment, anything else a reply.
				int role = (int) commentEdit.getTag();
				int innerRole = (int) commentLayout.getTag();
				if (innerRole == -1) {
					//评论话题
					if (isPersonalMode()) {
						sendPersonalComment(role);
					} else {
						sendCompanyComment(role);
					}
				} else {
					//回复评论
					if (isPersonalMode()) {
						sendPersonalReply(role, innerRole);
					} else {
						sendCompanyReply(role, innerRole);
					}
				}
				break;
		}
	}

	@Override
	protected void onICreate(Bundle savedInstance) {
		super.onICreate(savedInstance);
		setContentView(R.layout.activity_dynamic);
		// Camera output path, later read back when the camera result returns.
		imageDir = CacheUtils.getTakePhotoPath();
		myId = UserSession.getEmployeeId();
		// The image loader is created before initViews and the header code that use it.
		asyncImageLoader = ImageManager.createLoader(mContext);
		intent = getIntent();
		// The mode must be known before reloadTalks builds the query and picks the endpoint.
		readIntent(intent);
		initViews();
		//加载动态数据
		reloadTalks();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent replaces the stored one, so header setup and query building read the new
		// extras.
		this.intent = intent;
		readIntent(intent);
		// The group filter from the previous intent is cleared before reloading.
		groupId = null;
		groupSelected = false;
		reloadTalks();
		// The header is rebuilt on the existing holder for the new mode.
		initHeader(headerHolder);
		// Scrolls to the top so the new feed starts at its header.
		recyclerView.scrollToPosition(0);
	}
}
