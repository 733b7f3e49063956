/*
 * Maps numeric result codes to English display text. The table is one static HashMap that every
 * constructor call replaces and refills, so the lazily created getInstance object and any directly
 * built instance read the same data. getMessage returns the stored text, or an empty string. It
 * returns empty both for codes stored with empty text and for codes not in the table, so callers
 * cannot tell those two cases apart.
 */
package basic.common.util;

import java.util.HashMap;

public class ErrorMessages {
	private static final String			TAG			= "an";

	/**
	 * This map is static and reassigned by each constructor call. Building any instance therefore
	 * swaps in a fresh, full table for every user of the class.
	 */
	private static HashMap<Integer, String>	messages;

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static ErrorMessages		instance	= null;


	public ErrorMessages() {
		messages = new HashMap<Integer, String>();
		initMessages();
	}

	public static ErrorMessages getInstance() {
		if (instance == null) {
			instance = new ErrorMessages();
		}
		return instance;
	}


	public String getMessage(int recCode) {
		String message = "";
		// A throwaway instance is enough here, because its constructor assigns the static table;
		// the object itself is discarded.
		if (messages == null) {
			new ErrorMessages();
		}
		// Text is returned only when StringUtils.isNotEmpty accepts it. For example, 5001 gives
		// "Please login first", while 4000, stored as empty, gives the same empty string as a code
		// that was never stored.
		if (StringUtils.isNotEmpty(messages.get(recCode))) {
			message = messages.get(recCode);
		}
		String value = messages.get(recCode);
		return message;
	}

	private void initMessages() {

		// The constructor is this method's only caller and always passes a fresh map. Clearing
		// first still makes the table depend only on the entries below, whatever the map held
		// before.
		messages.clear();
		// 200 is stored with the text Success, and getMessage has no special case for it.
		messages.put(200, "Success");
		// Codes stored with an empty string, like this run from 4000 to 4008, reach callers as an
		// empty message, the same as unknown codes. Putting text in the entry is all it takes for
		// that code to show a message.
		messages.put(4000, "");
		messages.put(4001, "");
		messages.put(4002, "");
		messages.put(4003, "");
		messages.put(4004, "");
		messages.put(4005, "");
		messages.put(4006, "");
		messages.put(4007, "");
		messages.put(4008, "");
		messages.put(500, "");
		messages.put(5001, "Please login first");// "请先登录"
		// 5002 and 5003 share one text, so the message alone does not tell the two codes apart.
		messages.put(5002, "Your IP is abnormal");//您的IP异常
		messages.put(5003, "Your IP is abnormal");//您的IP异常
		messages.put(5005, "");
		messages.put(5006, "Please try again later"); // 请稍后再试
		messages.put(5007, "More than one delivery in a day");//每天只能被投递一次
		messages.put(5008, "");
		messages.put(5009, "");
		messages.put(6001, "");
		messages.put(6003, "");
		messages.put(6004, "");
		messages.put(6101, "");
		// 6105 reuses the same try-again text as 5006.
		messages.put(6105, "Please try again later");
		messages.put(6106, "The password cannot be the same as last time.");// 密码不能与上次相同
		messages.put(7000, "");
		messages.put(7001, "");
		messages.put(7002, "");
		messages.put(7003, "Wait audit");// "等待审核"
		messages.put(7004, "Exchange failed");// "兑换失败"
		messages.put(7005, "WeChat unknown error code");// "微信未知错误码"
		messages.put(7006, "The maximum number of exchanges has been reached today");// "已达到当天最大兑换笔数"
		messages.put(7007, "The exchange amount has reached the ceiling today");// "今日兑换金额已达上限"
		//当天Token的ID生成量已经到达上限
		messages.put(7008, "Has reached the maximum of one-day tokens");
		//好友贡献Token收益上限1000000
		messages.put(7009, "Friend contribution tokens income limit 1000000");
		//好友贡献Token收益一天上限为5000
		messages.put(7010, "Friends contribute tokens, one-day upper limit of 5000");
		//商品价值为0
		messages.put(7011, "Commodity value is 0");
		// 7012 and 7013 both describe the threshold of 1000: the amount must be a multiple of it
		// and must not be below it.
		messages.put(7012, "Must be a multiple of 1000");
		messages.put(7013, "Not less than 1000");
		messages.put(7014, "The number of tokens has exceeded the unit price");
		messages.put(7015, "Failed to generate WeChat order");
		messages.put(7016, "");
		messages.put(7017, "");
		messages.put(7018, "");
		messages.put(7019, "");
		messages.put(7020, "Audit failed");// "审核未通过"
		messages.put(7021, "Waiting for the audit...");//正在等待中审核...
		messages.put(7022, "Please do not repeat the exchange");//请勿重复兑换
		messages.put(7023, "There are unprocessed applications, please do not repeat");//有未处理的申请，请勿重复
		//无法一次性全部扣除Token
		messages.put(7024, "Tokens are not allowed to be deducted in full");
		messages.put(7026, "Exchange anomaly");// "兑换异常"
		messages.put(7027, "You have already redeemed");// "你已兑换"
		// The leading space is part of the stored text and is returned as is.
		messages.put(7050, " Account malformed");
		messages.put(7051, "Account is not allowed to be empty");
		messages.put(7052, "User identity invalid");
		//"提现要素缺失"
		messages.put(7053, "Withdrawal element missing");
		//elementId是无效的
		messages.put(7054, "ElementId is invalid");
		//提现金额为不允许
		messages.put(7055, "Wthdrawal amount is not allowed");
		// The limit of 20 appears only in this text; nothing in this class checks amounts.
		messages.put(7056, "Amount greater than 20");
		//当天提现次数已达上限
		messages.put(7057, "The withdrawal limit has been reached today");
		messages.put(7058, "There is a withdrawal under processing");
		messages.put(7059, "Gold coin shortage");
		messages.put(8000, "");
		messages.put(8001, "");
		messages.put(8002, "");
		messages.put(8003, "");
		messages.put(8004, "");
		messages.put(8005, "");
		messages.put(8006, "");
		messages.put(8007, "");
		messages.put(8008, "");
		messages.put(8009, "");
		messages.put(8010, "");
		messages.put(8011, "");
		messages.put(8012, "");
		messages.put(8013, "");
		messages.put(8014, "");
		messages.put(8015, "");
		messages.put(8016, "");
		messages.put(8017, "");
		messages.put(8018, "");
		messages.put(8019, "");
		messages.put(8020, "");
		messages.put(8021, "");
		messages.put(8022, "");
		messages.put(8023, "");
		messages.put(8024, "");
		messages.put(8025, "");
		messages.put(8026, "");
		messages.put(8027, "");
		messages.put(8028, "");
		messages.put(8029, "");
		messages.put(8030, "");
		messages.put(8031, "");
		messages.put(8032, "");
		messages.put(8033, "");
		messages.put(8034, "");
		messages.put(8035, "");
		messages.put(8036, "");
		messages.put(8037, "");
		messages.put(8038, "");
		messages.put(8039, "");
		messages.put(8040, "");
		messages.put(8041, "");
		messages.put(8042, "");
		messages.put(8043, "");
		messages.put(8044, "");
		// In the run from 8000 to 8058, only 8045 and 8055 carry text; every other code there
		// reaches the user as an empty message.
		messages.put(8045, "Incorrect invitation code, please enter the correct invitation code");//"邀请码不正确，请输入正确的邀请码"
		messages.put(8046, "");
		messages.put(8047, "");
		messages.put(8048, "");
		messages.put(8049, "");
		messages.put(8050, "");
		messages.put(8051, "");
		messages.put(8052, "");
		messages.put(8053, "");
		messages.put(8054, "");
		messages.put(8055, "Device unique identifier not acquired");// "无法获取设备唯一标识"
		messages.put(8056, "");
		messages.put(8057, "");
		messages.put(8058, "");
		messages.put(8101, "Error in mailbox format");// "邮箱格式错误"
		messages.put(8102, "");
		messages.put(8105, "logon failed");// "登录失败"
		messages.put(8109, "");
		messages.put(8110, "Incorrect code");//"验证码错误"
		messages.put(8112, "");
		messages.put(8113, "");
		messages.put(8114, "Image greater than 2MB");// "图片大于2M"
		messages.put(8115, "JPG PNG BMP files are only supported");//"仅只支持jpg png bmp文件"
		messages.put(8116, "");
		// 8117 and 8118 share the upload-failure text.
		messages.put(8117, "File upload failed");// "文件上传失败"
		messages.put(8118, "File upload failed");
		messages.put(8119, "Incorrect phone number format");// "手机号码格式错误"
		messages.put(8120, "Incorrect mailbox format");// "邮箱格式错误"
		messages.put(8200, "");
		messages.put(8201, "Incorrect password");// "密码错误"
		messages.put(8202, "");
		messages.put(8203, "Gold inadequate");// "金币不充足"
		messages.put(8204, "");
		//"用户每日任务-今日已加过任务"
		messages.put(8205, "User daily tasks - added today");
		messages.put(8206, "No mission today");// "今日无任务"
		messages.put(8207, "Task completed");// "任务已完成"
		messages.put(8208, "Received a reward");// "已领取奖励"
		messages.put(8209, "");
		messages.put(8210, "");
		messages.put(8211, "");
		messages.put(8212, "");
		messages.put(8213, "");
		messages.put(8215, "");
		messages.put(8216, "It's not your mission");//"不是您的任务"
		messages.put(8217, "Mission not completed");// "任务未完成"
		messages.put(8218, "Task refreshed");// "任务已刷新"
		messages.put(8219, "Already received");// "已领取"
		messages.put(8220, "");
		messages.put(8221, "");
		messages.put(8222, "");
		messages.put(8223, "");
		messages.put(8224, "");
		messages.put(8225, "");
		messages.put(8226, "");
		messages.put(8227, "");
		messages.put(8228, "");
		messages.put(8229, "");
		//登录验证失败,请重新登录
		messages.put(8230, "Login failed, please login again");
		// 8230 to 8232 all map to the same login-again text.
		messages.put(8231, "Login failed, please login again");
		messages.put(8232, "Login failed, please login again");
		messages.put(8233, "");
		messages.put(8234, "");
		messages.put(8235, "");
		messages.put(8236, "");
		messages.put(8237, "");
		messages.put(8238, "");
		//当天产生Token达到上限
		messages.put(8239, "The token has reached the upper limit today.");
		//当天库存不足
		messages.put(8240, "Insufficient inventory");
		//当天积分不足
		messages.put(8241, "Insufficient points");
		messages.put(8242, "");
		messages.put(8243, "Registered another account");
		messages.put(8244, "");
		messages.put(8245, "");
		messages.put(8246, "Please don't repeat collection");// "请勿重复收藏"
		messages.put(8247, "Please don't repeat follow");// "请勿重复关注"
		messages.put(8248, "Has become friend, please do not repeat the application");//"已成为好友，请勿重复申请"
		messages.put(8249, "Only one friend application can be initiated for the same user within one hour");//"同一用户在一小时内只能发起一次好友申请"
		messages.put(8250, "Non-friend relationship, unable to operate");// "非好友关系，无法操作"
		messages.put(8251, "");
		messages.put(8252, "Please don't repeat block");// "请勿重复黑名单"
		messages.put(8253, "The other side is not on the blocklist.");//"对方没有在黑名单"
		messages.put(8254, "Can't follow yourself");//"不能关注自己"
		messages.put(8255, "Can't add yourself");//"不能添加自己为好友"
		// 8265 is put here with text, out of numeric order, and put again further down with an
		// empty string. HashMap.put keeps the later value, so getMessage returns an empty string
		// for 8265.
		messages.put(8265, "No friend application record");//"没有好友申请记录"
		messages.put(8257, "");
		messages.put(8258, "Do not allow messages to be sent to yourself");// 不允许给自己发消息
		messages.put(8259, "");
		messages.put(8260, "");
		messages.put(8261, "");
		messages.put(8262, "");
		messages.put(8263, "");
		messages.put(8264, "Has already given a reward");// 已赠送过礼物
		// This empty value replaces the text stored for 8265 above, because a later put overwrites
		// an earlier one.
		messages.put(8265, "");
		messages.put(8266, "");
		messages.put(8267, "");
		messages.put(8268, "Can't report yourself");//"不能举报你自己"
		messages.put(8269, "");
		messages.put(8270, "Player is not in the blocklist");//"玩家不在黑名单中"
		messages.put(8271, "You have blocked each other");//"你们之间互相拉黑过了"
		messages.put(8272, "Upper limit");//"上限"
		messages.put(8273, "Please do not fill in your own invitation code");//"请勿填写自己的邀请码"
		messages.put(8274, "Did not add the other party to the non-interruptions");//"未添加对方为免打扰"
		messages.put(8275, "Don't add no interruptions over and over again");//"不要反复添加免打扰"
		messages.put(8276, "The phone number already exists");//电话号码已存在
		messages.put(8277, "");
		messages.put(8278, "");
		messages.put(8279, "Today's game revenue has reached the upper limit");//"今日游戏收益金额已达上限"
		messages.put(8280, "You have already bound the invitation code.");//"您已绑定了邀请码."
		messages.put(8281, "");
		messages.put(8282, "Unbound phone");//未绑定手机号
		messages.put(8283, "Unbound WeChat");//未绑定微信
		messages.put(8284, "");
		//已达本日兑换上限
		messages.put(8285, "The exchange limit has been reached");
		//Token库存不足
		messages.put(8286, "Token inadequate");
		//系统繁忙，请稍后再试
		messages.put(8287, "System is busy now,，Please try again later");
		//未开启
		messages.put(8288, "Unopened time");
		//抽奖次数已经用完
		messages.put(8289, "The draw has run out");
		//当前账户收益异常
		messages.put(8290, "Abnormal tokens");
		//1元提现只可以提现一次
		messages.put(8291, "The amount of 1 RMB can only be withdrawn once");
		messages.put(8292, "");
		messages.put(8293, "");
		//设备已绑定过邀请码
		messages.put(8294, "The device has been bound to the invitation code");
		//此账户已经绑定了其他账户
		messages.put(8295, "This account has been bound to another account.");
		//不允许填写玩家的邀请码
		messages.put(8296, "Plays are not allowed to write invitation codes");
		//剩余的不足4个小时
		messages.put(8297, "Less than 4 hours");
		//审批记录已提交
		messages.put(8298, "Approval record has been submitted");
		//邀请关系已存在
		messages.put(8299, "Code has been bound");
		//验证邀请码失败
		messages.put(8300, "Code verification failed");
		//分享之后才能兑换
		messages.put(8301, "Share before you can exchange");
		messages.put(8302, "You need to login for 7 days~");
		//请勿重复签到
		messages.put(8303, "Please don't sign in again");

		// 100 and 1006 share the text "User does not exist".
		messages.put(100, "User does not exist");
		messages.put(1001, "");
		messages.put(1002, "");
		messages.put(1003, "");
		messages.put(1004, "");
		//短信验证已过期
		messages.put(1005, "SMS verification has expired");
		messages.put(1006, "User does not exist");
		messages.put(1007, "");
		messages.put(1008, "");
		messages.put(1009, "");
		messages.put(1010, "");
		messages.put(1011, "");
		messages.put(1012, "");
		messages.put(1013, "");
		messages.put(1014, "");
		messages.put(1015, "");
		messages.put(1016, "");
		messages.put(1017, "");
		messages.put(1018, "");
		messages.put(1019, "");
		messages.put(1020, "");
		messages.put(1021, "");
		messages.put(1022, "Incorrect code，Please enter the correct code");
		messages.put(1023, "");
		messages.put(9991, "");
		messages.put(9992, "");
		messages.put(9993, "");

		// 4444 and 4441 share the system-upgrade text. Their place after the 1000 range does not
		// matter, because HashMap lookups ignore insertion order.
		messages.put(4444, "System upgrade , try again later");// "系统升级中,请稍后再试"
		messages.put(4441, "System upgrade , try again later");// "系统升级中,请稍后再试"

	}
}
