/*
 * Collects figures about one IM connection session in public fields that callers write, then
 * reports them once per instance. uploadConnectInfo copies those fields into a ConnectInfoModel
 * and picks a report subtype from the two connection flags. It hands the model to PingHostThread
 * on a shared thread pool and clears the session counters without waiting. The background task
 * pings the host five times, appends each outcome to the model, and then logs and sends the
 * report. getNetworkOperator turns the device's operator code into a name for the report.
 */
package com.calbedor.plugin.live.imlib.core;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calbedor.commontools.android.concurrent.AHThreadPoolExecutor;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.plugin.live.imlib.common.ALog;
import com.calbedor.plugin.live.util.GsonUtil;
import com.calbedor.plugin.live.util.PermissionUtil;
import com.calbedor.ums.common.ShellUtils;
import com.cubic.autohome.ahlogreportsystem.template.TemplateReport;

/**
 * 此类用户收集一次连接连不上次数，监测错误时间，和错误原因详细信息
 */

public class TestConnectUtil {

    /**
     * With mCurrentConnected, selects the report subtype in uploadConnectInfo; it is cleared to
     * false after each upload.
     */
    public boolean mIsConnected;//是否连接上
    public boolean mCurrentConnected;//现在是否要断开连接

    /**
     * Copied into the report as-is and not cleared by uploadConnectInfo.
     */
    public long mConnectTime;
    /**
     * The reported duration is the current time minus this value, so it must be set before upload
     * for the duration to be meaningful.
     */
    public long mConnectStartTime;//连接开始时间
    public long mErrorStartTime;//每次错误开始时间
    public long mErrorDuration;// 错误持续时间
    public int mErrorCount;//错误次数  或 断掉次数
    /**
     * Sent whole as im_errorMessage and, for the never-connected case only, appended to the log
     * message when non-empty.
     */
    public String mErrorInfo = "";//保持全程的错误信息
    public String mCloseInfo = "";//当前关闭服务器信息
    public boolean mIsConnectedForRY; //是否有融云的状态

    /**
     * Set before any work and never cleared, so each instance uploads at most once; later calls
     * return at once even if the fields change.
     */
    private boolean isUpload; // 是否已经上传过，上传次数只需要一遍就够

    /**
     * Snapshots the session into a new model, queues the ping-and-report task, then clears the
     * counters for the next session; the queued task holds only the model, so the clearing does
     * not change the values it sends.
     */
    public void uploadConnectInfo(Context context) {
        if (isUpload) {
            return;
        }
        isUpload = true;
        ConnectInfoModel connectInfoModel = new ConnectInfoModel();
        // Example: start 1,000 ms and current time 61,000 ms gives a duration of 60,000 ms.
        connectInfoModel.setIm_duration(System.currentTimeMillis() - mConnectStartTime);
        connectInfoModel.setIm_errorduration(mErrorDuration);
        connectInfoModel.setIm_errorcount(mErrorCount);
        // Network type is read with the plugin-wide context, not the context argument.
        connectInfoModel.setIm_networktype(NetUtil.getNetworkType(PluginContext.getInstance().getContext()));
        // Empty string when the context is null, the phone-state permission is missing or the code
        // is not recognised.
        connectInfoModel.setIm_operator(getNetworkOperator(context));
        connectInfoModel.setIm_longitude(LocationHelper.getInstance().getCurrentLongitude());
        connectInfoModel.setIm_latitude(LocationHelper.getInstance().getCurrentLatitude());
        connectInfoModel.setIm_errorMessage(mErrorInfo);
        connectInfoModel.setIm_rongyun_connected(mIsConnectedForRY);
        connectInfoModel.setIm_connecttime(mConnectTime);
        int logType = 189000;
        int sublogType = 0;
        String logMessage = "";
        GsonUtil.parseObjectToJson(connectInfoModel);
        // Connected and mCurrentConnected true gives 189004 (client closed); connected and false
        // gives 189002 (dropped or timed out); never connected gives 189001 with the error and
        // close details added.
        if (mIsConnected) {
            if (mCurrentConnected) {
                sublogType = 189004;
                logMessage = "正常连接-客户端关掉";
            } else {
                sublogType = 189002;
                logMessage = "正常连接-断开-超时连不上的数量";
            }
        } else {
            sublogType = 189001;
            logMessage = "连不上的数据";
            // Example: mErrorInfo "e1" and an empty mCloseInfo give the base message followed by "
            // ErrorInfo=e1".
            if (!TextUtils.isEmpty(mErrorInfo)) {
                logMessage += " ErrorInfo=" + mErrorInfo;
            }
            if (!TextUtils.isEmpty(mCloseInfo)) {
                logMessage += " CloseInfo=" + mCloseInfo;
            }
        }
        // Pinging and reporting run on the pool thread, so this method returns before the report
        // is sent.
        AHThreadPoolExecutor.getInstance().execute(new PingHostThread(logType, sublogType, logMessage, connectInfoModel));
        // mCurrentConnected, mConnectTime and mIsConnectedForRY are left unchanged by this reset.
        mIsConnected = false;
        mConnectStartTime = 0;
        mErrorDuration = 0;
        mErrorCount = 0;
        mErrorStartTime = 0;
        mErrorInfo = "";
        mCloseInfo = "";
    }

    /**
     * Holds one report's values; uploadConnectInfo fills every field except the two ping lists,
     * which the background task fills later.
     */
    public class ConnectInfoModel {
        private long im_duration; //最终连接时间

        private long im_errorduration;//最终错误时间

        private long im_errorcount; //错误次数

        private String im_longitude; //客户端定位经度

        private String im_latitude; //客户端定位纬度

        private String im_networktype; //网络类型

        private String im_operator; //运营商

        private String im_errorMessage; //错误信息

        /**
         * One comma-separated entry per ping that returned a result, with the failure text in
         * place of an address for failed pings.
         */
        private String im_pingedIp; //ping到的ip，多次以逗号分隔

        /**
         * Entries line up by position with im_pingedIp, since each ping appends to both lists
         * together.
         */
        private String im_pingedTime; //ping耗时，多次以逗号分隔

        private boolean im_rongyun_connected; //融云是否连接

        private long im_connecttime; //第一次连接上的时间


        public long getIm_errorcount() {
            return im_errorcount;
        }

        public void setIm_errorcount(long im_errorcount) {
            this.im_errorcount = im_errorcount;
        }

        public long getIm_duration() {
            return im_duration;
        }

        public void setIm_duration(long im_duration) {
            this.im_duration = im_duration;
        }

        public long getIm_errorduration() {
            return im_errorduration;
        }

        public void setIm_errorduration(long im_errorduration) {
            this.im_errorduration = im_errorduration;
        }

        public String getIm_longitude() {
            return im_longitude;
        }

        public void setIm_longitude(String im_longitude) {
            this.im_longitude = im_longitude;
        }

        public String getIm_latitude() {
            return im_latitude;
        }

        public void setIm_latitude(String im_latitude) {
            this.im_latitude = im_latitude;
        }

        public String getIm_networktype() {
            return im_networktype;
        }

        public void setIm_networktype(String im_networktype) {
            this.im_networktype = im_networktype;
        }

        public String getIm_operator() {
            return im_operator;
        }

        public void setIm_operator(String im_operator) {
            this.im_operator = im_operator;
        }

        public String getIm_errorMessage() {
            return im_errorMessage;
        }

        public void setIm_errorMessage(String im_errorMessage) {
            this.im_errorMessage = im_errorMessage;
        }

        public String getIm_pingedIp() {
            return im_pingedIp;
        }

        public void setIm_pingedIp(String im_pingedIp) {
            this.im_pingedIp = im_pingedIp;
        }

        public String getIm_pingedTime() {
            return im_pingedTime;
        }

        public void setIm_pingedTime(String im_pingedTime) {
            this.im_pingedTime = im_pingedTime;
        }

        public boolean isIm_rongyun_connected() {
            return im_rongyun_connected;
        }

        public void setIm_rongyun_connected(boolean im_rongyun_connected) {
            this.im_rongyun_connected = im_rongyun_connected;
        }

        public long getIm_connecttime() {
            return im_connecttime;
        }

        public void setIm_connecttime(long im_connecttime) {
            this.im_connecttime = im_connecttime;
        }
    }


    /**
     * 上传连接错误信息
     */
    private class PingHostThread implements Runnable {
        /**
         * Passed unchanged to the log line and to TemplateReport.
         */
        int logType;//模板类型
        int sublogType; //模板子类型
        String logMessage; //日志信息
        ConnectInfoModel connectInfoModel; //对应的java bean
        String url = "wss://socket.im-service.example/websocket?source=AndroidV1.0&token=";

        //要ping的主机
        String host = "socket.im-service.example";

        /**
         * Keeps a reference to the caller's model, which run mutates before serialising.
         */
        public PingHostThread(int logType, int sublogType, String logMessage, ConnectInfoModel connectInfoModel) {
            this.logType = logType;
            this.sublogType = sublogType;
            this.logMessage = logMessage;
            this.connectInfoModel = connectInfoModel;
        }


        /**
         * Runs five single-packet pings one after another, then always logs and reports; the catch
         * wraps only the loop, so an exception ends the remaining pings but the report is still
         * sent.
         */
        @Override
        public void run() {
            try {
                for (int i = 0; i < 5; i++) {
                    ShellUtils.CommandResult result = ShellUtils.execCmd(String.format("ping -c 1 %s", host), false);
                    // A null result adds nothing, so the lists may hold fewer than five entries.
                    if (result != null) {
                        if (result.result == 0 && !TextUtils.isEmpty(result.successMsg)) {
                            // 从ping输出中取出 "(ip)" 和 "time=xx ms"
                            String ip = result.successMsg.substring(result.successMsg.indexOf(" (") + 2, result.successMsg.indexOf(") "));
                            // Example: "... time=12.3 ms" yields "12.3"; if either marker is
                            // absent, substring throws and the catch ends the loop.
                            String time = result.successMsg.substring(result.successMsg.indexOf("time=") + 5, result.successMsg.indexOf(" ms"));

                            if (connectInfoModel != null) {
                                connectInfoModel.setIm_pingedIp(TextUtils.isEmpty(connectInfoModel.getIm_pingedIp()) ? ip : connectInfoModel.getIm_pingedIp() + "," + ip);
                                connectInfoModel.setIm_pingedTime(TextUtils.isEmpty(connectInfoModel.getIm_pingedTime()) ? time : connectInfoModel.getIm_pingedTime() + "," + time);
                            }

                        } else {
                            if (connectInfoModel != null) {
                                // Failures append the same failure text to both lists, keeping
                                // their positions aligned.
                                connectInfoModel.setIm_pingedIp(TextUtils.isEmpty(connectInfoModel.getIm_pingedIp()) ? "失败" : connectInfoModel.getIm_pingedIp() + ",失败");
                                connectInfoModel.setIm_pingedTime(TextUtils.isEmpty(connectInfoModel.getIm_pingedTime()) ? "失败" : connectInfoModel.getIm_pingedTime() + ",失败");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Serialises the model after all pings so the ping lists are included.
            ALog.d("uploadConnectInfo", "logType=" + logType + "   sublogType=" + sublogType + "   logMessage=" + logMessage + "   userDefined=" + GsonUtil.parseObjectToJson(connectInfoModel));

            // The model is serialised again here and sent as the user-defined part of the report.
            TemplateReport.generalTempReportLog(logType, sublogType, logMessage, GsonUtil.parseObjectToJson(connectInfoModel));
        }
    }

    /**
     * 获取运营商信息
     *
     * @return 运营商名称（中国联通、中国移动、中国电信），无法识别时为空字符串
     */
    public static String getNetworkOperator(Context context) {
        String NetworkOperator = "";

        if (context != null) {
            String[] permissions = {Manifest.permission.READ_PHONE_STATE};
            // Without the phone-state permission the method returns an empty string without
            // touching TelephonyManager.
            if (PermissionUtil.checkPermission(context, permissions)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // TelephonyManager.getNetworkOperator returns the numeric MCC+MNC string,
                    // which the branches below match exactly.
                    String mOperator = tm.getNetworkOperator();
                    if (!TextUtils.isEmpty(mOperator)) {
                        // Codes fall into three groups, each mapped to one name; any unlisted code
                        // leaves the result empty.
                        if ("46001".equals(mOperator) || "46006".equals(mOperator) || "46009".equals(mOperator)) {
                            NetworkOperator = "中国联通";
                        } else if ("46000".equals(mOperator) || "46002".equals(mOperator) || "46004".equals(mOperator) || "46007".equals(mOperator)) {
                            NetworkOperator = "中国移动";
                        } else if ("46003".equals(mOperator) || "46005".equals(mOperator) || "46011".equals(mOperator)) {
                            NetworkOperator = "中国电信";
                        } else {
                            NetworkOperator = "";
                        }
                    }
                }
            }

        }

        return NetworkOperator;
    }
}
