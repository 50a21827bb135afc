/*
 * Carries one parsed ad banner from BannerResponseHandler through Ads to AdActivity, travelling as
 * a Parcelable intent extra. writeToParcel and the Parcel constructor must write and read the
 * fields in exactly the same order and with the same types. A new field has to be added at the
 * same position in both. The two enums are stored by name and rebuilt with valueOf.
 */
package com.cyratro.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyratro.sdk.navigation.UrlOpener;

import java.util.ArrayList;
import java.util.List;

public class BannerData implements Parcelable {
    /**
     * writeToParcel calls name() on this field, so it must be set before the banner is parceled.
     */
    public BannerTypeParser.BannerType bannerType = null;
    /**
     * Also written by name, so it must be non-null when parceled.
     */
    public UrlOpener.OpenMode openType = null;
    public int id;
    public String status;
    public int campaignId;
    public String guid;
    public String sdk;
    public int imageWidth;
    public int imageHeight;
    public String image;
    public int contentWidth;
    public int contentHeight;
    public String title;
    public String description;
    public String url;
    public String buttonOkText;
    public String buttonCancelText;
    public int decoratorId;
    public String bundle;
    public String html;
    public boolean openUrlsFromHtml = false;
    public List<String> externalUrls = new ArrayList<String>();
    public List<String> trackingPixelUrls = new ArrayList<String>();

    public BannerData() {
    }

    private BannerData(Parcel in) {
        // valueOf throws IllegalArgumentException for a name that is not a constant, so the
        // written names must match the enum.
        bannerType = BannerTypeParser.BannerType.valueOf(in.readString());
        openType = UrlOpener.OpenMode.valueOf(in.readString());
        id = in.readInt();
        status = in.readString();
        campaignId = in.readInt();
        guid = in.readString();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        title = in.readString();
        url = in.readString();
        image = in.readString();
        html = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        openUrlsFromHtml = in.readByte() != 0;
        // readList appends to the list already created by the field initializer.
        in.readList(externalUrls, List.class.getClassLoader());
        contentWidth = in.readInt();
        contentHeight = in.readInt();
        description = in.readString();
        buttonOkText = in.readString();
        buttonCancelText = in.readString();
        sdk = in.readString();
        bundle = in.readString();
        in.readList(trackingPixelUrls, List.class.getClassLoader());
        decoratorId = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors, so no content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bannerType.name());
        dest.writeString(openType.name());
        dest.writeInt(id);
        dest.writeString(status);
        dest.writeInt(campaignId);
        dest.writeString(guid);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(image);
        dest.writeString(html);
        dest.writeByte((byte) (openUrlsFromHtml ? 1 : 0));
        dest.writeList(externalUrls);
        dest.writeInt(contentWidth);
        dest.writeInt(contentHeight);
        dest.writeString(description);
        dest.writeString(buttonOkText);
        dest.writeString(buttonCancelText);
        dest.writeString(sdk);
        dest.writeString(bundle);
        dest.writeList(trackingPixelUrls);
        dest.writeInt(decoratorId);
    }

    public static final Parcelable.Creator<BannerData> CREATOR = new Parcelable.Creator<BannerData>() {
        @Override
        public BannerData createFromParcel(Parcel in) {
            return new BannerData(in);
        }

        @Override
        public BannerData[] newArray(int size) {
            return new BannerData[size];
        }
    };
}
