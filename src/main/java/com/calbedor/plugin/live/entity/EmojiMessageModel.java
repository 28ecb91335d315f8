/*
 * Holds one emoji: Gson fills the name and two image URLs from the keys text, webImageUrl and
 * appImageUrl, while png and gif hold file names and localDirPath roots the local png and gif
 * folders.
 */
package com.calbedor.plugin.live.entity;

import com.google.gson.annotations.SerializedName;

import java.io.File;

public class EmojiMessageModel extends BaseModel {

    @SerializedName("text")
    private String imageName;
    @SerializedName("webImageUrl")
    private String ImageWebUrl;
    @SerializedName("appImageUrl")
    private String ImageAppbUrl;
    private String png;
    private String gif;
    private String localDirPath = "";

    public String getLocalDirPath() {
        return localDirPath;
    }

    public void setLocalDirPath(String localDirPath) {
        this.localDirPath = localDirPath;
    }

    /**
     * Joins the directory and "png" with the platform separator; with the default empty directory
     * this gives just "/png" on Unix-like systems.
     */
    public String getLocalPngPath(){
        return localDirPath + File.separator +"png";
    }
    public String getLocalGifPath(){
        return localDirPath + File.separator +"gif";
    }

    /**
     * Cuts png at its first dot, so "smile.png" gives "smile"; with no dot, substring(0, -1)
     * throws.
     */
    public String getImageDesc() {
        return png.substring(0, png.indexOf("."));
    }


    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageWebUrl() {
        return ImageWebUrl;
    }

    public void setImageWebUrl(String imageWebUrl) {
        ImageWebUrl = imageWebUrl;
    }

    public String getImageAppbUrl() {
        return ImageAppbUrl;
    }

    public void setImageAppbUrl(String imageAppbUrl) {
        ImageAppbUrl = imageAppbUrl;
    }

    public String getPng() {
        return png;
    }

    public void setPng(String png) {
        this.png = png;
    }

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }
}
