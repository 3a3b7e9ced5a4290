package com.tencent.msdk.remote.api;

/** Part of the MSDK stand-in (see WGPlatform): one person of a relation query. */
public class PersonInfo
{
	public String openId;
	public String nickName;
	public String gender;
	public String pictureSmall;

	public PersonInfo(String openId, String nickName, String gender, String pictureSmall)
	{
		this.openId = openId;
		this.nickName = nickName;
		this.gender = gender;
		this.pictureSmall = pictureSmall;
	}
}
