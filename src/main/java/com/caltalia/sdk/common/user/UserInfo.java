/*
 * Holds one user's profile and moves it between three formats. fromJson fills it with Gson from
 * the lowercase keys named in the @SerializedName annotations. toString writes a camelCase JSON
 * object, and fromJsonObject reads a subset of those camelCase keys back. writeToParcel and the
 * Parcel constructor carry every field between Android components, so the two must keep the same
 * field order. The no-argument constructor seeds non-null defaults that Gson keeps for keys absent
 * from its input, while the camelCase path overwrites them with empty strings or zeros.
 */
package com.caltalia.sdk.common.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.caltalia.sdk.common.entity.SubAccountInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * 用户信息.
 */
public class UserInfo implements Parcelable {

	/**
	 * Values for loginType; a new instance leaves loginType at 0, which equals LOGIN_TYPE_ACCOUNT.
	 */
	public static final int LOGIN_TYPE_ACCOUNT = 0;
	public static final int LOGIN_TYPE_PHONE = 1;
	/**
	 * Values for sex; the no-argument constructor starts every user at SEX_MEN.
	 */
	public static final int SEX_WOMEN = 1;
	public static final int SEX_MEN = 2;

	/**
	 * The Parcelable machinery uses this to rebuild instances. It delegates to the Parcel
	 * constructor, which must read fields in the order writeToParcel wrote them.
	 */
	static public final Parcelable.Creator<UserInfo> CREATOR = new Creator<UserInfo>() {

		@Override
		public UserInfo createFromParcel(Parcel source) {
			return new UserInfo(source);
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};
	/**
	 * These annotated names are the keys Gson reads in fromJson. They differ from the camelCase
	 * keys that toString and fromJsonObject use, so the two JSON forms cannot be read by each
	 * other's parser.
	 */
	@SerializedName("userid")
	private String userId;
	/**
	 * Gson keeps this "0" when the input has no "cpuserid" key, because it builds the object
	 * through the no-argument constructor.
	 */
	@SerializedName("cpuserid")
	private String cpUserId = "0";
	/**
	 * Gson fills this field from either "username" or "showname".
	 */
	@SerializedName(value = "username", alternate = {"showname"})
	private String userName;
	@SerializedName(value = "password", alternate = {"pwd"})
	private String password;
	@SerializedName("nickname")
	private String nickName;
	@SerializedName("token")
	private String token;
	@SerializedName("sex")
	private int sex;
	@SerializedName("phone")
	private String bindPhoneNum;
	@SerializedName("headurl")
	private String userHeadUrl;
	@SerializedName("coin")
	private String coin;
	@SerializedName("bindcoin")
	private String bindCoin;
	@SerializedName("vip")
	private int vip;
	@SerializedName("vipname")
	private String vipName;
	@SerializedName("isreg")
	private int isIdentityReg;
	@SerializedName("name")
	private String cardName;
	@SerializedName("idcard")
	private String cardNumber;
	@SerializedName("birth")
	private String birthdate;
	@SerializedName("apptoken")
	private String appToken;
	@SerializedName("type")
	private int loginType;
	@SerializedName("province")
	private String province;
	@SerializedName("city")
	private String city;
	@SerializedName("money")
	private String money;
	@SerializedName("coinshare")
	private float coinShare;
	@SerializedName("isappreg")
	private int isAppReg;
	@SerializedName("ispassword")
	private int isPassword;
	@SerializedName("giftnum")
	private int giftNum;
	@SerializedName("expratio")
	private float expRatio;
	@SerializedName("expmin")
	private String expMin;
	@SerializedName("expmax")
	private String expMax;
	@SerializedName("exp")
	private String exp;
	/**
	 * Unlike the other keys, this one is camel-cased, and it is the same in both JSON forms.
	 */
	@SerializedName("isSvip")
	private boolean isSvip;
	@SerializedName("svip_expire_time")
	private String svipExpireWarn;
	/**
	 * Travels only through Gson and the Parcel; toString and fromJsonObject never write or read
	 * it.
	 */
	@SerializedName("altlist")
	private List<SubAccountInfo> subAccountInfos;
	private int isLocalCache;
	@SerializedName("altlistmsg")
	private String altListMsg;

	/**
	 * Gson calls this constructor before applying keys, so a missing "userid" leaves userId at
	 * "0", and missing strings stay "" rather than null.
	 */
	public UserInfo() {
		userId = "0";
		userName = "";
		password = "";
		nickName = "";
		token = "";
		sex = SEX_MEN;
		bindPhoneNum = "";
		userHeadUrl = "";
	}

	/**
	 * Takes the Gson key form, not the toString output. A fresh Gson is built on each call.
	 */
	public static UserInfo fromJson(String json) {
		return new Gson().fromJson(json, UserInfo.class);
	}

	/**
	 * Reverses toString by reading its camelCase keys. Any parse failure, including a non-object
	 * or null input, is caught and yields null.
	 */
	public static UserInfo fromJsonObject(String serialized) {

		try {
			JSONObject jObject = new JSONObject(serialized);
			UserInfo userInfo = new UserInfo();

			// optString returns "" for a missing key. So a JSON object without "userId" gives
			// userId "" here, whereas Gson would keep the constructor's "0".
			userInfo.setUserId(jObject.optString("userId"));
			userInfo.setCpUserId(jObject.optString("cpUserId"));
			userInfo.setUserName(jObject.optString("userName"));
			userInfo.setNickName(jObject.optString("nickName"));
			userInfo.setToken(jObject.optString("token"));
			userInfo.setSex(jObject.optInt("sex"));
			userInfo.setBindPhoneNum(jObject.optString("bindPhoneNum"));
			userInfo.setUserHeadUrl(jObject.optString("userHeadUrl"));
			userInfo.setCoin(jObject.optString("coin"));
			userInfo.setBindCoin(jObject.optString("bindCoin"));
			userInfo.setVip(jObject.optInt("vip"));
			userInfo.setVipName(jObject.optString("vipName"));
			userInfo.setIsIdentityReg(jObject.optInt("isIdentityReg"));
			userInfo.setCardName(jObject.optString("cardName"));
			userInfo.setCardNumber(jObject.optString("cardNumber"));
			userInfo.setBirthdate(jObject.optString("birthdate"));
			userInfo.setAppToken(jObject.optString("appToken"));
			userInfo.setLoginType(jObject.optInt("loginType"));
			userInfo.setProvince(jObject.optString("province"));
			userInfo.setCity(jObject.optString("city"));
			userInfo.setIsPassword(jObject.optInt("isPassword"));
			userInfo.setGiftNum(jObject.optInt("giftNum"));
			userInfo.setExp(jObject.optString("exp"));
			userInfo.setExpMin(jObject.optString("expMin"));
			userInfo.setExpMax(jObject.optString("expMax"));
			// toString writes expRatio as a number, and optString turns it back into text such as
			// "0.5" for parsing. If the key is missing, the text is "". Float.valueOf("") then
			// throws, the error is caught, and expRatio stays 0.
			try {
				userInfo.setExpRatio(Float.valueOf(jObject.optString("expRatio")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// optBoolean accepts a JSON true or the string "true"; anything else, or no key, gives
			// false.
			userInfo.setSvip(jObject.optBoolean("isSvip"));
			userInfo.setSvipExpireWarn(jObject.optString("svipExpireWarn"));

			return userInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public String getBindPhoneNum() {
		return bindPhoneNum;
	}

	public void setBindCoin(String bindCoin) {
		this.bindCoin = bindCoin;
	}

	public void setBindPhoneNum(String bindPhoneNum) {
		this.bindPhoneNum = bindPhoneNum;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public int getIsIdentityReg() {
		return isIdentityReg;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public void setCpUserId(String cpUserId) {
		this.cpUserId = cpUserId;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getVipName() {
		return vipName;
	}

	public void setSvipExpireWarn(String svipExpireWarn) {
		this.svipExpireWarn = svipExpireWarn;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// The first block of strings substitutes "" for null. The later ones are put raw, and
		// org.json drops a key whose value is null, so those fields are simply absent from the
		// output and read back as "" by fromJsonObject.
		try {
			JSONObject jObject = new JSONObject();

			jObject.put("userId", userId == null ? "" : userId);
			jObject.put("cpUserId", cpUserId == null ? "" : cpUserId);
			jObject.put("userName", userName == null ? "" : userName);
			jObject.put("nickName", nickName == null ? "" : nickName);
			jObject.put("token", token == null ? "" : token);
			jObject.put("sex", sex);
			jObject.put("bindPhoneNum", bindPhoneNum == null ? "" : bindPhoneNum);
			jObject.put("userHeadUrl", userHeadUrl == null ? "" : userHeadUrl);
			jObject.put("coin", coin);
			jObject.put("bindCoin", bindCoin);
			jObject.put("vip", vip);
			jObject.put("vipName", vipName);
			jObject.put("isIdentityReg", isIdentityReg);
			jObject.put("cardName", cardName);
			jObject.put("cardNumber", cardNumber);
			jObject.put("birthdate", birthdate);
			jObject.put("appToken", appToken);
			jObject.put("loginType", loginType);
			jObject.put("province", province);
			jObject.put("city", city);
			jObject.put("isAppReg", isAppReg);
			jObject.put("isPassword", isPassword);
			jObject.put("giftNum", giftNum);
			// The float is widened to double. A NaN or infinite ratio makes put throw, which sends
			// control to the fallback below.
			jObject.put("expRatio", expRatio);
			jObject.put("expMin", expMin);
			jObject.put("expMax", expMax);
			jObject.put("exp", exp);
			jObject.put("isSvip", isSvip);
			jObject.put("svipExpireWarn", svipExpireWarn);

			return jObject.toString();
		} catch (Exception e) {
			// On any failure, this falls back to Object's class-name-and-hash text instead of
			// JSON.
			return super.toString();
		}
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setVipName(String vipName) {
		this.vipName = vipName;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written into the Parcel.
		return 0;
	}

	/**
	 * Writes every field, including password, money, coinShare and isLocalCache, which neither
	 * JSON form carries. Adding a field means adding it here and in the Parcel constructor at the
	 * same position with the same type.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(cpUserId);
		dest.writeString(userName);
		dest.writeString(password);
		dest.writeString(nickName);
		dest.writeString(token);
		dest.writeInt(sex);
		dest.writeString(bindPhoneNum);
		dest.writeString(userHeadUrl);
		dest.writeString(coin);
		dest.writeString(bindCoin);
		dest.writeInt(vip);
		dest.writeString(vipName);
		dest.writeInt(isIdentityReg);
		dest.writeString(cardName);
		dest.writeString(cardNumber);
		dest.writeString(birthdate);
		dest.writeString(appToken);
		dest.writeInt(loginType);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(money);
		dest.writeFloat(coinShare);
		dest.writeInt(isAppReg);
		dest.writeInt(isPassword);
		dest.writeInt(giftNum);
		dest.writeFloat(expRatio);
		dest.writeString(expMin);
		dest.writeString(expMax);
		dest.writeString(exp);
		// The boolean goes out as one byte, 1 or 0, and the constructor reads any nonzero byte as
		// true.
		dest.writeByte((byte) (isSvip ? 1 : 0));
		dest.writeString(svipExpireWarn);
		// A null list is written as length -1, and createTypedArrayList then rebuilds it as null,
		// not as an empty list.
		dest.writeTypedList(subAccountInfos);
		dest.writeInt(isLocalCache);
		dest.writeString(altListMsg);
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	/**
	 * Parses the coin text, falling back to 0 on failure. For example, "12.5" gives 12.5. A null
	 * coin makes parseDouble throw, and text such as "abc" throws NumberFormatException; both
	 * cases are caught and return 0.0.
	 */
	public Double getCoinAmount() {
		try {
			return Double.parseDouble(coin);
		} catch (Exception e) {
			e.printStackTrace();
			return 0d;
		}
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public int getIsAppReg() {
		return isAppReg;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public List<SubAccountInfo> getSubAccountInfos() {
		return subAccountInfos;
	}

	public String getToken() {
		return token;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public void setExpMax(String expMax) {
		this.expMax = expMax;
	}

	public void setExpMin(String expMin) {
		this.expMin = expMin;
	}

	public int getVip() {
		return vip;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * Only the value 1 counts as cached; 0, 2 or any other value returns false.
	 */
	public boolean isLocalCache() {
		return isLocalCache == 1;
	}

	public boolean isSvip() {
		return isSvip;
	}

	public void setExpRatio(float expRatio) {
		this.expRatio = expRatio;
	}

	public void setLocalCache(int localCache) {
		isLocalCache = localCache;
	}

	public String getExp() {
		return exp;
	}

	public String getExpMax() {
		return expMax;
	}

	public float getExpRatio() {
		return expRatio;
	}

	public void setSvip(boolean svip) {
		isSvip = svip;
	}

	public String getAltListMsg() {
		return altListMsg;
	}

	public void setIsPassword(int isPassword) {
		this.isPassword = isPassword;
	}

	/**
	 * Reads fields in exactly the order and types that writeToParcel used. A mismatch shifts every
	 * later read onto the wrong bytes.
	 */
	public UserInfo(Parcel in) {
		userId = in.readString();
		cpUserId = in.readString();
		userName = in.readString();
		password = in.readString();
		nickName = in.readString();
		token = in.readString();
		sex = in.readInt();
		bindPhoneNum = in.readString();
		userHeadUrl = in.readString();
		coin = in.readString();
		bindCoin = in.readString();
		vip = in.readInt();
		vipName = in.readString();
		isIdentityReg = in.readInt();
		cardName = in.readString();
		cardNumber = in.readString();
		birthdate = in.readString();
		appToken = in.readString();
		loginType = in.readInt();
		province = in.readString();
		city = in.readString();
		money = in.readString();
		coinShare = in.readFloat();
		isAppReg = in.readInt();
		isPassword = in.readInt();
		giftNum = in.readInt();
		expRatio = in.readFloat();
		expMin = in.readString();
		expMax = in.readString();
		exp = in.readString();
		isSvip = in.readByte() != 0;
		svipExpireWarn = in.readString();
		subAccountInfos = in.createTypedArrayList(SubAccountInfo.CREATOR);
		isLocalCache = in.readInt();
		altListMsg = in.readString();
	}

	/**
	 * Parses bindCoin the same way as getCoinAmount, so null or non-numeric text gives 0.0.
	 */
	public Double getBindCoinAmount() {
		try {
			return Double.parseDouble(bindCoin);
		} catch (Exception e) {
			e.printStackTrace();
			return 0d;
		}
	}

	public void setIsIdentityReg(int isIdentityReg) {
		this.isIdentityReg = isIdentityReg;
	}
}
