/*
 * Holds the fields of one feed entry so one piece of code can fill them and another can read them
 * back. Each setter stores its argument as given, each getter returns the stored value, and no
 * field is derived from another.
 */
package com.privovex.model;

/**
 * Plain holder for one feed entry. Values are kept as given, with no parsing or range checks; the
 * three visibilities hold View.VISIBLE or View.GONE.
 */
public class WaterLevel {
    /**
     * Int fields start at 0, which is View.VISIBLE, so an entry whose visibility setter never runs
     * reads as visible.
     */
    private int id, statusVisibility;
    /**
     * String fields start as null, and their getters return null until the matching setter is
     * called.
     */
    private String name, status, timeStamp, profilePic, image, url;
    private int urlVisibility, imageVisibility;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setStatusVisibility(int statusVisibility) {
        this.statusVisibility = statusVisibility;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUrlVisibility(int urlVisibility) {
        this.urlVisibility = urlVisibility;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setImageVisibility(int imageVisibility) {
        this.imageVisibility = imageVisibility;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatusVisibility() {
        return statusVisibility;
    }

    public int getUrlVisibility() {
        return urlVisibility;
    }

    /**
     * Returns the value last set, which is not checked against the allowed constants.
     */
    public int getImageVisibility() {
        return imageVisibility;
    }

}
