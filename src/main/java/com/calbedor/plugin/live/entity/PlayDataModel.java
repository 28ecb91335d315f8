/*
 * Carries the playback details of one live room: whether a preview video exists, the room id,
 * publish status, cover and play address. All of them are set and read through plain accessors
 * with no checks.
 */
package com.calbedor.plugin.live.entity;

public class PlayDataModel extends BaseModel {

    private boolean isHasPreviewVideo; //是否有预览视频
    /**
     * Unset numeric fields read as 0, which callers cannot tell apart from a real value of 0.
     */
    private int roomId;
    private int publishStatus;  //开播状态
    private String videoCover; //封面地址
    private String videoPath;  //视频播放地址

    public boolean isHasPreviewVideo() {
        return isHasPreviewVideo;
    }

    public void setHasPreviewVideo(boolean hasPreviewVideo) {
        isHasPreviewVideo = hasPreviewVideo;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
