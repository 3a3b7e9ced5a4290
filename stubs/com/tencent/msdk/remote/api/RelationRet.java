package com.tencent.msdk.remote.api;

import java.util.Vector;

/** Part of the MSDK stand-in (see WGPlatform): the answer to a relation query, with the people it returns. */
public class RelationRet
{
	public int flag;
	public String desc = "";
	public Vector<PersonInfo> persons = new Vector<PersonInfo>();

	public String toString()
	{
		return "RelationRet flag=" + flag + " persons=" + persons.size() + " desc=" + desc;
	}
}
