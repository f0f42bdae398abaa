/*
 * Collects the server addresses the app calls, all built from one host. Host is read once from the
 * weike.host system property, with a fixed default, and is not a compile-time constant. Every path
 * is therefore computed when the interface is first initialized, and later changes to the property
 * have no effect. Endpoints share BasePath and differ only in their trailing segment, while images
 * come from a separate root. Interface fields are implicitly public, static and final, so the
 * mixed modifiers below change nothing.
 */
package com.obbetor.cly.microgramlifes.port;

/**
 * Every endpoint sits under user/ except getToken, which uses member/. getLabelDetailPath and
 * getMemberByTagPath resolve to the same URL, while getOrderByMember and getOrderByMemberPath
 * differ by the trailing 2.
 */
public interface URL_P {

	// 服务器地址，可由系统属性 weike.host 改写
	public final String Host = System.getProperty("weike.host", "203.0.113.10:8080");

	public final String BasePath = "http://" + Host + "/weike-interface/";

	/**
	 * Image URLs live under /sys/images/ on the same host, outside the weike-interface root, so
	 * they are never built from BasePath.
	 */
	public final String ImageBasePath = "http://" + Host + "/sys/images/";

	// 登录
	String LoginPath = BasePath + "user/login";
	// 密码修改
	public static final String PwdSettingPath = BasePath
			+ "user/updatePassword";
	// 添加好友
	String addFriendPath = BasePath + "user/updateFriendsByUserId";
	//拒绝添加的好友
	String refuseFriendPath = BasePath + "user/updateFriendsByUserId2";
	// 通过手机号更新好友
	String updateFriendsByPhonePath = BasePath + "user/updateFriendsByPhone";
	// 验证是否为正式会员
	public final String checkUserMemberPath = BasePath
			+ "user/checkUserMember";
	// 新的朋友
	public final String newfriendPath = BasePath
			+ "user/getFriendsByUserId";
	// 创建标签
	public final String createTagPath = BasePath
			+ "user/createTag";
	// 提现生成
	public final String createUserWithdrawalPath = BasePath
			+ "user/createUserWithdrawal";
	// 标签删除
	public final String deleteLabelPath = BasePath
			+ "user/deleteTag";
	// 我的账户
	public static final String getAccountByUserIdPath = BasePath
			+ "user/getAccountByUserId";
	// 我的账户（余额流水）
	public static final String getAccountsPath = BasePath
			+ "user/getAccounts1";
	// 手机促销活动
	public static final String getActiveByMemberIdPath = BasePath
			+ "user/getActiveByMemberId";
	// 标签详情
	public final String getLabelDetailPath = BasePath
			+ "user/getMemberByTag";
	// 通过职位等级查询会员信息
	public static final String getMemberByLevelPath = BasePath
			+ "user/getMemberByLevel";
	// 微克圈标签分组查询微客圈
	public final String getMemberByTagPath = BasePath
			+ "user/getMemberByTag";
	// 个人团队微客圈员工详情
	String getMemberDetailByLevelPath = BasePath
			+ "user/getMemberDetailByLevel";
	// 查询发展会员信息
	public final String getMemberInfoPath = BasePath
			+ "user/getMemberInfo";
	// 查询发展会员信息
	public final String getMemberTrackLeaderPath = BasePath
			+ "user/getMemberTrackLeader";
	// 通过账号或者手机查询会员信息
	public static final String getMembersByPhonePath = BasePath
			+ "user/getMembersByPhone";
	// 根据所选择的标签查询标签会员
	public final String getUserTagMemberPath = BasePath
			+ "user/getUserTagMember";
	// 查询工作动态
	public static final String getWeikeNewsByUserPath = BasePath
			+ "user/getWeikeNewsByUser";
	// 增加会员的地址点
	public final String saveLocationPath = BasePath
			+ "user/saveUserLocation";
	// 微克圈订单通知
	public static final String getWeikeNoticeByUserPath = BasePath
			+ "user/getWeikeNoticeByUser";
	/**
	 * No path here carries a query string, so any request data has to be added separately from
	 * these constants.
	 */
	public final String getUserTagsPath = BasePath + "user/getUserTags";
	//添加好友
	public final String getMembersByUserPath = BasePath
			+ "user/getMembersByUser";
	// 保存用户签到行踪点
	public final String saveUserTrackPath = BasePath
			+ "user/saveUserTrack";
	//用户活动轨迹
	public final String getUserTrackPath = BasePath
			+ "user/getUserTrack";
	//根据订单状态查询订单
	public final String getOrderByDatePath = BasePath
			+ "user/getOrderByDate";
	//标签修改
	public final String updateLabePath = BasePath
			+ "user/updateTag";
	//查询个人账户提现待审批表
	public final String getWithdrawalingsByUserIdPath = BasePath
			+ "user/getWithdrawalingsByUserId";
	//个人账户提现审批发起方查询
	public final String getWithdrawalingsByIdPath = BasePath
			+ "user/getWithdrawalingsById";
	//通过该下线获取订单列表
	public final String getOrderByMember = BasePath
			+ "user/getOrderByMember";

	//获取融云token
	public final String getToken=BasePath
			+"member/getToken";
	// 查询我的订单详情
	public final static String getOrderDetailByUserPath = BasePath
			+ "user/getOrderDetailByUser";
	// 根据下级id查询订单
	public final static String getOrderByMemberIdPath = BasePath
			+ "user/getOrderByMemberId";
	// 查询我的信息
	public final static String  getUserInfoPath = BasePath
			+ "user/getUserInfo";
	// 根据下级用户手机号等信息查询订单
	public static final String getOrderByMemberPath = BasePath
			+ "user/getOrderByMember2";

	//删除比更新订单明细
	public final static String updateOrderDetailPath = BasePath
			+ "user/updateOrderDetail";

	// 微克详情
	public final static String getWeikeDetaiPath = BasePath
			+ "user/getWeikeDetai";
	
	//更改通知状态
	public final static String updateNoticePath = BasePath
			+ "user/updateNotice";

	//获取团队人数
	public final static String getTeamUserPath = BasePath
			+ "user/getTeamUser";

	//查询直接人数和非直接人数
	public final static String getNumberFirstPagePath = BasePath
			+ "user/getNumberFirstPage";

}
