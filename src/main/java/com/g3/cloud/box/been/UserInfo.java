/*
 * Serializable user record with one string field per property, each with a getter and setter.
 * UserDao maps the same fields, except password, to and from its contacts table, and toString
 * prints every field except password.
 */
package com.g3.cloud.box.been;

import java.io.Serializable;

/**
 * 用户（登录用户、联系人、子账号），由 Gson 按字段名填充。
 * isqgs/isgys/ispt 为 "Y"/"N"：采购商、供应商、普通客户标记。
 */
public class UserInfo implements Serializable {
	/**
	 * A fixed id lets serialized objects be read back after the class changes, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String username;
	/**
	 * Kept only in memory: UserDao has no password column, so a user read back from the database
	 * has null here.
	 */
	private String password;
	private String parentid;
	private String usergroup;
	private String userauth;
	private String isadmin;
	private String usercode;
	private String companyname;
	private String userjob;
	private String usertel;
	private String userphone;
	private String userqq;
	private String useremail;
	private String province;
	private String city;
	private String area;
	private String address;
	private String headsculpture;
	private String createtime;
	private String isqgs;
	private String isgys;
	private String ispt;

	/**
	 * All fields start as null.
	 */
	public UserInfo() {
	}

	/**
	 * Used by UserDao.fromCursor, which then fills the remaining fields through the setters.
	 */
	public UserInfo(String id) {
		this.id = id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The contacts table uses this value as its primary key, so two users with the same id end up
	 * as one row.
	 */
	public String getId() {
		return id;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * DemoHXSDKHelper uses this as the current user's nickname.
	 */
	public String getUsername() {
		return username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getParentid() {
		return parentid;
	}

	public void setUsergroup(String usergroup) {
		this.usergroup = usergroup;
	}

	public String getUsergroup() {
		return usergroup;
	}

	public void setUserauth(String userauth) {
		this.userauth = userauth;
	}

	public String getUserauth() {
		return userauth;
	}

	public void setIsadmin(String isadmin) {
		this.isadmin = isadmin;
	}

	public String getIsadmin() {
		return isadmin;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setUserjob(String userjob) {
		this.userjob = userjob;
	}

	public String getUserjob() {
		return userjob;
	}

	public void setUsertel(String usertel) {
		this.usertel = usertel;
	}

	public String getUsertel() {
		return usertel;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public String getUserphone() {
		return userphone;
	}

	public void setUserqq(String userqq) {
		this.userqq = userqq;
	}

	public String getUserqq() {
		return userqq;
	}

	public void setUseremail(String useremail) {
		this.useremail = useremail;
	}

	public String getUseremail() {
		return useremail;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvince() {
		return province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getArea() {
		return area;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setHeadsculpture(String headsculpture) {
		this.headsculpture = headsculpture;
	}

	/**
	 * Stored and returned exactly as set; nothing here resolves it to an image.
	 */
	public String getHeadsculpture() {
		return headsculpture;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setIsqgs(String isqgs) {
		this.isqgs = isqgs;
	}

	public String getIsqgs() {
		return isqgs;
	}

	public void setIsgys(String isgys) {
		this.isgys = isgys;
	}

	public String getIsgys() {
		return isgys;
	}

	/**
	 * UserDao.insertUserinfo writes "Y" to this column whatever value is set here.
	 */
	public void setIspt(String ispt) {
		this.ispt = ispt;
	}

	public String getIspt() {
		return ispt;
	}

	@Override
	public String toString() {
		// Null fields print as "null"; password is left out.
		return "UserInfo{" + "id=" + id
				+ ", username=" + username
				+ ", parentid=" + parentid
				+ ", usergroup=" + usergroup
				+ ", userauth=" + userauth
				+ ", isadmin=" + isadmin
				+ ", usercode=" + usercode
				+ ", companyname=" + companyname
				+ ", userjob=" + userjob
				+ ", usertel=" + usertel
				+ ", userphone=" + userphone
				+ ", userqq=" + userqq
				+ ", useremail=" + useremail
				+ ", province=" + province
				+ ", city=" + city
				+ ", area=" + area
				+ ", address=" + address
				+ ", headsculpture=" + headsculpture
				+ ", createtime=" + createtime
				+ ", isqgs=" + isqgs
				+ ", isgys=" + isgys
				+ ", ispt=" + ispt + "}";
	}
}
