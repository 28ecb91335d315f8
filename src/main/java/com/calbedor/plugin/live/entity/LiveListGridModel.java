/*
 * Holds one page of a live list as Gson-mapped data: a reported total plus a list of ItemsBean
 * entries. Each entry maps the service's capitalized JSON keys onto lowercase fields through
 * @SerializedName. Nothing here parses, checks or reshapes values; every accessor reads or writes
 * one field, so callers see exactly what Gson wrote. Keys whose JSON shape varies are typed
 * Object, and times stay as raw strings. Renaming a Java field is harmless, but editing a
 * @SerializedName string makes Gson skip that key without an error and leave the field at its
 * default.
 */
package com.calbedor.plugin.live.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level list response; only TotalCount and Items are mapped here, and Gson ignores any other
 * key in the JSON unless BaseModel declares a field for it.
 */
public class LiveListGridModel extends BaseModel {

	/**
	 * Stays 0 when the key is missing or null; nothing here ties it to getItems().size(), so a
	 * page can hold fewer entries than this number.
	 */
	@SerializedName("TotalCount")
	private int totalcount;

	/**
	 * Null rather than empty when the JSON omits Items or sends null, so check before iterating;
	 * the getter returns this same list object, so edits made through it change the model.
	 */
	@SerializedName("Items")
	private List<ItemsBean> items;


	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public List<ItemsBean> getItems() {
		return items;
	}

	/**
	 * Stores the caller's list without copying it, so later changes to that list show through
	 * getItems().
	 */
	public void setItems(List<ItemsBean> items) {
		this.items = items;
	}

	/**
	 * One element of the Items array. Gson builds it through the implicit no-argument constructor,
	 * so every int starts at 0 and every reference at null until a matching key is read.
	 */
	public static class ItemsBean {
		public static final int NEWS_TYPE_BULLETIN = 1;
		public static final int NEWS_TYPE_LIVE = 2;
		public static final int NEWS_TYPE_HOTLIVE = 3;
		public static final int AD = -10;

		/**
		 * An int field: a JSON null leaves it at 0, and a value that is not a whole number makes
		 * Gson throw while parsing, which fails the whole response rather than just this item.
		 */
		@SerializedName("LiveId")
		private int liveid;
		@SerializedName("LiveTitle")
		private String livetitle;
		/**
		 * Typed Object, so Gson picks the runtime type from the JSON: a string gives String, a
		 * number Double, an object LinkedTreeMap and an array ArrayList; check with instanceof
		 * before casting.
		 */
		@SerializedName("LiveSmallTitle")
		private Object livesmalltitle;
		@SerializedName("LiveCover")
		private String livecover;
		/**
		 * Kept as the raw int code; no method here maps it to LiveRoomStatus or to any other type.
		 */
		@SerializedName("LivePublishStatus")
		private int livepublishstatus;
		@SerializedName("LiveAnchorId")
		private int liveanchorid;
		@SerializedName("LiveAnchorName")
		private String liveanchorname;
		@SerializedName("LiveAutohomeId")
		private int liveautohomeid;
		@SerializedName("Sex")
		private int sex;
		@SerializedName("LiveChatRoomStatus")
		private int livechatroomstatus;
		@SerializedName("LiveRecommendedStatus")
		private int liverecommendedstatus;
		@SerializedName("Avator")
		private String avator;
		/**
		 * Raw string from the server with no date parsing here, so its format is whatever the
		 * service sends.
		 */
		@SerializedName("LiveStartTime")
		private String livestarttime;
		/**
		 * Unlike LiveStartTime this is Object, so the value may arrive as a String or as another
		 * Gson-built type depending on the JSON.
		 */
		@SerializedName("LiveFactStartTime")
		private Object livefactstarttime;
		@SerializedName("LiveEndTime")
		private Object liveendtime;
		@SerializedName("LiveIntroduction")
		private String liveintroduction;
		@SerializedName("LiveShowType")
		private int liveshowtype;
		/**
		 * The FLV, HLS and RTMP addresses are stored side by side as separate strings; nothing in
		 * this class picks one of them or checks that any is present.
		 */
		@SerializedName("LiveFlvUrl")
		private String liveflvurl;
		@SerializedName("LiveHlsUrl")
		private String livehlsurl;
		@SerializedName("MediaType")
		private int mediatype;
		/**
		 * Counts are int, so a JSON value above 2147483647 makes Gson throw during parsing instead
		 * of wrapping to a negative number.
		 */
		@SerializedName("LiveLookCount")
		private int livelookcount;

		@SerializedName("LiveVvCount")
		private int livevvcount;
		@SerializedName("LiveClapCount")
		private int liveclapcount;
		@SerializedName("LivePublishInfo")
		private Object livepublishinfo;
		@SerializedName("LiveAlbumId")
		private int livealbumid;
		@SerializedName("LiveAlbumName")
		private String livealbumname;
		@SerializedName("LiveNickName")
		private String livenickname;
		@SerializedName("LiveSectorId")
		private int livesectorid;
		@SerializedName("Announcement")
		private Object announcement;
		@SerializedName("LiveCoverSecond")
		private Object livecoversecond;
		/**
		 * Raw string, null when the key is absent; nothing here compares it with the start or end
		 * times.
		 */
		@SerializedName("ServerTime")
		private String servertime;
		@SerializedName("LiveAuditStatus")
		private int liveauditstatus;
		@SerializedName("LiveCreateTime")
		private String livecreatetime;
		@SerializedName("LiveGiftState")
		private int livegiftstate;
		@SerializedName("LiveLightGiftState")
		private int livelightgiftstate;
		@SerializedName("LiveWatchGiftState")
		private int livewatchgiftstate;
		@SerializedName("BroadcastId")
		private int broadcastid;
		@SerializedName("LiveRtmpUrl")
		private String livertmpurl;

		/**
		 * Object here while the Live*Url fields are String, so a string URL still comes back as
		 * Object and needs a cast after an instanceof check.
		 */
		@SerializedName("VideoHlsUrl")
		private Object videohlsurl;
		@SerializedName("VideoFlvUrl")
		private Object videoflvurl;
		@SerializedName("VideoDuration")
		private int videoduration;
		@SerializedName("PageId")
		private Object pageid;
		@SerializedName("LiveTags")
		private Object livetags;
		@SerializedName("LiveMRecommendedImg")
		private Object livemrecommendedimg;

		@SerializedName("ReplyCount")
		private int replycount;
		@SerializedName("LiveTagName")
		private Object livetagname;
		@SerializedName("LiveTagTitle")
		private Object livetagtitle;
		@SerializedName("LiveTagIntroduction")
		private Object livetagintroduction;
		@SerializedName("LiveTagImg")
		private Object livetagimg;
		@SerializedName("LiveBGImg")
		private Object livebgimg;
		@SerializedName("LiveSubVideos")
		private Object livesubvideos;
		@SerializedName("RelationCars")
		private Object relationcars;
		@SerializedName("LiveRejectReason")
		private Object liverejectreason;
		@SerializedName("LivePlanStartTime")
		private Object liveplanstarttime;

		/**
		 * If the JSON sends an array of objects here, Gson builds an ArrayList of LinkedTreeMap
		 * entries, not LiveRoutesModel instances, because the declared type is Object.
		 */
		@SerializedName("LiveRoomRoutes")
		private Object liveroomroutes;
		@SerializedName("LiveRouteId")
		private Object liverouteid;
		@SerializedName("LivePlayRouteId")
		private Object liveplayrouteid;
		@SerializedName("LiveSharePic")
		private String livesharepic;
		@SerializedName("LiveShareInfo")
		private String liveshareinfo;

		public int getLiveid() {
			return liveid;
		}

		public void setLiveid(int liveid) {
			this.liveid = liveid;
		}

		public String getLivetitle() {
			return livetitle;
		}

		public void setLivetitle(String livetitle) {
			this.livetitle = livetitle;
		}

		/**
		 * Returns whatever Gson built for LiveSmallTitle unchanged, or null when the key was
		 * absent.
		 */
		public Object getLivesmalltitle() {
			return livesmalltitle;
		}

		public void setLivesmalltitle(Object livesmalltitle) {
			this.livesmalltitle = livesmalltitle;
		}

		public String getLivecover() {
			return livecover;
		}

		public void setLivecover(String livecover) {
			this.livecover = livecover;
		}

		public int getLivepublishstatus() {
			return livepublishstatus;
		}

		public void setLivepublishstatus(int livepublishstatus) {
			this.livepublishstatus = livepublishstatus;
		}

		public int getLiveanchorid() {
			return liveanchorid;
		}

		public void setLiveanchorid(int liveanchorid) {
			this.liveanchorid = liveanchorid;
		}

		public String getLiveanchorname() {
			return liveanchorname;
		}

		public void setLiveanchorname(String liveanchorname) {
			this.liveanchorname = liveanchorname;
		}

		public int getLiveautohomeid() {
			return liveautohomeid;
		}

		public void setLiveautohomeid(int liveautohomeid) {
			this.liveautohomeid = liveautohomeid;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public int getLivechatroomstatus() {
			return livechatroomstatus;
		}

		public void setLivechatroomstatus(int livechatroomstatus) {
			this.livechatroomstatus = livechatroomstatus;
		}

		public int getLiverecommendedstatus() {
			return liverecommendedstatus;
		}

		public void setLiverecommendedstatus(int liverecommendedstatus) {
			this.liverecommendedstatus = liverecommendedstatus;
		}

		public String getAvator() {
			return avator;
		}

		public void setAvator(String avator) {
			this.avator = avator;
		}

		public String getLivestarttime() {
			return livestarttime;
		}

		public void setLivestarttime(String livestarttime) {
			this.livestarttime = livestarttime;
		}

		public Object getLivefactstarttime() {
			return livefactstarttime;
		}

		public void setLivefactstarttime(Object livefactstarttime) {
			this.livefactstarttime = livefactstarttime;
		}

		public Object getLiveendtime() {
			return liveendtime;
		}

		public void setLiveendtime(Object liveendtime) {
			this.liveendtime = liveendtime;
		}

		public String getLiveintroduction() {
			return liveintroduction;
		}

		public void setLiveintroduction(String liveintroduction) {
			this.liveintroduction = liveintroduction;
		}

		public int getLiveshowtype() {
			return liveshowtype;
		}

		public void setLiveshowtype(int liveshowtype) {
			this.liveshowtype = liveshowtype;
		}

		public String getLiveflvurl() {
			return liveflvurl;
		}

		public void setLiveflvurl(String liveflvurl) {
			this.liveflvurl = liveflvurl;
		}

		public String getLivehlsurl() {
			return livehlsurl;
		}

		public void setLivehlsurl(String livehlsurl) {
			this.livehlsurl = livehlsurl;
		}

		public String getLivertmpurl() {
			return livertmpurl;
		}

		public void setLivertmpurl(String livertmpurl) {
			this.livertmpurl = livertmpurl;
		}

		public Object getVideohlsurl() {
			return videohlsurl;
		}

		public void setVideohlsurl(Object videohlsurl) {
			this.videohlsurl = videohlsurl;
		}

		public Object getVideoflvurl() {
			return videoflvurl;
		}

		public void setVideoflvurl(Object videoflvurl) {
			this.videoflvurl = videoflvurl;
		}

		/**
		 * Returns 0 both when the server sent 0 and when the key was missing or null; the two
		 * cases cannot be told apart from this getter.
		 */
		public int getVideoduration() {
			return videoduration;
		}

		public void setVideoduration(int videoduration) {
			this.videoduration = videoduration;
		}

		public int getLivelookcount() {
			return livelookcount;
		}

		public void setLivelookcount(int livelookcount) {
			this.livelookcount = livelookcount;
		}

		public int getLivevvcount() {
			return livevvcount;
		}

		public void setLivevvcount(int livevvcount) {
			this.livevvcount = livevvcount;
		}

		public int getLiveclapcount() {
			return liveclapcount;
		}

		public void setLiveclapcount(int liveclapcount) {
			this.liveclapcount = liveclapcount;
		}

		public Object getLivepublishinfo() {
			return livepublishinfo;
		}

		public void setLivepublishinfo(Object livepublishinfo) {
			this.livepublishinfo = livepublishinfo;
		}

		public Object getLivetagname() {
			return livetagname;
		}

		public void setLivetagname(Object livetagname) {
			this.livetagname = livetagname;
		}

		public Object getLivetagtitle() {
			return livetagtitle;
		}

		public void setLivetagtitle(Object livetagtitle) {
			this.livetagtitle = livetagtitle;
		}

		public Object getLivetagintroduction() {
			return livetagintroduction;
		}

		public void setLivetagintroduction(Object livetagintroduction) {
			this.livetagintroduction = livetagintroduction;
		}

		public Object getLivetagimg() {
			return livetagimg;
		}

		public void setLivetagimg(Object livetagimg) {
			this.livetagimg = livetagimg;
		}

		public int getLivealbumid() {
			return livealbumid;
		}

		public void setLivealbumid(int livealbumid) {
			this.livealbumid = livealbumid;
		}

		public String getLivealbumname() {
			return livealbumname;
		}

		public void setLivealbumname(String livealbumname) {
			this.livealbumname = livealbumname;
		}

		public String getLivenickname() {
			return livenickname;
		}

		public void setLivenickname(String livenickname) {
			this.livenickname = livenickname;
		}

		public Object getLivemrecommendedimg() {
			return livemrecommendedimg;
		}

		public void setLivemrecommendedimg(Object livemrecommendedimg) {
			this.livemrecommendedimg = livemrecommendedimg;
		}

		public Object getLivetags() {
			return livetags;
		}

		public void setLivetags(Object livetags) {
			this.livetags = livetags;
		}

		public int getLivesectorid() {
			return livesectorid;
		}

		public void setLivesectorid(int livesectorid) {
			this.livesectorid = livesectorid;
		}

		public Object getAnnouncement() {
			return announcement;
		}

		public void setAnnouncement(Object announcement) {
			this.announcement = announcement;
		}

		public Object getLivebgimg() {
			return livebgimg;
		}

		public void setLivebgimg(Object livebgimg) {
			this.livebgimg = livebgimg;
		}

		public Object getLivecoversecond() {
			return livecoversecond;
		}

		public void setLivecoversecond(Object livecoversecond) {
			this.livecoversecond = livecoversecond;
		}

		/**
		 * Null when the response carried no ServerTime; no parsing or fallback happens here.
		 */
		public String getServertime() {
			return servertime;
		}

		public void setServertime(String servertime) {
			this.servertime = servertime;
		}

		public Object getLivesubvideos() {
			return livesubvideos;
		}

		public void setLivesubvideos(Object livesubvideos) {
			this.livesubvideos = livesubvideos;
		}

		public Object getRelationcars() {
			return relationcars;
		}

		public void setRelationcars(Object relationcars) {
			this.relationcars = relationcars;
		}

		public Object getLiverejectreason() {
			return liverejectreason;
		}

		public void setLiverejectreason(Object liverejectreason) {
			this.liverejectreason = liverejectreason;
		}

		public Object getLiveplanstarttime() {
			return liveplanstarttime;
		}

		public void setLiveplanstarttime(Object liveplanstarttime) {
			this.liveplanstarttime = liveplanstarttime;
		}

		public int getLiveauditstatus() {
			return liveauditstatus;
		}

		public void setLiveauditstatus(int liveauditstatus) {
			this.liveauditstatus = liveauditstatus;
		}

		public String getLivecreatetime() {
			return livecreatetime;
		}

		public void setLivecreatetime(String livecreatetime) {
			this.livecreatetime = livecreatetime;
		}

		public int getLivegiftstate() {
			return livegiftstate;
		}

		public void setLivegiftstate(int livegiftstate) {
			this.livegiftstate = livegiftstate;
		}

		public int getLivelightgiftstate() {
			return livelightgiftstate;
		}

		public void setLivelightgiftstate(int livelightgiftstate) {
			this.livelightgiftstate = livelightgiftstate;
		}

		public int getLivewatchgiftstate() {
			return livewatchgiftstate;
		}

		public void setLivewatchgiftstate(int livewatchgiftstate) {
			this.livewatchgiftstate = livewatchgiftstate;
		}

		public int getBroadcastid() {
			return broadcastid;
		}

		public void setBroadcastid(int broadcastid) {
			this.broadcastid = broadcastid;
		}

		/**
		 * Hands back the Object that Gson built, so a list of routes comes out as raw maps, not
		 * typed objects.
		 */
		public Object getLiveroomroutes() {
			return liveroomroutes;
		}

		public void setLiveroomroutes(Object liveroomroutes) {
			this.liveroomroutes = liveroomroutes;
		}

		public Object getLiverouteid() {
			return liverouteid;
		}

		public void setLiverouteid(Object liverouteid) {
			this.liverouteid = liverouteid;
		}

		public Object getLiveplayrouteid() {
			return liveplayrouteid;
		}

		public void setLiveplayrouteid(Object liveplayrouteid) {
			this.liveplayrouteid = liveplayrouteid;
		}

		public String getLivesharepic() {
			return livesharepic;
		}

		public void setLivesharepic(String livesharepic) {
			this.livesharepic = livesharepic;
		}

		public String getLiveshareinfo() {
			return liveshareinfo;
		}

		public void setLiveshareinfo(String liveshareinfo) {
			this.liveshareinfo = liveshareinfo;
		}

		/**
		 * Same int defaulting as the other counters: a missing key reads as 0 replies.
		 */
		public int getReplycount() {
			return replycount;
		}

		public void setReplycount(int replycount) {
			this.replycount = replycount;
		}

		public int getMediatype() {
			return mediatype;
		}

		public void setMediatype(int mediatype) {
			this.mediatype = mediatype;
		}

		/**
		 * PageId is Object, so a numeric id such as 3 comes back as the Double 3.0 under Gson's
		 * default mapping, not as an Integer.
		 */
		public Object getPageid() {
			return pageid;
		}

		public void setPageid(Object pageid) {
			this.pageid = pageid;
		}
	}
}
