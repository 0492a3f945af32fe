/*
 * Holds a media entry with separate photo and video paths, a video flag and an int duration; the
 * paths start empty, and duration has no accessor, so it is read directly.
 */
package hzy.app.networklibrary.basbean;

public class PhotoListBean extends BaseDataBean {
    public String photoPath = "";
    public String videoPath = "";
    public boolean video;
    public int duration;

    public String getPhotoPath() { return photoPath; }
    public void setPhotoPath(String photoPath) { this.photoPath = photoPath; }
    public String getVideoPath() { return videoPath; }
    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
    public boolean isVideo() { return video; }
    public void setVideo(boolean video) { this.video = video; }
}
