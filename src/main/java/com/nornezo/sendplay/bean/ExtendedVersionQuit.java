/*
 * Builds, at construction time, a record of user, device and app identity strings, drawn from a
 * cookie-held MyInfo and from static UserInfo, SysInfo and SendPlayForJSON fields. The constructor
 * fixes the order: timestamp first, then user, then a reread of local and system data when the
 * IMEI still equals fifteen zeros, and only after that the copied device fields. Fields start as
 * "" and most setters turn null into "", but the setters for reserve fields three to five store
 * null unchanged.
 */
package com.nornezo.sendplay.bean;

import android.content.Context;

import com.nornezo.platform.bean.MyInfo;
import com.nornezo.platform.bean.SysInfo;
import com.nornezo.platform.bean.UserInfo;
import com.nornezo.platform.sys.SysInitial;
import com.nornezo.platform.util.StringUtils;
import com.nornezo.platform.util.UncodeTest;
import com.nornezo.platform.util.WasuLog;
import com.nornezo.sendplay.SendPlayForJSON;

public class ExtendedVersionQuit {

	public String TimeStamp = "";
	public String UserId = "";
	public String UserName = "";
	public String DeviceCode = "";
	public String MNC = "";
	public String PhoneNumber = "";
	public String Model = "";
	public String SimCode = "";
	public String SMS = "";
	public String UniqueId = "";
	public String SoftwareVersion = "";
	public String MainChannel = "";
	public String SecondChannel = "";
	public String ReserveFieldOne = "";
	public String ReserveFieldTwo = "";
	public String ReserveFieldThree = "";
	public String ReserveFieldFour = "";
	public String ReserveFieldFive = "";
	
	public ExtendedVersionQuit(Context context) {
		//将当时的时间戳记录下来
		String timeStamp = StringUtils.generateRefID();
		setTimeStamp(timeStamp);

		MyInfo myInfo = UncodeTest.getMyInfoCookie(context);

		// A missing cookie, a null user id and an empty user id all lead to an empty id and an
		// empty name.
		if (myInfo == null || myInfo.getUserID() == null || myInfo.getUserID().equals("")) {
			setUserId("");
			setUserName("");
		} else {
			setUserId(StringUtils.verifyStringNull(myInfo.getUserID()));
			setUserName(StringUtils.verifyStringNull(myInfo.getUserAccount()));
		}

		SysInitial sysInitial = new SysInitial(context);
		// UserInfo.imei must be non-null here because equals is called on it; the two reads run
		// only when it holds the all-zero value.
		if (UserInfo.imei.equals("000000000000000")) {
			WasuLog.i("Test", "UserInfo.imei is null");
			sysInitial.readLocalData();
			sysInitial.readSysData();
			WasuLog.i("Test", "UserInfo.imei is " + UserInfo.imei);
		}
		// These copies read the static fields after any reread above, so they reflect whatever
		// values that reread leaves behind.
		setDeviceCode(UserInfo.imei);
		setMNC(UserInfo.mnc);
		setModel(SysInfo.model);
		setPhoneNumber(UserInfo.phone_num);
		setSimCode(UserInfo.imsi);
		setSMS(UserInfo.sms_center_num);
		setSoftwareVersion(SysInfo.sw_rel_ver);
		
		// The stored timestamp is used when present; otherwise it is fetched from
		// getTimestamp(context). For example, timestamp "T1", imei "123" and imsi "456" give
		// "T1123456"; a null imei or imsi is added by Java string concatenation as the text
		// "null".
		if (SendPlayForJSON.timestamp == null) {
			setUniqueId(SendPlayForJSON.getTimestamp(context)+UserInfo.imei+UserInfo.imsi);
		} else {
			setUniqueId(SendPlayForJSON.timestamp+UserInfo.imei+UserInfo.imsi);
		}
		setMainChannel(SysInfo.sale_channel);
		setSecondChannel(SysInfo.sw_dev_ver);
		setReserveFieldOne("");
		setReserveFieldTwo("");
		// Unlike most setters, setReserveFieldThree stores null unchanged, so a null client_ver
		// stays null in this field.
		setReserveFieldThree(SysInfo.client_ver);
		setReserveFieldFive("");
		setReserveFieldFour("");
	}

	public String getReserveFieldThree() {
		return ReserveFieldThree;
	}

	public void setReserveFieldThree(String reserveFieldThree) {
		ReserveFieldThree = reserveFieldThree;
	}

	public String getReserveFieldFour() {
		return ReserveFieldFour;
	}

	public void setReserveFieldFour(String reserveFieldFour) {
		ReserveFieldFour = reserveFieldFour;
	}

	public String getReserveFieldFive() {
		return ReserveFieldFive;
	}

	public void setReserveFieldFive(String reserveFieldFive) {
		ReserveFieldFive = reserveFieldFive;
	}

	public String getReserveFieldOne() {
		return ReserveFieldOne;
	}

	public void setReserveFieldOne(String reserveFieldOne) {
		// Normalizes null to "" so that a value written through this setter never reads back as
		// null; reserve fields three to five lack this check.
		ReserveFieldOne = reserveFieldOne == null ? "" : reserveFieldOne;
	}

	public String getReserveFieldTwo() {
		return ReserveFieldTwo;
	}

	public void setReserveFieldTwo(String reserveFieldTwo) {
		ReserveFieldTwo = reserveFieldTwo == null ? "" : reserveFieldTwo;
	}

	public String getTimeStamp() {
		return TimeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp == null ? "" : timeStamp;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId == null ? "" : userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName == null ? "" : userName;
	}

	public String getDeviceCode() {
		return DeviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		DeviceCode = deviceCode == null ? "" : deviceCode;
	}

	public String getMNC() {
		return MNC;
	}

	public void setMNC(String mNC) {
		MNC = mNC == null ? "" : mNC;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber == null ? "" : phoneNumber;
	}

	public String getModel() {
		return Model;
	}

	public void setModel(String model) {
		Model = model == null ? "" : model;
	}

	public String getSimCode() {
		return SimCode;
	}

	public void setSimCode(String simCode) {
		SimCode = simCode == null ? "" : simCode;
	}

	public String getSMS() {
		return SMS;
	}

	public void setSMS(String sMS) {
		SMS = sMS == null ? "" : sMS;
	}

	public String getUniqueId() {
		return UniqueId;
	}

	public void setUniqueId(String uniqueId) {
		UniqueId = uniqueId == null ? "" : uniqueId;
	}

	public String getSoftwareVersion() {
		return SoftwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		SoftwareVersion = softwareVersion == null ? "" : softwareVersion;
	}

	public String getMainChannel() {
		return MainChannel;
	}

	public void setMainChannel(String mainChannel) {
		MainChannel = mainChannel == null ? "" : mainChannel;
	}

	public String getSecondChannel() {
		return SecondChannel;
	}

	public void setSecondChannel(String secondChannel) {
		SecondChannel = secondChannel == null ? "" : secondChannel;
	}
}
