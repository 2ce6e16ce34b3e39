/*
 * Holds four strings (id, full name, image and qr_capture) set once by the constructor; with
 * private fields and only getters, they cannot change afterwards.
 */
package com.prisalia.agarwalpackers.add_all_item;

public class ArticleModel {

    private String Id;
    private String Fullname;
    private String Image;
    private String qr_capture;

    public String getQr_capture() {
        return qr_capture;
    }

    public String getId() {
        return Id;
    }

    public String getImage() {
        return Image;
    }

    public ArticleModel(String Id, String Fullname, String Image,String qr_capture) {
        this.Id = Id;
        this.Fullname = Fullname;
        this.Image= Image;
        this.qr_capture = qr_capture;
    }

    public String getFullname() {
        return Fullname;
    }
}
