/*
 * Runs a network diagnostic off the main thread. An AsyncTask fetches a JSON document from the
 * given URL, deserializes it into NetInfoModel and, when its data part is present, fills in the
 * device's first DNS server and the resolved IP of the video host. The listener passed to
 * getIpInfo receives the result on the main thread: onReceiveData for a model, onFailure for null.
 * cancel stops the task and clears the listener, so nothing is delivered afterwards. The listener
 * is read from the field when a result arrives, so a later getIpInfo call sends an earlier task's
 * result to the new listener.
 */
package com.calbedor.plugin.live.servant;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.entity.NetInfoModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * 网络诊断url请求及响应处理
 */
public class IpInfoServant {

	/**
	 * Passed as the tag argument on both listener callbacks.
	 */
	private Object mTag="IpInfoServant";

	private String mUrlPath,mVideoPath;


	private ResponseListener<NetInfoModel> mResponseListener;
	private Thread mThread = null;
	private AsyncTask mAsyncTask;

	/**
	 * 异步请求IP信息
	 */
	public void getIpInfo(String urlPath,String videoPath,ResponseListener<NetInfoModel> responseListener) {
		this.mUrlPath = urlPath;
		this.mVideoPath = videoPath;
		this.mResponseListener = responseListener;
		mAsyncTask = new AsyncTask<String, Integer, NetInfoModel>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected NetInfoModel doInBackground(String... params) {
				// Runs on a background thread; params arrive in the order given to execute, with
				// the URL first and the video path second.
				return requestIpInfo(params[0],params[1]);
			}


			@Override
			protected void onPostExecute(NetInfoModel info) {
				super.onPostExecute(info);
				// Runs on the main thread. The listener is read from the field at this point, so
				// once cancel has set it to null, no result is delivered.
				if(mResponseListener != null){
					if(info == null){
						// Every failure path in requestIpInfo ends in a null model, so the error
						// passed here carries no detail about the cause.
						mResponseListener.onFailure(new AHError(), mTag);
					}else{
						mResponseListener.onReceiveData(info, EDataFrom.FromNet,mTag);
					}
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onCancelled(NetInfoModel netInfoModel) {
				super.onCancelled(netInfoModel);
			}
		};
		mAsyncTask.execute(new String[]{urlPath, videoPath});
	}

	public void cancel()
	{
		if(mAsyncTask != null )
		{
			// cancel(true) may interrupt the background thread, and clearing the listener
			// afterwards stops any result from reaching it.
			mAsyncTask.cancel(true);
			mAsyncTask = null;
			mUrlPath = null;
			mVideoPath = null;
			mResponseListener = null;
		}
	}


	/**
	 * Any exception thrown while parsing is printed and null is returned instead of being
	 * propagated.
	 */
	private NetInfoModel parseData(String jsonTxt)  {
		NetInfoModel temp = null;
		try {
			temp  = (NetInfoModel) GsonUtil.parseJson(jsonTxt,
					new TypeToken<NetInfoModel>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Resolves the host of the video URL and keeps the text after the last slash of
	 * InetAddress.toString(), whose form is host name, slash, numeric address. An empty or
	 * malformed path, or a failed lookup, yields an empty string. The lookup can block on the
	 * network, and it is only called from inside the background task.
	 */
	private String getHostIp(String videoPath) {
		String ip = "";
		if (!TextUtils.isEmpty(videoPath)) {
			try {
				URL url = new URL(videoPath);
				String hostName = url.getHost(); //获取主机名
				InetAddress address = InetAddress.getByName(hostName);
				if (address != null) {
					String addressStr = address.toString();
					if (!TextUtils.isEmpty(addressStr)) {
						ip = addressStr.substring(addressStr.lastIndexOf("/")+1);
					}
				}

			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return ip;
	}

	private String getLocalDNS() {
		// Reads the first line printed by the getprop command for net.dns1. The default text
		// survives only if exec or reading throws; if the command prints nothing, readLine returns
		// null and that null is returned.
		String dnsIP = "dns";
		Process cmd = null;
		InputStream in = null;
		InputStreamReader ir = null;
		BufferedReader input = null;
		try {
			cmd = Runtime.getRuntime().exec("getprop net.dns1");
			in = cmd.getInputStream();
			ir = new InputStreamReader(in);
			input = new BufferedReader(ir);
			dnsIP = input.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (input != null) input.close();
				if (ir != null) ir.close();
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// destroy ends the child process even when reading failed partway through.
			if (cmd != null) {
				cmd.destroy();
			}
		}
		return dnsIP;
	}

	private NetInfoModel requestIpInfo(String requestUrl,String videoPath)
	{
		String result = "";
		URL mURL = null;
		HttpURLConnection mHttpURLConnection = null;

		try {
			mURL = new URL(requestUrl);

			mHttpURLConnection = (HttpURLConnection) mURL.openConnection();
			mHttpURLConnection.setUseCaches(false);
			mHttpURLConnection.setRequestMethod("GET");
			mHttpURLConnection.setRequestProperty("user-agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.7 Safari/537.36");
			// The 10-second connect limit and the 5-second read limit cap how long the background
			// task can wait on an unresponsive server.
			mHttpURLConnection.setReadTimeout(5000);
			mHttpURLConnection.setConnectTimeout(10000);

			// Only a 200 response is read. Any other code, like any exception below, leaves result
			// empty, and the method then returns null.
			if (mHttpURLConnection.getResponseCode() == 200) {
				InputStream is = mHttpURLConnection.getInputStream();
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				try {
					while ((len = is.read(buf)) != -1) {
						byteArrayOutputStream.write(buf, 0, len);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						is.close();
					}
					if (byteArrayOutputStream != null) {
						byteArrayOutputStream.close();
					}

				}
				// Closing a ByteArrayOutputStream has no effect, so its bytes are still available
				// here. They are decoded with the platform default charset.
				result = byteArrayOutputStream.toString();

			}
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (mHttpURLConnection != null) {
				mHttpURLConnection.disconnect();
			}
		}
		NetInfoModel netInfoModel = null;
		if (!TextUtils.isEmpty(result)) {
			netInfoModel = parseData(result);
			// DNS and host IP are added only when the response parsed and has a data part; a model
			// without data is returned without them.
			if (netInfoModel != null && netInfoModel.getData() != null) {
				netInfoModel.getData().setDns(getLocalDNS());
				netInfoModel.getData().setHost_ip(getHostIp(videoPath));
			}

		}


		return netInfoModel;
	}

}
