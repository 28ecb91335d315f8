package com.calbedor.plugin.live.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
  * @Description: 方法执行完毕后返回给H5页面的数据模型
  */
public class DisposerResult {

	/**
	 * Defaults to 0, read as success.
	 */
	private int returncode = 0;//0：成功  -1：失败
	
	/**
	 * Defaults to the empty string so format never writes a missing message key.
	 */
	private String msg = "";
	
	private JSONObject result;
	
	/**
	  * @param returncode 状态值
	  * @param msg 提示信息
	  */
	public DisposerResult(int returncode, String msg)
	{
		this.returncode = returncode;
		this.msg = msg;
	}
	
	/**
	  * @param returncode 状态值
	  * @param msg 提示信息
	  * @param result 其他数据结果（json编码）
	  */
	public DisposerResult(int returncode, String msg, JSONObject result)
	{
		this.returncode = returncode;
		this.msg = msg;
		this.result = result;
	}
	
	/**
	  * @Title: format 
	  * @Description: 返回json字符串
	  * @return json字符串
	  */
	public String format()
	{
		// The message key is written as message, not msg; the page reads that name.
		JSONObject jsonroot = new JSONObject();
		try {
			jsonroot.put("returncode", returncode);
			jsonroot.put("message", msg);
			// result is omitted entirely when null instead of written as null.
			if (result != null)
			{
				jsonroot.put("result", result);
			}
		} catch (JSONException e) {
			// On a JSON error the partly filled object is still returned.
			e.printStackTrace();
		}
		return jsonroot.toString();
	}
}
