/*
 * Stand-in for the GalleryFinal picture picker: one picked picture, as a file.
 */
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {
    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
