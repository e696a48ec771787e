/*
 * Record for one listed item: id, name, bar code, image URL, link URL, int price, an image list, a
 * description and a zip creation time. The constructors fill successively shorter leading runs of
 * those fields. Any field a constructor skips keeps its default of 0 or null until a setter runs.
 */
package com.belrotor.fcwy.entity;

import java.util.Arrays;

public class MyListInfo {

    private int ID;
    private String Name;
    private String BarCode;
    private String imgurl;
    private String url;
    /**
     * The price is an int, so fractional amounts cannot be held; this class does not fix its unit.
     */
    private int price;
    private String[] imglist;
    private String desc;
    /**
     * Stays 0 unless the full constructor or the setter assigns it.
     */
    private long zipCreateTime;

    public MyListInfo(int ID, String name, String barCode, String imgurl, String url, int price, String[] imglist, String desc, long zipCreateTime) {
        this.ID = ID;
        this.Name = name;
        this.BarCode = barCode;
        this.imgurl = imgurl;
        this.url = url;
        this.price = price;
        // The array reference is kept, not copied, so later changes to the caller's array show up
        // here.
        this.imglist = imglist;
        this.desc = desc;
        this.zipCreateTime = zipCreateTime;
    }

    public long getZipCreateTime() {
        return zipCreateTime;
    }

    public void setZipCreateTime(long zipCreateTime) {
        this.zipCreateTime = zipCreateTime;
    }

    /**
     * Returns the stored array itself, so writes to it change this object.
     */
    public String[] getImglist() {
        return imglist;
    }

    public void setImglist(String[] imglist) {
        this.imglist = imglist;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Same as the full constructor without zipCreateTime, which therefore stays 0.
     */
    public MyListInfo(int ID, String name, String barCode, String imgurl,
                      String url, int price, String[] imglist, String desc) {
        super();
        this.ID = ID;
        this.Name = name;
        this.BarCode = barCode;
        this.imgurl = imgurl;
        this.url = url;
        this.price = price;
        this.imglist = imglist;
        this.desc = desc;
    }

    /**
     * Leaves imglist and desc null and zipCreateTime at 0.
     */
    public MyListInfo(int ID, String name, String barCode, String imgurl, String url, int price) {
        super();
        this.ID = ID;
        Name = name;
        BarCode = barCode;
        this.imgurl = imgurl;
        this.url = url;
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public MyListInfo() {
        super();
    }

    /**
     * Also leaves price at 0, which readers cannot tell apart from a real zero price.
     */
    public MyListInfo(int ID, String name, String barCode, String imgurl,
                      String url) {
        super();
        this.ID = ID;
        this.Name = name;
        this.BarCode = barCode;
        this.imgurl = imgurl;
        this.url = url;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getBarCode() {
        return BarCode;
    }

    public void setBarCode(String barCode) {
        BarCode = barCode;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Arrays.toString prints "null" for a missing image list instead of throwing.
     */
    @Override
    public String toString() {
        return "MyListInfo [ID=" + ID + ", Name=" + Name + ", BarCode="
                + BarCode + ", imgurl=" + imgurl + ", url=" + url
                + ", price=" + price + ", imglist=" + Arrays.toString(imglist)
                + ", desc=" + desc + ", zipCreateTime=" + zipCreateTime
                + "]";
    }

}
