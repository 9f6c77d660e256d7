/*
 * Turns a flat JSON object into a key=value string with keys in sorted order: buildQueryString
 * parses and re-serializes the JSON, parseSortedMap copies each value as a string into a TreeMap,
 * and the entries are joined with the given separator.
 */
package com.unicom.xiaowo.login.net;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class QueryStringUtil
{
	private static TreeMap<?, ?> parseSortedMap(String params)
	{
		try
		{
			org.json.JSONObject obj = new org.json.JSONObject(params);
			TreeMap sort = new TreeMap();
			for (Iterator it = obj.keys(); it.hasNext();)
			{
				String key = (String)it.next();
				String value = obj.getString(key);
				sort.put(key, value);
			}
			return sort;
		}
		catch(Exception e)
		{
			LogUtil.logException(e);
		}
		return null;
	}


	/**
	 * Example: {"b":"2","a":"1"} with "&" gives "a=1&b=2"; values are not encoded, and invalid
	 * JSON yields an empty string.
	 */
	public static String buildQueryString(String json, String separator)
	{
		StringBuffer sb = new StringBuffer();
		try
		{
			JSONObject obj = new JSONObject(json);
			TreeMap<?, ?> sort = parseSortedMap(obj.toString());
			boolean firstItem = true;
			for(Map.Entry<?, ?> entry : sort.entrySet())
			{
				sb.append(firstItem ? "" : separator);
				sb.append((String)entry.getKey());
				sb.append("=");
				sb.append(entry.getValue() == null ? "" : entry.getValue());
				firstItem = false;
			}
		}
		catch(Exception e)
		{
			LogUtil.logException(e);
		}
		return sb.toString();
	}
}
