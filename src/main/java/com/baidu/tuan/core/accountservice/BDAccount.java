/*
 * Holds one signed-in user's account fields, copied from a SapiAccount, and lets them be passed
 * between Android components as a Parcelable or a Serializable. The constructor fills the fields
 * through update. edit returns an Editor that gathers phone changes and applies them on commit.
 * validate tries new credentials on the shared SapiAccount and keeps them in this object only when
 * SapiAccountManager accepts them.
 */
package com.baidu.tuan.core.accountservice;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import java.io.Serializable;

public class BDAccount implements Parcelable, Serializable {
	private static final long serialVersionUID = -1368956237513375830L;

	private String bduss;
	private String uid;
	private String tel;
	private String email;
	private String displayName;
	private String userName;
	/**
	 * update resets reserved and stoken to empty strings; after that only setStoken changes
	 * stoken.
	 */
	private String reserved;
	private String stoken;
	private SapiAccount sapiAccount;
	private String nuomiTel;

	/**
	 * 该类提供多个基本set方法的事务操作，延迟提交
	 */
	public class Editor {
		BDAccount account;
		String passTel;
		String nuomiTel;
		/**
		 * These flags separate "set to an empty value" from "never set", so commit can reject an
		 * explicit empty phone and still skip fields that were never touched.
		 */
		boolean hasPassTel;
		boolean hasNuomiTel;

		public Editor(BDAccount account) {
			this.account = account;
		}

		public Editor setNuomiTel(String tel) {
			nuomiTel = tel;
			hasNuomiTel = true;
			return this;
		}

		public Editor setPassTel(String tel) {
			passTel = tel;
			hasPassTel = true;
			return this;
		}

		/**
		 * 注意:commit在事物失败后不会进行rollback，回滚操作需要隐形的调用 这一点需要在严格事物安全操作中注意
		 * 
		 * @return 返回是否成功
		 */
		public boolean commit() {
			// Each field is written as soon as it passes its own check. For example,
			// setNuomiTel("123").setPassTel("") makes commit store nuomiTel "123" and then return
			// false, so the account keeps a partial change.
			if (!TextUtils.isEmpty(nuomiTel)) {
				account.setNuomiTel2(nuomiTel);
			} else if (hasNuomiTel) {
				return false;
			}
			if (!TextUtils.isEmpty(passTel)) {
				account.setTel(passTel);
			} else if (hasPassTel) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Fields must be read in the same order writeToParcel writes them; the Parcel has no field
	 * names, so a change to one method needs the same change in the other.
	 */
	protected BDAccount(Parcel in) {
		bduss = in.readString();
		uid = in.readString();
		tel = in.readString();
		email = in.readString();
		displayName = in.readString();
		userName = in.readString();
		reserved = in.readString();
		stoken = in.readString();
		sapiAccount = in.readParcelable(SapiAccount.class.getClassLoader());
		nuomiTel = in.readString();
	}

	public BDAccount(SapiAccount sa) {
		update(sa);
	}

	/**
	 * tel and nuomiTel are left as they were, so refreshing from a new SapiAccount keeps phone
	 * values set through the Editor. A null sa throws NullPointerException when its fields are
	 * read.
	 */
	public void update(SapiAccount sa) {
		this.bduss = sa.bduss;
		this.uid = sa.uid;
		this.email = sa.email;
		this.displayName = sa.displayname;
		this.userName = sa.username;
		this.reserved = "";
		this.stoken = "";
		this.sapiAccount = sa;
	}

	public SapiAccount getSapiAccount() {
		return sapiAccount;
	}

	public String getBduss() {
		return bduss;
	}

	public String getStoken() {
		return stoken;
	}

	public void setStoken(String stoken) {
		this.stoken = stoken;
	}

	public String getUid() {
		return uid;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getUserName() {
		return userName;
	}

	public String getNuomiTel() {
		return nuomiTel;
	}

	/**
	 * This is private, so nuomiTel changes only through Editor.commit.
	 */
	private void setNuomiTel2(String tel) {
		nuomiTel = tel;
	}

	public Editor edit() {
		return new Editor(this);
	}

	/**
	 * The candidate values are written into the shared SapiAccount first because
	 * SapiAccountManager validates that object. On rejection the previous three values are
	 * restored, so both objects stay as they were. synchronized stops two validate calls on the
	 * same account from mixing their saved values.
	 */
	public synchronized void validate(String userName, String uid, String bduss) {
		String oldUserName = sapiAccount.username;
		String oldUid = sapiAccount.uid;
		String oldBduss = sapiAccount.bduss;
		sapiAccount.username = userName;
		sapiAccount.uid = uid;
		sapiAccount.bduss = bduss;
		if (SapiAccountManager.getInstance().validate(sapiAccount)) {
			this.userName = userName;
			this.uid = uid;
			this.bduss = bduss;
		} else {
			sapiAccount.username = oldUserName;
			sapiAccount.uid = oldUid;
			sapiAccount.bduss = oldBduss;
		}
	}

	public static final Parcelable.Creator<BDAccount> CREATOR = new Parcelable.Creator<BDAccount>() {
		public BDAccount createFromParcel(Parcel in) {
			return new BDAccount(in);
		}

		public BDAccount[] newArray(int size) {
			return new BDAccount[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(bduss);
		out.writeString(uid);
		out.writeString(tel);
		out.writeString(email);
		out.writeString(displayName);
		out.writeString(userName);
		out.writeString(reserved);
		out.writeString(stoken);
		// The SapiAccount is written with its own type, so the reading constructor needs
		// SapiAccount's class loader.
		out.writeParcelable(sapiAccount, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		out.writeString(nuomiTel);
	}
}
