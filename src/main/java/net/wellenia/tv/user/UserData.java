/*
 * Holds one user's account and profile values as plain strings, with a getter and setter for each
 * and no validation, parsing or conversion in between.
 */
package net.wellenia.tv.user;

public class UserData {

	/**
	 * Only the ISP id starts as null; every other field starts as an empty string, so code reading
	 * an unset ISP id must handle null while the rest read as "".
	 */
	private String mISPId = null;
	private String mAccessToken = "";
	/**
	 * The expiry is kept as text; no number parsing or time unit is applied here.
	 */
	private String mExpiresIn = "";
	private String mUserId = "";
	private String mUserName = "";
	/**
	 * Password and check code are stored and returned exactly as given.
	 */
	private String mPassword = "";
	private String mCheckCode = "";
	private String mNickname = "";
	private String mGender = "";
	private String mHomeGage = "";
	private String mImageUrl = "";
	public void setISPId(String iSPId) {
		mISPId = iSPId;
	}
	public String getISPId() {
		return mISPId;
	}	
	
	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}
	public String getAccessToken() {
		return mAccessToken;
	}
	
	public void setExpiresIn(String expiresIn) {
		mExpiresIn = expiresIn;
	}
	public String getExpiresIn() {
		return mExpiresIn;
	}
	
	public void setUserId(String userId) {
		mUserId = userId;
	}
	public String getUserId() {
		return mUserId;
	}
	
	public void setUserName(String userName) {
		mUserName = userName;
	}
	public String getUserName() {
		return mUserName;
	}
	
	public void setCheckCode(String checkCode) {
		this.mCheckCode = checkCode;
	}
	public String getCheckCode() {
		return mCheckCode;
	}
	
	public void setPassword(String password) {
		mPassword = password;
	}
	public String getPassword() {
		return mPassword;
	}
	
	public void setNickname(String nickname) {
		mNickname = nickname;
	}
	public String getNickname() {
		return mNickname;
	}
	
	public void setGender(String gender) {
		mGender = gender;
	}
	public String getGender() {
		return mGender;
	}
	
	public void setHomeGage(String homeGage) {
		mHomeGage = homeGage;
	}
	public String getHomeGage() {
		return mHomeGage;
	}
	
	public void setImageUrl(String url) {
		mImageUrl = url;
	}
	public String getImageUrl() {
		return mImageUrl;
	}
}
