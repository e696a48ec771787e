/*
 * Mutable bean for the signed-in user's profile, with one private field and a getter and setter
 * per item and no logic between them. Nothing is validated, converted or derived: each setter
 * stores its argument unchanged, each getter returns it, and every field keeps its Java default of
 * 0, false or null until set. Because the storage keeps each item separately, a field added here
 * is only kept across restarts when that storage code also writes and reads it.
 */
package com.belrotor.fcwy.entity;

/**
 * 当前登录用户的资料，由 UserSP 逐项存取于 SharedPreferences；uId 为请求和数据库查询所用的用户编号。
 */
public class UserEntity {

	/**
	 * Stored exactly as passed in; an empty string and null remain different values.
	 */
	private String FRWMurl;
	/**
	 * Reads 0 until setuId runs, so an entity that was never filled reports user id 0.
	 */
	private int uId;
	/**
	 * Integer code kept as given; this class attaches no meaning to its values.
	 */
	private int sex;
	private String province;
	private String city;
	private String address;
	private String headImg;
	private String qm;
	private String userName;
	private String WXName;
	private String userMobile;
	private String FPhone;
	private String logoUrl;
	/**
	 * Another integer code with no mapping here; 0 is also what an unset entity returns.
	 */
	private int userType;
	private String bgUrl;
	private String userPass;
	/**
	 * Kept as text. No date parsing or comparison happens in this class, so any expiry check must
	 * parse it elsewhere.
	 */
	private String userDueDate;
	private String homeImg;
	private String zfbInfo;
	private String userStatus;
	/**
	 * Whole-number total. setIntegral replaces the value rather than adding to it, so an increment
	 * must read, add and then set.
	 */
	private int integral;
	private int touXian;
	private String url;
	/**
	 * The integer fid sits beside the string fname and fnameNo; the class keeps them independent
	 * and never checks that they agree.
	 */
	private int fid;
	private String fname;
	private String userWeight;
	private String FAddress;
	private String fnameNo;
	private String className;
	private String YGMobile;
	private String YGWXName;
	private String YGname;
	/**
	 * Integer code stored without range checks.
	 */
	private int priceType;
	private String goods;
	private String jfzdUrl;
	private String TGWMurl;
	private String perosnWMurl;
	/**
	 * Boolean property exposed as isCYe/setCYe, the is-prefix form used for booleans; it defaults
	 * to false.
	 */
	private boolean CYe;

	public String getFRWMurl() {
		return FRWMurl;
	}

	public void setFRWMurl(String FRWMurl) {
		this.FRWMurl = FRWMurl;
	}

	/**
	 * Accessors keep the field's lowercase first letter: getuId rather than getUId.
	 */
	public int getuId() {
		return uId;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getQm() {
		return qm;
	}

	public void setQm(String qm) {
		this.qm = qm;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getWXName() {
		return WXName;
	}

	public void setWXName(String WXName) {
		this.WXName = WXName;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getFPhone() {
		return FPhone;
	}

	public void setFPhone(String FPhone) {
		this.FPhone = FPhone;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getBgUrl() {
		return bgUrl;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

	public String getUserPass() {
		return userPass;
	}

	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	public String getUserDueDate() {
		return userDueDate;
	}

	public void setUserDueDate(String userDueDate) {
		this.userDueDate = userDueDate;
	}

	public String getHomeImg() {
		return homeImg;
	}

	public void setHomeImg(String homeImg) {
		this.homeImg = homeImg;
	}

	public String getZfbInfo() {
		return zfbInfo;
	}

	public void setZfbInfo(String zfbInfo) {
		this.zfbInfo = zfbInfo;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public int getTouXian() {
		return touXian;
	}

	public void setTouXian(int touXian) {
		this.touXian = touXian;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getUserWeight() {
		return userWeight;
	}

	public void setUserWeight(String userWeight) {
		this.userWeight = userWeight;
	}

	public String getFAddress() {
		return FAddress;
	}

	public void setFAddress(String FAddress) {
		this.FAddress = FAddress;
	}

	public String getFnameNo() {
		return fnameNo;
	}

	public void setFnameNo(String fnameNo) {
		this.fnameNo = fnameNo;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getYGMobile() {
		return YGMobile;
	}

	public void setYGMobile(String YGMobile) {
		this.YGMobile = YGMobile;
	}

	public String getYGWXName() {
		return YGWXName;
	}

	public void setYGWXName(String YGWXName) {
		this.YGWXName = YGWXName;
	}

	public String getYGname() {
		return YGname;
	}

	public void setYGname(String YGname) {
		this.YGname = YGname;
	}

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public String getGoods() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}

	public String getJfzdUrl() {
		return jfzdUrl;
	}

	public void setJfzdUrl(String jfzdUrl) {
		this.jfzdUrl = jfzdUrl;
	}

	public String getTGWMurl() {
		return TGWMurl;
	}

	public void setTGWMurl(String TGWMurl) {
		this.TGWMurl = TGWMurl;
	}

	public String getPerosnWMurl() {
		return perosnWMurl;
	}

	public void setPerosnWMurl(String perosnWMurl) {
		this.perosnWMurl = perosnWMurl;
	}

	public boolean isCYe() {
		return CYe;
	}

	public void setCYe(boolean CYe) {
		this.CYe = CYe;
	}
}
